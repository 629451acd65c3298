package com.elmetia.login;

import android.view.LayoutInflater;
import android.view.View;

import com.elmetia.core.AppContext;
import com.elmetia.core.BaseCell;
import com.elmetia.core.CellModel;
import com.elmetia.profile.TopicListPage;
import com.elmetia.res.AppResources.LayoutIds;

/**
 * The leaderboard's first row, shown when an earlier page exists: the board's title picture. The
 * row keeps one view, so the picture loaded into it stays across page loads.
 */
public class LeaderboardHeaderItem extends BaseCell {
    private final View view = LayoutInflater.from(AppContext.getContext()).inflate(LayoutIds.leaderboardHeader, null);

    public LeaderboardHeaderItem(TopicListPage page) {
    }

    @Override
    public View getView(View convertView, boolean isScrolling) {
        return view;
    }

    @Override
    public CellModel getModel() {
        return null;
    }
}
