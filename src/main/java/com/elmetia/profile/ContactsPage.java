/*
 * Shows a list of users that starts as a recommended list and switches to paged server search
 * results when a keyword is submitted. The searchActive flag picks the source: loadData sends a
 * request only while it is true, and loadRecommendedUsers fetches the other list directly.
 * enterSearch and exitSearch reset paging before they flip the flag and load. Emptying the keyword
 * field, by typing or with the clear button, calls exitSearch. Each response becomes
 * FriendInviteItemView cells in toListItems, goes into the list through showPage, and is then
 * passed to onDataLoaded, with a forced end when the request failed.
 */
package com.elmetia.profile;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elmetia.manager.UserManager;
import com.elmetia.adapter.FriendInviteItemView;
import com.elmetia.api.SdkApi;
import com.elmetia.core.BaseCell;
import com.elmetia.core.CellAdapter;
import com.elmetia.model.BaseInfo;
import com.elmetia.model.UserProfile;
import com.elmetia.network.Response;
import com.elmetia.network.ResponseListener;
import com.elmetia.res.AppResources;
import com.elmetia.response.parse.UserListResponse;
import com.elmetia.widget.TouchFeedbackListener;

import java.util.ArrayList;

public class ContactsPage extends ListPageBase {

	/**
	 * Sent as the page size of both requests and passed to onDataLoaded, so the base class
	 * measures each page against the same count.
	 */
	private final int pageSize = 20;
	
	private ListView resultList;
	private TextView searchAction;
	private EditText keywordInput;
	private ImageView clearButton;
	/**
	 * True only between a valid search submission and the next time the keyword field becomes
	 * empty. loadData checks it to decide whether to search at all.
	 */
	private boolean searchActive = false;
	
	public ContactsPage() {
		super(true);
	}
	
	@Override
	protected int getLayoutId() {
		return AppResources.LayoutIds.contactsPage;
	}

	@Override
	protected void initViews(View root) {}

	@Override
	protected void initData() {
		setupViews();
	}
	
	/**
	 * Views must be bound before listeners are attached and before initList hands resultList to
	 * setListView and starts the first request.
	 */
	private void setupViews() {
		bindViews();
		bindListeners();
		initList();
		setupTitleBar();
	}
	
	private void setupTitleBar() {
		TitleBarInfo titleBarInfo = getTitleBarInfo();
		titleBarInfo.title = getActivity().getResources().getString(AppResources.StringIds.friendsTitle);
		applyTitleBar(titleBarInfo);
	}
	
	public void bindViews() {
		resultList = (ListView)getRootView().findViewById(AppResources.ViewIds.contactsList);
		searchAction = (TextView)getRootView().findViewById(AppResources.ViewIds.searchButton);
		clearButton = (ImageView)getRootView().findViewById(AppResources.ViewIds.clearButton);
		keywordInput = (EditText)getRootView().findViewById(AppResources.ViewIds.keywordInput);
		// Sets the search label and then hides the button at once, so it stays hidden until the
		// first character is typed.
		updateSearchAction(true);
		searchAction.setVisibility(View.GONE);
	}
	
	public void initList() {
		setListView(resultList);
		// The recommended list loads straight away, without any paging reset, because searchActive
		// starts false.
		loadRecommendedUsers();
	}

