/*
 * Tab whose indicator badge follows whether news is available. It registers with NewsManager for
 * live changes, and on refresh it reads NewsStatus directly.
 */
package com.elmetia.tab;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.elmetia.core.NewsStatus;
import com.elmetia.events.NewsManager;
import com.elmetia.res.R;

public class NewsTabPage extends TabPage implements NewsManager.Listener {
    public NewsTabPage(Activity activity, ViewGroup tabIndicator) {
        super(activity, tabIndicator);

        NewsManager.getInstance().addListener(this);
    }

    @Override
    protected void refresh() {
        // Unlike the other tabs, refresh applies the current state every time instead of checking
        // for a pending change.
        boolean hasNews = NewsStatus.getInstance().hasNews();
        onNewsChanged(hasNews);
    }

    @Override
    public boolean onNewsChanged(boolean hasNews) {
        if (hasNews) {
            tabIndicator.findViewById(R.id.tab_badge).setVisibility(View.VISIBLE);
        } else {
            tabIndicator.findViewById(R.id.tab_badge).setVisibility(View.GONE);
        }
        return false;
    }
}
