/*
 * A footer row whose two buttons ask the TopicListPage for the previous or the next page. Whether
 * the next button should show is kept in nextShown, so showNextButton and hideNextButton may be
 * called before any view exists; getView applies the flag each time the row is built or rebound.
 */
package com.elmetia.login;

import android.view.LayoutInflater;
import android.view.View;

import com.elmetia.core.AppContext;
import com.elmetia.core.BaseCell;
import com.elmetia.core.CellModel;
import com.elmetia.profile.TopicListPage;
import com.elmetia.res.AppResources.LayoutIds;
import com.elmetia.res.AppResources.ViewIds;

/**
 * The leaderboard's last row: its previous button loads the earlier page, its next button, shown
 * while a later page exists, the later one.
 */
public class LeaderboardFooterItem extends BaseCell {
    private final TopicListPage page;
    private boolean nextShown;
    private View nextButton;

    public LeaderboardFooterItem(String leaderboardId, TopicListPage page) {
        this.page = page;
    }

    @Override
    public View getView(View convertView, boolean isScrolling) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(AppContext.getContext()).inflate(LayoutIds.leaderboardFooter, null);
        // Listeners are set again on every bind, including a reused convertView, so the buttons of
        // a recycled view act on this item's page.
        view.findViewById(ViewIds.leaderboardPrevious).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page.loadPreviousPage();
            }
        });
        // Only the most recently bound view's next button is kept; setNextShown changes that one
        // alone.
        nextButton = view.findViewById(ViewIds.leaderboardNext);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page.loadNextPage();
            }
        });
        setNextShown(nextShown);
        return view;
    }

    public void showNextButton() {
        setNextShown(true);
    }

    public void hideNextButton() {
        setNextShown(false);
    }

    private void setNextShown(boolean shown) {
        nextShown = shown;
        // Before the first getView there is no button, so only the flag is stored.
        if (nextButton != null) {
            nextButton.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public CellModel getModel() {
        return null;
    }
}