	public void bindListeners() {
		final Activity mActivity = getActivity();
		searchAction.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The keyboard is hidden only when some view holds focus, because the window token
				// comes from the focused view.
				if (mActivity.getCurrentFocus() != null) {
					InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
	                imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), 0);
				}
				String keyword = keywordInput.getText().toString();
				// An invalid keyword shows a toast inside validateKeyword and leaves the current
				// list and search state unchanged.
				if (validateKeyword(keyword)) {
					enterSearch();
				}
			}
		});
		searchAction.setOnTouchListener(new TouchFeedbackListener());
		
		clearButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Setting empty text fires afterTextChanged, which does the hiding and calls
				// exitSearch, so the clear button needs no other work.
				keywordInput.setText("");
			}
		});
		
		keywordInput.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit that leaves the field empty reloads the recommended list, even when no
				// search was running.
				if (keywordInput.getText().toString().length() == 0) {
					clearButton.setVisibility(View.INVISIBLE);
					searchAction.setVisibility(View.GONE);
					exitSearch();
				} else {
					clearButton.setVisibility(View.VISIBLE);
					updateSearchAction(true);
				}
			}
		});
	}
	
	/**
	 * Both branches set the label and the visibility together. The call does nothing if the button
	 * has not been bound yet.
	 */
	private void updateSearchAction(boolean isSearch) {
		Activity mActivity = BasePage.getActivity();
		if (searchAction != null) {
			if (isSearch) {
				String label = mActivity.getString(AppResources.StringIds.searchButtonText);
				searchAction.setText(label);
				searchAction.setVisibility(View.VISIBLE);
			} else {
				String label = mActivity.getString(AppResources.StringIds.searchButtonIdleText);
				searchAction.setText(label);
				searchAction.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Paging is reset and the flag cleared before the reload, so later loadData calls stop
	 * searching.
	 */
	private void exitSearch() {
		resetPaging();
		searchActive = false;
		loadRecommendedUsers();
	}
	
	private void enterSearch() {
		// Paging is reset before the flag flips and the request starts, so loadData reads the
		// reset page rather than the previous list's position.
		resetPaging();
		searchActive = true;
		loadData();
	}
	
	/**
	 * The length is counted in Java chars, so "ab" passes and a 101-char keyword fails. Whitespace
	 * is not trimmed, so a keyword of only spaces is accepted.
	 */
	private boolean validateKeyword(String keyword) {
		boolean valid = false;
		Activity mActivity = getActivity();
		String showText;
		if (keyword == null || keyword.length() < 1) {
			showText = mActivity.getString(AppResources.StringIds.keywordEmpty);
			showToast(showText);
		} else if (keyword.length() > 100) {
			String temp = mActivity.getString(AppResources.StringIds.keywordLengthLimit);
			// The limit text gets the allowed range as two numbers, 1 and 100, the same bounds the
			// checks above use.
			showText = String.format(temp, 1, 100);
			showToast(showText);
		} else {
			valid = true;
		}
		return valid;
	}
	
	private void showToast(String text) {
		if (text != null) {
			Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public int[] getClickableIds() {
		return null;
	}

	@Override
	protected void loadData() {
		// Outside search mode this method makes no request at all, so base-class calls to loadData
		// do nothing there.
		if (searchActive) {
			// The page and the last request time are captured now, so the callback shows results
			// under the page that was asked for even if paging moves on before the answer arrives.
			final int curPage = getCurrentPage();
			final long preRequestTime = getLastRequestTime();

			// Every numeric argument is sent as a string, so page 2 with page size 20 goes out as
			// "2" and "20". The keyword is read again from the field at request time.
			SdkApi.getInstance().searchFriends("" + BaseInfo.gameId,
					UserManager.getInstance().getUserToken(), keywordInput.getText().toString(),
					null, "" + curPage, "" + pageSize, "" + preRequestTime, new ResponseListener() {

						@Override
						public void onResponse(Response responseObject) {
							// After the page is destroyed the answer is dropped, so no views or
							// toasts are touched.
							if (isDestroyed()) {
								return;
							}
							UserListResponse pagination = null;

							if (responseObject.isSuccess()) {
								pagination = (UserListResponse) responseObject.parse();
								if (pagination != null) {
									// The no-result toast appears only for an empty first page, so
									// an empty later page ends paging silently.
									if (isFirstPage(curPage) && pagination.getUsers().size() == 0) {
										Toast.makeText(getActivity(), getActivity()
												.getResources().getString(AppResources.StringIds.noSearchResult), Toast.LENGTH_SHORT).show();
									}

									ArrayList<UserProfile> models = pagination.getUsers();
									showPage(toListItems(models), curPage);
								}
							}

							// pagination stays null when the request fails or the parse returns
							// null, and only a failed request forces the end.
							boolean forceEnd = false;
							if (!responseObject.isSuccess()) {
								forceEnd = true;
							}
							onDataLoaded(pagination, forceEnd, pageSize);
						}
					});
		}
	}
	
	/**
	 * Sends only the page size with two null arguments, and the callback always places the result
	 * as page 0.
	 */
	private void loadRecommendedUsers() {
		SdkApi.getInstance()
				.getFriendsList("" + BaseInfo.gameId, UserManager.getInstance().getUserToken(), "" + pageSize,
						null, null, new ResponseListener() {

							@Override
							public void onResponse(Response responseObject) {
								if (isDestroyed()) {
									return;
								}
								UserListResponse pagination = null;

								if (responseObject.isSuccess()) {
									pagination = (UserListResponse) responseObject.parse();
									if (pagination != null) {
										ArrayList<UserProfile> models = pagination.getUsers();
										showPage(toListItems(models), 0);
									}
								}

								boolean forceEnd = false;
								if (!responseObject.isSuccess()) {
									forceEnd = true;
								}

								onDataLoaded(pagination, forceEnd, pageSize);
							}

						});
	}

	/**
	 * A null user list gives an empty cell list, so showPage still replaces or extends the
	 * adapter.
	 */
	private ArrayList<BaseCell> toListItems(ArrayList<UserProfile> users) {
		int len = users == null ? 0 : users.size();
		ArrayList<BaseCell> items = new ArrayList<BaseCell>();
		for (int i = 0; i < len; i++) {
			FriendInviteItemView item = new FriendInviteItemView(this, users.get(i));
			items.add(item);
		}
		return items;
	}

	private void showPage(ArrayList<BaseCell> addItems, int page) {
		Activity mActivity = BasePage.getActivity();
		// A first page builds a new CellAdapter, which drops everything shown before, for example
		// recommended users when a search starts.
		if (isFirstPage(page)) {
			CellAdapter adapter = new CellAdapter(mActivity, resultList, addItems);
			resultList.setAdapter(adapter);
		} else {
			// Later pages rely on an earlier first page having installed a CellAdapter on
			// resultList. They append to it and refresh.
			CellAdapter adapter = (CellAdapter)resultList.getAdapter();
			adapter.addItems(addItems);
			adapter.refresh();
		}
	}

	@Override
	protected boolean isLoadMoreEnabled() {
		return false;
	}

	@Override
	protected boolean isPullRefreshEnabled() {
		return false;
	}

}
