/*
 * Tab whose indicator shows a badge while unread messages exist. It registers with
 * CommunityManager when built. When refresh finds a pending change, or a live community change
 * arrives, it rereads the unread state and shows or hides the badge.
 */
package com.elmetia.tab;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.elmetia.core.MessageStatus;
import com.elmetia.events.CommunityManager;
import com.elmetia.manager.ProfileChange;
import com.elmetia.res.R;
import com.elmetia.response.parse.Pagination;

public class CommunityTabPage extends TabPage implements CommunityManager.Listener {

    public CommunityTabPage(Activity activity, ViewGroup tabIndicator) {
        super(activity, tabIndicator);

        CommunityManager.getInstance().addListener(this);
    }

    @Override
    protected void refresh() {
        ProfileChange changes = CommunityManager.getInstance().getPendingChange(this);

        if (changes != null) {
            // The argument is ignored; the badge depends only on the unread state.
            onCommunityChanged(null);
        }
    }

    @Override
    public boolean onCommunityChanged(Pagination data) {
        if (MessageStatus.getInstance().hasUnread()) {
            tabIndicator.findViewById(R.id.tab_badge).setVisibility(View.VISIBLE);
        } else {
            tabIndicator.findViewById(R.id.tab_badge).setVisibility(View.GONE);
        }

        return false;
    }
}
