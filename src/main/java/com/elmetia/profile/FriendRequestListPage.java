/*
 * Shows the user's friend requests as a paged list, fetching each page through SdkApi and wrapping
 * every FriendRequest in a FriendRequestItem cell. initData sets the title, binds the ListView and
 * hands it to the list base class, then loadData starts the first request. Each answer is handled
 * on the UI thread. A success stores the next cursor and either replaces the adapter or appends to
 * it, while a failure shows a toast chosen by the error code. Both paths end in onDataLoaded,
 * removeItem closes the page once no cells remain, and onDestroy saves the final cell count for
 * the current user.
 */
package com.elmetia.profile;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.lanvotec.util.KTLog;
import com.elmetia.adapter.FriendRequestItem;
import com.elmetia.api.SdkApi;
import com.elmetia.core.BaseCell;
import com.elmetia.core.CellAdapter;
import com.elmetia.core.ErrorCodes;
import com.elmetia.core.PageCacheManager;
import com.elmetia.manager.ListCacheManager;
import com.elmetia.manager.UserManager;
import com.elmetia.res.AppResources;
import com.elmetia.model.BaseInfo;
import com.elmetia.model.FriendRequest;
import com.elmetia.model.UserModel;
import com.elmetia.network.ResponseListener;
import com.elmetia.network.Response;
import com.elmetia.response.parse.FriendRequestPagination;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Paged list of friend requests. Each request for a later page sends the cursor taken from the
 * previous successful response.
 */
public class FriendRequestListPage extends ListPageBase {
    /**
     * Bound in bindListView during initData and set to null in releaseViews; showItems, removeItem
     * and onDestroy all read it.
     */
    private ListView listView;
    /**
     * Starts at 0 and is replaced by the cursor of each successful response, so pages must be
     * requested in order; a refresh, which asks for the first page again, sets it back to 0.
     */
    private long nextPageCursor;

