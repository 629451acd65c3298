/*
 * Shows a paged grid of a game's users above a separate grid of popular users, fetching each
 * through SdkApi and binding the replies on the UI thread. initViews hides the popular container,
 * makes userGrid the page's list view and starts both loads. loadData picks a page size from the
 * screen orientation, binds rows through bindPageData, caches the first page and passes every
 * outcome to onDataLoaded for paging and footer handling. The page registers with three notifiers
 * in its constructor and unregisters in onDestroy, and onResume replays any change still pending
 * for it. Action and profile callbacks search the cached first page for a matching user id and, on
 * a match, reload only the popular users.
 */
package com.elmetia.profile;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.lanvotec.util.KTLog;

import com.elmetia.adapter.TopUserItem;
import com.elmetia.adapter.UserItem;
import com.elmetia.api.SdkApi;
import com.elmetia.core.AppContext;
import com.elmetia.core.BaseCell;
import com.elmetia.core.CellAdapter;
import com.elmetia.core.ErrorCodes;
import com.elmetia.manager.ActionNotifier;
import com.elmetia.manager.ActionNotifier.ActionListener;
import com.elmetia.manager.ProfileChange;
import com.elmetia.manager.ChangeNotifier;
import com.elmetia.manager.ChangeNotifier.ChangeListener;
import com.elmetia.manager.PaginationNotifier;
import com.elmetia.manager.PaginationNotifier.PaginationListener;
import com.elmetia.manager.UserListCache;
import com.elmetia.manager.UserManager;
import com.elmetia.login.ToastUtil;
import com.elmetia.res.AppResources;
import com.elmetia.res.AppResources.ColorIds;
import com.elmetia.res.AppResources.LayoutIds;
import com.elmetia.res.AppResources.StringIds;
import com.elmetia.res.AppResources.ViewIds;
import com.elmetia.model.BaseInfo;
import com.elmetia.model.FeedItem;
import com.elmetia.model.Topic;
import com.elmetia.model.UserModel;
import com.elmetia.network.Response;
import com.elmetia.network.ResponseListener;
import com.elmetia.response.parse.Pagination;
import com.elmetia.response.parse.PaginationBase;
import com.elmetia.response.parse.UserPagination;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * YpUserListPage
 */
public class UserListPage extends ListPageBase implements PaginationListener, ActionListener, ChangeListener {

	/**
	 * Paged user grid, which is also the base class list view; set to null in releaseViews.
	 */
	private GridView userGrid;
	private GridView topUserGrid;
	/**
	 * Last total shown in the count label, written only by showUserCount.
	 */
	private int userCount;
	/**
	 * Page size of the latest request, recomputed on every loadData call, so rotating between
	 * pages changes it from 42 in portrait to 28 in any other orientation.
	 */
	private int pageSize;

	public UserListPage() {
		super(false);
		// These registrations are undone in onDestroy, so the two lists must stay in step.
		ActionNotifier.getInstance().addListener(this);
		ChangeNotifier.getInstance().addListener(this);
		PaginationNotifier.getInstance().addListener(this);
	}

	@Override
	protected void initViews(View rootView) {
		userGrid = (GridView) rootView.findViewById(ViewIds.userGridId);
		topUserGrid = (GridView) rootView.findViewById(ViewIds.topUserGridId);
		// The popular container starts hidden, and only bindTopUsers shows it, when at least one
		// popular user arrives, so an empty or failed reply keeps it hidden.
		rootView.findViewById(ViewIds.topUserContainerId).setVisibility(View.GONE);
		// Comes before loadData because getListView, used by showFooter and onDataLoaded, returns
		// this grid.
		setListView(userGrid);
		// Both requests run at once and either reply may arrive first; each reply calls
		// hideLoading.
		this.loadData();
		this.loadTopUsers();
	}

	@Override
	protected int getLayoutId() {
		return LayoutIds.userListLayoutId;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Replays changes queued while the page was away, in this order: profile change, then
		// action, then pagination, each notifier asked with this page as key.
		ProfileChange profileChange = ChangeNotifier.getInstance().getPendingChange(this);
		if (profileChange != null) {
			this.onProfileChanged(profileChange);
		}

		ProfileChange change = ActionNotifier.getInstance().getPendingChange(this);
		if (change != null) {
			this.onAction(change.action, change.data);
		}

		change = PaginationNotifier.getInstance().getPendingChange(this);
		if (change != null) {
			// The pending data is cast to Pagination and handed to onPaginationUpdated, which
			// ignores it.
			this.onPaginationUpdated((Pagination) change.data);
		}
	}

	@Override
	protected void onPreInit() {
	}

	@Override
	public void onDisplayChanged(boolean isVisible) {
		super.onDisplayChanged(isVisible);
	}

	private void showUserCount(int count) {
		userCount = count;
		String textTemplate = AppContext.getContext().getString(StringIds.userCountFormat);
		TextView countTextView = (TextView) getRootView().findViewById(ViewIds.userCountId);
		// The template takes the total as its single argument, so a total of 137 fills 137 into
		// the localized text.
		String text = String.format(textTemplate, userCount);
		countTextView.setText(text);
	}

