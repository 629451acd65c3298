/*
 * Builds a standalone leaderboard view, not a BasePage, and shows one page of ranks at a time. The
 * constructor inflates the layout, sends the first request and creates the header and footer
 * items. currentPage is the page value sent with each request and starts at -1; each reply sets
 * previousPage and nextPage, and loadNextPage or loadPreviousPage copy one of them into
 * currentPage and request again. A reply is dropped if the page is destroyed; otherwise it is
 * applied on the UI thread, where the list adapter is rebuilt from scratch.
 */
package com.elmetia.profile;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanvotec.analytics.Analytics;
import com.lanvotec.util.KTLog;
import com.lanvotec.util.bitmap.BitmapCallback;

import com.elmetia.adapter.LeaderboardItem;
import com.elmetia.api.SdkApi;
import com.elmetia.core.BaseCell;
import com.elmetia.core.CellAdapter;
import com.elmetia.login.ErrorHandler;
import com.elmetia.login.LeaderboardFooterItem;
import com.elmetia.login.LeaderboardHeaderItem;
import com.elmetia.manager.AvatarLoader;
import com.elmetia.manager.UserManager;
import com.elmetia.model.BaseInfo;
import com.elmetia.model.FriendRank;
import com.elmetia.network.Response;
import com.elmetia.network.ResponseListener;
import com.elmetia.res.AppResources.LayoutIds;
import com.elmetia.res.AppResources.ViewIds;
import com.elmetia.response.parse.LeaderboardPagination;
import com.elmetia.tools.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class TopicListPage {

	private View rootView;

	private ListView listView;

	private LeaderboardFooterItem footerItem;

	private LeaderboardHeaderItem headerItem;

	/**
	 * The row count requested per page, which is also compared against the total count and against
	 * nextPage.
	 */
	private final int pageSize = 20;

	private int previousPage = 0;

	private int nextPage = 0;

	/**
	 * -1 marks the first request, made before any reply has supplied page values; it is sent as
	 * the string "-1".
	 */
	private int currentPage = -1;

	private boolean destroyed;

	private String leaderboardId;
	private String leaderboardType;

	public TopicListPage(String leaderboardId, String leaderboardType) {
		Activity mActivity = BasePage.getActivity();
		destroyed = false;
		this.leaderboardId = leaderboardId;
		this.leaderboardType = leaderboardType;
		rootView = mActivity.getLayoutInflater().inflate(LayoutIds.leaderboard_page, null);
		init();
	}

	public View getRootView() {
		return rootView;
	}

	private void init() {
		bindViews();
		initData();
	}

	public void bindViews() {
		View rootView = getRootView();
		listView = (ListView) rootView.findViewById(ViewIds.leaderboard_list);
	}

	public void initData() {
		requestData();
		initItems();
	}

	private void initItems() {
		if (footerItem == null) {
			footerItem = new LeaderboardFooterItem(leaderboardId, this);
		}
		if (headerItem == null) {
			headerItem = new LeaderboardHeaderItem(this);
		}
	}

	/**
	 * Sends the game id, the current user's id, the leaderboard id and type, currentPage and
	 * pageSize, all as strings. UserManager must already hold a current user, or getId is called
	 * on null.
	 */
	protected void requestData() {
		final Activity mActivity = BasePage.getActivity();
		SdkApi.getInstance().getLeaderboard(String.valueOf(BaseInfo.gameId),
				UserManager.getInstance().getCurrentUser().getId(), leaderboardId, leaderboardType,
				String.valueOf(currentPage), String.valueOf(pageSize), new ResponseListener() {

					@Override
					public void onResponse(final Response responseObject) {
						// The destroyed flag is checked on the callback's thread before anything
						// is posted to the UI thread. The title-image callback checks it again
						// later.
						if (isDestroyed()) {
							return;
						}
						mActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								LeaderboardPagination pagination = null;
								if (responseObject.isSuccess()) {
									pagination = (LeaderboardPagination) responseObject
											.parse();
									if (pagination != null) {
										loadTitleImage(pagination.getTitleImageUrl());
										// The page values come first: showItems' header row goes
										// by this answer's next page.
										applyPagination(pagination);
										showItems(pagination.getRanks());
									}
								} else {
									KTLog.e("YpTopicListPage", "setEvent failed, errorCode = "
											+ responseObject.getErrorCode());
									ErrorHandler.handleErrorCode(
											mActivity,
											responseObject.getErrorCode());
								}
							}
						});
					}

				});
	}

	private void applyPagination(LeaderboardPagination pagination) {
		if (pagination != null) {
			// Both limits must be passed for the next button to show. With a total of 45 and
			// pageSize 20: currentPage 0 gives 45 > 20, so it shows; 20 gives 45 > 40, so it
			// shows; 40 gives 45 > 60, so it is hidden. On the first request, -1 gives 45 > 19.
			if (pagination.getTotalCount() > pageSize && pagination.getTotalCount() > (currentPage + pageSize)) {
				footerItem.showNextButton();
			} else {
				footerItem.hideNextButton();
			}

			previousPage = pagination.getPreviousPage();
			nextPage = pagination.getNextPage();
		}
	}

	/**
	 * Moves to the reply's next page value and requests again, then logs a "down" paging event.
	 * loadPreviousPage does the same with the previous page value and an "up" event.
	 */
	public void loadNextPage() {
		currentPage = nextPage;
		requestData();

		HashMap<String, String> eventDict = new HashMap<String, String>();
		eventDict.put("leaderboardPaging", "down");
		Analytics.logMultiTagsEvent(BasePage.getActivity(), "sdk_community_friends_action", eventDict);
	}

	public void loadPreviousPage() {
		currentPage = previousPage;
		requestData();

		HashMap<String, String> eventDict = new HashMap<String, String>();
		eventDict.put("leaderboardPaging", "up");
		Analytics.logMultiTagsEvent(BasePage.getActivity(), "sdk_community_friends_action", eventDict);
	}

	private void loadTitleImage(String url) {
		if (url == null || "".equals(url)) {
			return;
		}
		// The title image goes into the header item's view, so the header must already exist when
		// a reply arrives. AvatarLoader is initialised before its loader is used.
		final View rootView = headerItem.getView(null, false);
		final ImageView titleImage = (ImageView) rootView.findViewById(ViewIds.leaderboard_title_image);
		AvatarLoader.init();
		AvatarLoader.getBitmapLoader().load(ImageLoader.resolveUrl(url), new BitmapCallback() {
					@Override
					public void onLoaded(Bitmap bitmap) {
						// A null bitmap, a failed load or a destroyed page leaves the image as it
						// was.
						if (bitmap != null) {
							if (!isDestroyed()) {
								titleImage.setImageBitmap(bitmap);
							}
						}
					}

					@Override
					public void onLoadFailed() {

					}
				});
	}

	private ArrayList<BaseCell> convertModels(
			ArrayList<FriendRank> models) {
		int len = models == null ? 0 : models.size();
		ArrayList<BaseCell> items = new ArrayList<BaseCell>();
		for (int i = 0; i < len; i++) {
			LeaderboardItem item = new LeaderboardItem(models.get(i));
			items.add(item);
		}
		return items;
	}

	/**
	 * Rebuilds the whole adapter for every reply: rank rows first, then the footer, with the
	 * header inserted at position 0 when the test below passes.
	 */
	private void showItems(ArrayList<FriendRank> models) {
		ArrayList<BaseCell> items = convertModels(models);
		items.add(footerItem);
		listView.setAdapter(null);
		int page = 0;
		// Show the header when an earlier page exists
		if (currentPage > 0 || (currentPage == -1 && nextPage > pageSize)) {
			items.add(0, headerItem);
			page = 1;
		}

		CellAdapter adapter = new CellAdapter(BasePage.getActivity(),
				listView, items);
		listView.setAdapter(adapter);
		// When a header was added, selecting position 1 opens the list at the first rank row, with
		// the header just above it.
		listView.setSelection(page);
	}

	public boolean isDestroyed() {
		return destroyed;
	}

}