    public FriendRequestListPage() {
        super(true);
    }

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutIds.friendRequestList;
    }

    @Override
    protected void initViews(View parentView) {

    }

    /**
     * Order matters: the ListView must be found before setupList passes it to setListView and
     * starts the first load.
     */
    @Override
    protected void initData() {
        setupTitleBar();
        bindListView();
        setupList();
    }

    @Override
    public void onDisplayChanged(boolean shown) {
        super.onDisplayChanged(shown);
    }

    private void bindListView() {
        listView = (ListView) getRootView().findViewById(AppResources.ViewIds.friendRequestListView);
    }

    private void setupList() {
        setListView(listView);
        loadData();
    }

    private void setupTitleBar() {
        BasePage.TitleBarInfo titleInfo = getTitleBarInfo();
        titleInfo.title = BasePage.getActivity().getResources().getString(AppResources.StringIds.friendRequestTitle);
        applyTitleBar(titleInfo);
    }

    @Override
    protected void releaseViews() {
        super.releaseViews();
        listView = null;
    }

    @Override
    protected void loadData() {
        requestFriendRequests();
    }

    /**
     * All five parameters go out as strings. For example, page 2 with cursor 40 sends "2", "15"
     * and "40" along with the game id and user token.
     */
    private void requestFriendRequests() {
        final Activity mActivity = BasePage.getActivity();
        // Captured before the call, so the answer is shown against the page it was requested for
        // even if the current page changes while the request is in flight.
        final int curPage = getCurrentPage();
        // The page size of 15 sent here must match the 15 given to onDataLoaded below.
        SdkApi.getInstance().getFriendRequests("" + BaseInfo.gameId,
                UserManager.getInstance().getUserToken(), String.valueOf(curPage),
                String.valueOf(15), String.valueOf(nextPageCursor),
                new ResponseListener() {
                    @Override
                    public void onResponse(final Response responseObject) {
                        // A response that arrives after the page was destroyed is dropped before
                        // any UI work is posted.
                        if (isDestroyed()) {
                            return;
                        }

                        // View and adapter work is posted to the UI thread, since this listener is
                        // not assumed to run on it.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Loading and refresh indicators are cleared first, for success
                                // and failure alike.
                                FriendRequestListPage.this.hideLoading();
                                FriendRequestListPage.this.onRefreshComplete();
                                // data stays null on failure, so onDataLoaded then receives null
                                // together with isError set to true.
                                FriendRequestPagination data = null;
                                boolean isError = false;
                                if (responseObject.isSuccess()) {
                                    data = (FriendRequestPagination) responseObject.parse();
                                    // The cursor is stored before the rows are shown, so the next
                                    // page request carries it.
                                    nextPageCursor = data.getNextCursor();
                                    ArrayList<FriendRequest> requests = data.getItems();
                                    // A null item list becomes an empty cell list, which on the
                                    // first page makes the empty view visible.
                                    showItems(toItems(requests), curPage);
                                } else {
                                    isError = true;
                                    Activity mActivity = BasePage.getActivity();
                                    responseObject.getMessage();
                                    KTLog.e("YpFriendRequestListPage", "get friendslist, errorCode = "
                                            + responseObject.getErrorCode());
                                    String toastText = null;
                                    // Codes that have their own string resource are matched here;
                                    // any other code falls through to the shared message table.
                                    switch (responseObject.getErrorCode()) {
                                        case 10101:
                                            toastText = mActivity.getString(AppResources.StringIds.error10101Message);
                                            break;
                                        case 150105:
                                            if ("0".equals(responseObject.getMessage())) {
                                                toastText = mActivity.getString(AppResources.StringIds.error150105Message);
                                            } else {
                                                // the message holds a time in seconds that is shown in the text
                                                toastText = mActivity.getString(AppResources.StringIds.error150105UntilMessage);
                                                Date date = new Date(Long.parseLong(responseObject.getMessage()) * 1000);
                                                toastText = String.format(toastText, com.lanvotec.util.DateUtils.formatDate(mActivity, date));
                                            }
                                            break;
                                        case 150106:
                                            toastText = mActivity.getString(AppResources.StringIds.error150106Message);
                                            break;
                                        case 150107:
                                            toastText = mActivity.getString(AppResources.StringIds.error150107Message);
                                            break;
                                        case 150108:
                                            toastText = mActivity.getString(AppResources.StringIds.error150108Message);
                                            break;
                                        case 150109:
                                            toastText = mActivity.getString(AppResources.StringIds.error150109Message);
                                            break;
                                        case 150301:
                                            toastText = mActivity.getString(AppResources.StringIds.error150301Message);
                                            break;
                                        case 150402:
                                            toastText = mActivity.getString(AppResources.StringIds.error150402Message);
                                            break;
                                        default:
                                            // The table is keyed by the code as decimal text, so
                                            // code 42 looks up "42"; a code missing from the table
                                            // gets the default message.
                                            HashMap<String, String> errorCodes = ErrorCodes.getMessages();
                                            String errorCodeKey = "" + responseObject.getErrorCode();
                                            if (errorCodes.containsKey(errorCodeKey)) {
                                                toastText = errorCodes.get(errorCodeKey);
                                            } else {
                                                toastText = mActivity.getString(AppResources.StringIds.defaultErrorMessage);
                                            }
                                            break;
                                    }
                                    // These two codes also clear the current user, and with no
                                    // user onDestroy then skips saving the request count.
                                    if (responseObject.getErrorCode() == 150104
                                            || responseObject.getErrorCode() == 150101) {
                                        UserManager.getInstance().setCurrentUser(null);
                                    }
                                    // The toast is shown for every failure, after any user reset.
                                    Toast.makeText(mActivity, toastText, Toast.LENGTH_SHORT).show();
                                }

                                // Runs last on both paths, after the rows or the toast.
                                onDataLoaded(data, isError, 15);
                            }
                        });
                    }
                });
    }

    /**
     * Wraps each FriendRequest in a FriendRequestItem that keeps a reference to this page; a null
     * list gives an empty list rather than null.
     */
    private ArrayList<BaseCell> toItems(ArrayList<FriendRequest> models) {
        int len = models == null ? 0 : models.size();
        ArrayList<BaseCell> items = new ArrayList<BaseCell>();
        for (int i = 0; i < len; i++) {
            FriendRequestItem item = new FriendRequestItem(this, models.get(i));
            items.add(item);
        }
        return items;
    }

    private void showItems(final ArrayList<BaseCell> addItems, int page) {
        // The empty view shows only for an empty first page; a later page adds to the rows shown.
        if (addItems.size() > 0 || !isFirstPage(page)) {
            getRootView().findViewById(AppResources.ViewIds.emptyView).setVisibility(View.GONE);
        } else {
            getRootView().findViewById(AppResources.ViewIds.emptyView).setVisibility(View.VISIBLE);
        }
        Activity mActivity = BasePage.getActivity();
        // The first page builds a new adapter and drops earlier rows. Later pages append to the
        // adapter already on the list, so a first page must have been shown before them.
        if (isFirstPage(page)) {
            CellAdapter adapter = new CellAdapter(mActivity, listView, addItems);
            listView.setAdapter(adapter);
        } else {
            CellAdapter adapter = (CellAdapter) listView.getAdapter();
            adapter.addItems(addItems);
            adapter.refresh();
        }
    }

    /**
     * Removes one cell from the adapter found on the list and closes the whole page once the count
     * reaches zero; with three cells, the third removal closes it.
     */
    public void removeItem(FriendRequestItem item) {
        CellAdapter adapter = CellAdapter.fromListView(listView);
        adapter.removeItem(item);
        if (adapter.getCount() <= 0) {
            close();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both caches are switched off when the page exits. The cell count is then stored under a
        // key that ends with the user id, while there is a user (an error may have cleared it) and
        // a list came (none has before the first answer or after a failed one).
        PageCacheManager.getInstance().setCacheEnabled(false);
        ListCacheManager.getInstance().setCacheEnabled(false);
        UserModel user = UserManager.getInstance().getCurrentUser();
        CellAdapter adapter = CellAdapter.fromListView(listView);
        if (user != null && adapter != null) {
            com.lanvotec.util.PreferenceUtil.putString(BasePage.getActivity(), "rms_community_datacache_type",
                    "rms_community_datacache_name_friendship_request_count" + user.userId,
                    String.valueOf(adapter.getCount()));
        }
    }

    @Override
    protected boolean shouldShowTitleBar() {
        return true;
    }

    protected boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    public int[] getClickableIds() {
        return null;
    }

    @Override
    public void onRefresh() {
        // Reset before super.onRefresh, so any first-page request it starts sends cursor 0 instead
        // of the cursor from the last page loaded.
        nextPageCursor = 0;
        super.onRefresh();
        onRefreshComplete();
    }
}