	@Override
	protected void loadData() {
		final Activity activity = BasePage.getActivity();
		// Captured before the request so the reply is bound and cached against the page that was
		// asked for, even if the current page moves on first.
		final int pageIndex = getCurrentPage();
		pageSize = 0;
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			pageSize = 42;
		}else {
			pageSize = 28;
		}
		SdkApi.getInstance().getGameUsers(BaseInfo.gameId, pageIndex, pageSize, 0, 0, getLastRequestTime(), new ResponseListener() {
			@Override
			public void onResponse(final Response responseObject) {
				if (isDestroyed()) {
					return;
				}
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Loading and refresh indicators are cleared on success and failure alike.
						hideLoading();
						onRefreshComplete();
						UserPagination pagination = null;
						if (responseObject.isSuccess()) {
							pagination = (UserPagination) responseObject.parse();
							if (pagination != null) {
								ArrayList<UserModel> list = pagination.getUsers();
								// The server total drives the count label even when the returned
								// list is empty.
								bindPageData(list, pageIndex, pagination.getTotal());
								// Only the first page is cached, so onAction and onProfileChanged
								// only ever match users from that page.
								if (isFirstPage(pageIndex)) {
									UserListCache.saveUserList(activity, pagination);
								}
							}
						} else {
							KTLog.e("YpUserListPage", "getListData failed, errorCode = " + responseObject.getErrorCode());
							int errorCode = responseObject.getErrorCode();
							String toastText = "";
							// Error text is chosen in order: code 10101 gets its own string, then
							// any code found in the ErrorCodes map under its decimal string (code
							// 20003 looks up "20003"), otherwise the default message.
							if (errorCode == 10101) {
								toastText = activity.getString(StringIds.errorCode10101Message);
							} else {
								HashMap<String, String> errorCodes = ErrorCodes.getMessages();
								if (errorCodes.containsKey("" + errorCode)) {
									toastText = errorCodes.get("" + errorCode);
								} else {
									toastText = activity.getString(StringIds.defaultErrorMessage);
								}
							}
							ToastUtil.show(activity, toastText);
						}
						// Runs on every outcome; pagination is null on failure or when a
						// successful reply parses to null, and the failed flag is true only when
						// isSuccess is false, so an unparseable success counts as not failed.
						onDataLoaded(pagination, !responseObject.isSuccess(), pageSize);
					}
				});
			}
		});
	}

	private void loadTopUsers() {
		final Activity activity = BasePage.getActivity();
		SdkApi.getInstance().getPopularUsers(BaseInfo.gameId, new ResponseListener() {
					@Override
					public void onResponse(final Response responseObject) {
						// Same finished-page guard as the paged load, so a late popular-users reply
						// never binds into released grids.
						if (isDestroyed()) {
							return;
						}
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								hideLoading();
								if (responseObject.isSuccess()) {
									UserPagination pagination = (UserPagination) responseObject.parse();
									if (pagination != null) {
										ArrayList<UserModel> list = pagination.getUsers();
										bindTopUsers(list);
										// Popular users are cached on every successful reply,
										// unlike the paged list, which caches only its first page.
										UserListCache.savePopularUsers(activity, pagination);
									}
								} else {
									KTLog.e("YpUserListPage", "getPopularData failed, errorCode = " + responseObject.getErrorCode());
									int errorCode = responseObject.getErrorCode();
									String toastText = "";
									if (errorCode == 10101) {
										toastText = activity.getString(StringIds.errorCode10101Message);
									} else {
										HashMap<String, String> errorCodes = ErrorCodes.getMessages();
										if (errorCodes.containsKey("" + errorCode)) {
											toastText = errorCodes.get("" + errorCode);
										} else {
											toastText = activity.getString(StringIds.defaultErrorMessage);
										}
									}
									ToastUtil.show(activity, toastText);
								}
							}
						});
					}
				});
	}

	private void bindPageData(ArrayList<UserModel> list, int pageIndex, int total) {
		Activity activity = BasePage.getActivity();
		showUserCount(total);
		// A null list counts as empty, leaving rows null, and the adapter receives that null as it
		// is.
		int count = (list == null ? 0 : list.size());
		ArrayList<BaseCell> rows = null;
		if (count > 0) {
			rows = new ArrayList<BaseCell>();
			UserItem userItem = null;
			for (int i = 0; i < count; i++) {
				UserModel user = list.get(i);
				userItem = new UserItem(user);
				rows.add(userItem);
			}
		}
		final CellAdapter adapter;
		// Later pages reuse the adapter bound for the first page through setItems and refresh, so
		// a first page must already have been bound; the first page always gets a new adapter.
		if (!isFirstPage(pageIndex)) {
			adapter = (CellAdapter) userGrid.getAdapter();
			adapter.setItems(rows);
			adapter.refresh();
		} else {
			adapter = new CellAdapter(activity, userGrid, rows);
			userGrid.setAdapter(adapter);
		}
	}

	private void bindTopUsers(ArrayList<UserModel> list) {
		final Activity activity = BasePage.getActivity();
		int count = (list == null ? 0 : list.size());
		ArrayList<BaseCell> rows = null;
		if (count > 0) {
			rows = new ArrayList<BaseCell>();
			TopUserItem topUserItem = null;
			for (int i = 0; i < count; i++) {
				UserModel user = list.get(i);
				// Each item receives its zero-based position in the popular list.
				topUserItem = new TopUserItem(user, i);
				rows.add(topUserItem);
			}
			getRootView().findViewById(ViewIds.topUserContainerId).setVisibility(View.VISIBLE);
		}
		// Always five columns whatever the orientation, and each reload builds a new adapter
		// instead of updating the old one.
		int topUserColumns = 5;
		topUserGrid.setNumColumns(topUserColumns);
		final CellAdapter topUserAdapter = new CellAdapter(activity, topUserGrid, rows);
		topUserGrid.setAdapter(topUserAdapter);
	}

	@Override
	protected boolean isPullRefreshEnabled() {
		return false;
	}
	
	@Override
	protected boolean isLoadMoreEnabled() {
		return true;
	}

	@Override
	protected void showFooter() {
		// footerShown keeps the same footer view from being added twice to the grid's parent.
		if (footerShown) {
			return;
		}
		// The footer is laid out full width and anchored to the bottom of the grid's parent, not
		// added as a grid row.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.BOTTOM;
		View footerView = getFooterView();
		footerView.setBackgroundResource(ColorIds.footerBackgroundId);
		((ViewGroup) getListView().getParent()).addView(footerView, params);
		footerShown = true;
	}

	@Override
	protected void onDataLoaded(PaginationBase pagination, boolean isFailed, int pageSize) {
		super.onDataLoaded(pagination, isFailed, pageSize);
		// The footer is removed only after a successful load; after a failure it stays in place.
		if (!isFailed && footerShown) {
			((ViewGroup) getListView().getParent()).removeView(getFooterView());
			footerShown = false;
		}
	}

	@Override
	public boolean onAction(int actionId, Object data) {
		FeedItem topicModel = null;
		Topic imageModel = null;
		String creatorId = null;
		// Action 4 carries a FeedItem and action 5 a Topic; any other id leaves creatorId null, so
		// nothing reloads.
		if (actionId == 4) {
			topicModel = (FeedItem) data;
			creatorId = topicModel.getCreator().userId;
		} else if (actionId == 5) {
			imageModel = (Topic) data;
			creatorId = imageModel.getCreator().userId;
		}
		boolean needRefresh = false;
		if (creatorId != null) {
			// Only the cached first page is searched; with no cache the creator is never matched.
			UserPagination pagination = UserListCache.getUserList(BasePage.getActivity());
			if (pagination != null) {
				ArrayList<UserModel> list = pagination.getUsers();
				for (UserModel uModel : list) {
					if (uModel.userId.equals(creatorId)) {
						needRefresh = true;
						break;
					}
				}
			}
		}
		if (needRefresh) {
			loadTopUsers();
		}
		// Returns false whether or not a reload was started.
		return false;
	}
	
	@Override
	public boolean onProfileChanged(ProfileChange change) {
		String curUserId = null;
		if (UserManager.getInstance().getCurrentUser() != null) {
			curUserId = UserManager.getInstance().getCurrentUser().userId;
		}
		boolean needRefresh = false;
		// The change argument itself is not read: popular users reload whenever the signed-in user
		// appears on the cached first page.
		if (curUserId != null) {
			UserPagination pagination = UserListCache.getUserList(BasePage.getActivity());
			if (pagination != null) {
				ArrayList<UserModel> list = pagination.getUsers();
				for (UserModel uModel : list) {
					if (uModel.userId.equals(curUserId)) {
						needRefresh = true;
						break;
					}
				}
			}
		}
		if (needRefresh) {
			loadTopUsers();
		}
		return false;
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Mirrors the three registrations made in the constructor.
		ActionNotifier.getInstance().removeListener(this);
		ChangeNotifier.getInstance().removeListener(this);
		PaginationNotifier.getInstance().removeListener(this);
	}

	@Override
	protected void releaseViews() {
		super.releaseViews();
		if (userGrid != null) {
			// Adapters are detached before the references are dropped so neither grid keeps its
			// cells.
			userGrid.setAdapter(null);
			userGrid = null;
		}
		if (topUserGrid != null) {
			topUserGrid.setAdapter(null);
			topUserGrid = null;
		}
	}

	@Override
	public int[] getClickableIds() {
		// A single observed view id is reported as clickable.
		return new int[] { AppResources.ViewIds.observedViewId };
	}

	@Override
	public boolean onPaginationUpdated(Pagination pagination) {
		return false;
	}

	@Override
	protected Hashtable<String, Object> getAnalyticsParams() {
		Hashtable<String, Object> extras = null;
		// Returns null unless module 2 is on, in which case the table holds one entry tagging the
		// page as "user".
		if (BaseInfo.isModuleOn(2)) {
			extras = new Hashtable<String, Object>();
			extras.put("analytics", "user");
		}
		return extras;
	}

	@Override
	public void onRefresh() {
		// Only delegates, since pull-to-refresh is disabled for this page.
		super.onRefresh();
	}
}
