/*
 * initViews binds the liker grid to a CellAdapter and to ListPageBase's paging, and initData asks
 * for the first page. Each later page or pull-down refresh calls loadData again. Each answer
 * reaches show through PageListener, which adds one tile per user after clearing the grid on page
 * 0.
 */
package com.elmetia.profile;

import android.view.View;
import android.widget.GridView;

import com.elmetia.adapter.UserItem;
import com.elmetia.api.SdkApi;
import com.elmetia.core.BaseCell;
import com.elmetia.core.CellAdapter;
import com.elmetia.model.BaseInfo;
import com.elmetia.model.UserModel;
import com.elmetia.res.AppResources.LayoutIds;
import com.elmetia.res.AppResources.ViewIds;
import com.elmetia.response.parse.UserPagination;

import java.util.ArrayList;

/**
 * The players who liked this player's topics (SdkApi.getUserLikers), a UserItem tile each that
 * opens that player's profile.
 */
public class UserPraisePage extends ListPageBase {
    private static final int PAGE_SIZE = 20;
    private final UserModel user;
    private CellAdapter adapter;

    public UserPraisePage(UserModel user) {
        super(true);
        this.user = user;
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.userPraisePage;
    }

    @Override
    protected void initViews(View root) {
        GridView grid = (GridView) root.findViewById(ViewIds.likerGrid);
        adapter = new CellAdapter(getActivity(), grid, null);
        grid.setAdapter(adapter);
        setListView(grid);
    }

    @Override
    protected void initData() {
        loadData();
    }

    @Override
    protected void loadData() {
        // The index is kept final so show clears by the page asked for. A refresh resets to page 0
        // and so replaces the tiles instead of adding to them.
        final int page = getCurrentPage();
        // The request names the profile's user, not the logged-in one, and sends the paginator's
        // last request time.
        SdkApi.getInstance().getUserLikers("" + BaseInfo.gameId, user.userId, page, PAGE_SIZE, getLastRequestTime(),
                new PageListener<UserPagination>(PAGE_SIZE) {
                    @Override
                    protected void show(UserPagination likers) {
                        if (isFirstPage(page)) {
                            adapter.clear();
                        }
                        ArrayList<BaseCell> tiles = new ArrayList<BaseCell>();
                        for (UserModel liker : likers.getUsers()) {
                            tiles.add(new UserItem(liker));
                        }
                        adapter.addItems(tiles);
                    }
                });
    }
}
