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
 * The leaderboard's first row when an earlier page exists: its button loads the previous page.
 */
public class LeaderboardHeaderItem extends BaseCell {
    private final TopicListPage page;

    public LeaderboardHeaderItem(TopicListPage page) {
        this.page = page;
    }

    @Override
    public View getView(View convertView, boolean isScrolling) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(AppContext.getContext()).inflate(LayoutIds.leaderboardHeader, null);
        view.findViewById(ViewIds.leaderboardPrevious).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page.loadPreviousPage();
            }
        });
        return view;
    }

    @Override
    public CellModel getModel() {
        return null;
    }
}
