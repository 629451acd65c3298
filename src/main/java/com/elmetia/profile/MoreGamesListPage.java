/*
 * Shows a list of promoted games. initViews binds the list, first shows any cached games as page
 * 0, then adds the footer and requests fresh store content. The reply reaches onResponse, which
 * forwards request type 90301 as handler message 0. handleMessage then builds cells, appends them
 * to the shared items list, caches the successful response and reports the outcome to
 * onDataLoaded. releaseViews clears items, and handleMessage skips its work once the page is
 * destroyed.
 */
package com.elmetia.profile;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.lanvotec.util.KTLog;

import com.elmetia.adapter.PromotionItem;
import com.elmetia.api.SdkApi;
import com.elmetia.core.BaseCell;
import com.elmetia.core.CellAdapter;
import com.elmetia.core.ChannelConfig;
import com.elmetia.login.ErrorHandler;
import com.elmetia.manager.KTMoreGamesActivity;
import com.elmetia.model.BaseInfo;
import com.elmetia.model.GameSummary;
import com.elmetia.network.Response;
import com.elmetia.network.ResponseListener;
import com.elmetia.res.AppResources.LayoutIds;
import com.elmetia.res.AppResources.ViewIds;
import com.elmetia.response.parse.GameListPagination;

import java.util.ArrayList;

public class MoreGamesListPage extends ListPageBase implements ResponseListener {

	/**
	 * Backs the CellAdapter on the list. A first page replaces it, later pages are appended to it,
	 * and it becomes null after releaseViews.
	 */
	private ArrayList<BaseCell> items;

	public MoreGamesListPage() {
		super(false);
	}

	@Override
	protected int getLayoutId() {
		return LayoutIds.more_games_page;
	}

	@Override
	protected void initViews(View rootView) {
		ListView listView = (ListView) rootView.findViewById(ViewIds.more_games_list);
		setListView(listView);
		// The cache is shown before the network request, so a stored list appears at once and a
		// first-page reply later replaces it.
		loadCachedData();
		showFooter();
		loadData();
	}

	@Override
	protected void onDestroy() {
	}

	private void loadCachedData() {
		// Null means nothing is cached, and the list is then left empty until the reply arrives.
		GameListPagination pagination = KTMoreGamesActivity.loadCachedGames(BasePage.getActivity());
		if (pagination != null) {
			displayPagination(pagination);
		}
	}

	@Override
	protected void releaseViews() {
		super.releaseViews();
		// handleMessage checks isDestroyed before touching items.
		items = null;
	}

	@Override
	protected void loadData() {
		SdkApi.getInstance().getStoreContent(BaseInfo.gameId,
				ChannelConfig.channelId, this);
	}

	/**
	 * Each model becomes a PromotionItem tagged with its index within this batch, so indexes
	 * restart at 0 for every page. A null list gives an empty list.
	 */
	private ArrayList<BaseCell> convertModels(ArrayList<GameSummary> models) {
		int len = models == null ? 0 : models.size();
		ArrayList<BaseCell> items = new ArrayList<BaseCell>();
		for (int i = 0; i < len; i++) {
			BaseCell item;
			item = new PromotionItem(models.get(i), i);
			items.add(item);
		}
		return items;
	}

	private void displayPagination(GameListPagination pagination) {
		ArrayList<GameSummary> models = pagination.getGames();
		appendItems(convertModels(models), 0);
	}

	/**
	 * A first page builds a new CellAdapter over the new list and keeps that list in items. Later
	 * pages add each cell to items, give it the adapter already on the list, and refresh, so items
	 * must still be the adapter's list.
	 */
	private void appendItems(ArrayList<BaseCell> addItems, int page) {
		View rootView = getRootView();
		ListView listView = (ListView) rootView.findViewById(ViewIds.more_games_list);
		if (isFirstPage(page)) {
			items = addItems;
			CellAdapter adapter = new CellAdapter(BasePage.getActivity(), listView, items);
			listView.setAdapter(adapter);
		} else {
			CellAdapter adapter = CellAdapter.fromListView(listView);
			int len = addItems == null ? 0 : addItems.size();
			for (int i = 0; i < len; i++) {
				BaseCell item = addItems.get(i);
				item.setAdapter(adapter);
				items.add(item);
			}
			adapter.refresh();
		}
	}

	@Override
	public void onDisplayChanged(boolean isDisplay) {

	}

	@Override
	protected boolean isLoadMoreEnabled() {
		return true;
	}

	@Override
	protected boolean isPullRefreshEnabled() {
		return true;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if (!isDestroyed()) {
				Response responseObject = ((Response) msg.obj);
				// The page is read before the reply is applied, and it decides whether appendItems
				// replaces the list or adds to it.
				int page = getCurrentPage();
				hideLoading();

				onRefreshComplete();

				GameListPagination pagination = null;
				if (responseObject.isSuccess()) {
					pagination = (GameListPagination) responseObject
							.parse();
					if (pagination != null) {
						ArrayList<GameSummary> models = pagination.getGames();
						appendItems(convertModels(models), page);
						// Only a reply that succeeded and parsed to a pagination is cached, so a
						// failed reply keeps the older cache.
						KTMoreGamesActivity.keepGames(getActivity(), responseObject);
					}
				} else {
					KTLog.e("YpMoreGamesListPage", "postRequestStoreData failed, errorCode = "
							+ responseObject.getErrorCode());
					ErrorHandler.handleErrorCode(getActivity(),
							responseObject.getErrorCode());
				}

				// This runs after both success and failure. The pagination is null when the
				// request failed or parsing returned nothing, and the second argument is true only
				// on failure.
				onDataLoaded(pagination, !responseObject.isSuccess(), 15);
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void onBack() {
		close();
	}

	@Override
	public void onResponse(Response responseObject) {
		if (responseObject != null) {
			// Only request type 90301 is forwarded; a null response or any other type is dropped.
			// Message 0 matches the single case in handleMessage.
			switch (responseObject.getRequestType()) {
			case 90301:
				Handler handler = getHandler();
				Message message = handler.obtainMessage(0,
						responseObject);
				handler.sendMessage(message);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public int[] getClickableIds() {
		return new int[] { ViewIds.more_games_back_button };
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == ViewIds.more_games_back_button) {
			close();
		}
	}
}
