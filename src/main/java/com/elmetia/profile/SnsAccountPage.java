/*
 * Shows the friends of one SNS account, split into users the server knows and users who can be
 * invited, and lets the player filter and invite them. requestSnsFriends gets the friend list from
 * the SNS plugin, and queryRegisteredFriends sends their ids to the server. The friends the server
 * returns are shown in a horizontal strip and added as friends; the rest are stored in snsFriends
 * and listed with selectable FriendItem rows. Searching filters snsFriends locally by nickname,
 * and clearing the field restores it. The selection lives in the static FriendItem.selectedItems,
 * which is cleared when views are bound and released and read by the invite button.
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

import com.lanvotec.plugin.KTPluginError;
import com.lanvotec.plugin.KTPluginExecutor;
import com.lanvotec.plugin.sns.KTSNS;
import com.lanvotec.plugin.sns.KTSNSAccount;
import com.lanvotec.plugin.sns.KTSNSUser;
import com.elmetia.manager.UserManager;
import com.elmetia.adapter.FriendItem;
import com.elmetia.adapter.PhotoItemView;
import com.elmetia.api.SdkApi;
import com.elmetia.core.AppContext;
import com.elmetia.core.BaseCell;
import com.elmetia.core.ChannelConfig;
import com.elmetia.core.InviteInfo;
import com.elmetia.core.InviteManager;
import com.elmetia.core.CellAdapter;
import com.elmetia.core.SdkVersion;
import com.elmetia.login.ErrorHandler;
import com.elmetia.model.BaseInfo;
import com.elmetia.model.SnsLoginState;
import com.elmetia.model.UserModel;
import com.elmetia.network.Response;
import com.elmetia.network.ResponseListener;
import com.elmetia.res.AppResources;
import com.elmetia.response.parse.FriendListResponse;
import com.elmetia.tools.Tools;
import com.elmetia.widget.HorizontalListView;
import com.elmetia.widget.TouchFeedbackListener;

import java.util.ArrayList;

/**
 * 社交账户用户信息好友搜索邀请页面
 */
public class SnsAccountPage extends BasePage {
	
	private ListView friendList;
	private TextView searchAction;
	private EditText keywordInput;
	private ImageView clearButton;
	private TextView inviteButton;
	/**
	 * Null until the plugin answers. It is then replaced by the plugin list and again by the
	 * invitable subset once the server answers, and both search and reset read it.
	 */
	private ArrayList<KTSNSUser> snsFriends = null;
	private HorizontalListView suggestedList;
	private KTSNSAccount account;
	/**
	 * When true, the title bar loses its left button and gains an action that opens FriendsPage.
	 */
	private boolean fromSnsLogin = false;

	public SnsAccountPage(KTSNSAccount account, boolean isFromSNSLogin) {
		super(true);
		fromSnsLogin = isFromSNSLogin;
		this.account = account;
	}
	
	@Override
	protected int getLayoutId() {
		return AppResources.LayoutIds.snsFriendsPage;
	}

	@Override
	protected void initViews(View root) {}

	@Override
	protected void initData() {
		setupViews();
	}
	
	/**
	 * bindViews runs first because requestSnsFriends and its callbacks use the root view and the
	 * bound fields.
	 */
	private void setupViews() {
		bindViews();
		loadSnsFriends();
		bindListeners();
		setupTitleBar();
	}
	
	private void setupTitleBar() {
		TitleBarInfo titleBarInfo = getTitleBarInfo();
		titleBarInfo.title = getActivity().getResources().getString(AppResources.StringIds.friendsTitle);
		// leftIcon is set to -1 together with clearing leftButton, and the extra action opens
		// FriendsPage.
		if (fromSnsLogin) {
			titleBarInfo.leftButton = null;
			titleBarInfo.leftIcon = -1;
			addTitleAction(AppResources.DrawableIds.titleActionIcon, AppResources.DrawableIds.titleActionIconPressed, new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					openPage(new FriendsPage());
				}
			});
		}
		applyTitleBar(titleBarInfo);
	}
	
	public void bindViews() {
		getActivity();
		friendList = (ListView)getRootView().findViewById(AppResources.ViewIds.snsFriendList);
		suggestedList = (HorizontalListView)getRootView().findViewById(AppResources.ViewIds.registeredFriendList);
		searchAction = (TextView)getRootView().findViewById(AppResources.ViewIds.searchButton);
		clearButton = (ImageView)getRootView().findViewById(AppResources.ViewIds.clearButton);
		inviteButton = (TextView)getRootView().findViewById(AppResources.ViewIds.inviteButton);
		keywordInput = (EditText)getRootView().findViewById(AppResources.ViewIds.keywordInput);
		// The search label is set but the button is then hidden, so it appears only once text is
		// typed.
		updateSearchAction(true);
		searchAction.setVisibility(View.GONE);
		
		// The selection list is static and shared, so it is emptied here to keep earlier
		// selections from enabling or filling an invite on this page.
		FriendItem.selectedItems.clear();
		setInviteEnabled(false);
	}
	
	public void loadSnsFriends() {
		requestSnsFriends();
	}

	public void bindListeners() {
		// This listener takes its Activity from AppContext and casts it, where validateKeyword
		// uses getActivity.
		final Activity mActivity = (Activity)AppContext.getContext();
		searchAction.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if (mActivity.getCurrentFocus() != null) {
					InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
	                imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), 0);
				}
				String keyword = keywordInput.getText().toString();
				if (validateKeyword(keyword)) {
					// The search runs locally over snsFriends with the keyword exactly as typed,
					// and sends no request.
					searchFriends(keyword);
				}
			}
		});
		searchAction.setOnTouchListener(new TouchFeedbackListener());
		
		clearButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Setting empty text fires afterTextChanged, which hides the buttons and calls
				// resetSearch.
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
				if (keywordInput.getText().toString().length() == 0) {
					clearButton.setVisibility(View.INVISIBLE);
					searchAction.setVisibility(View.GONE);
					resetSearch();
				} else {
					clearButton.setVisibility(View.VISIBLE);
					updateSearchAction(true);
				}
			}
		});
	}
	
	/**
	 * Restores the normal title and lists snsFriends as is. Before the plugin answers that is
	 * null, which shows an empty list.
	 */
	private void resetSearch() {
		setTitle(AppContext.getContext().getResources().getString(AppResources.StringIds.friendsTitle));
		showFriendList(snsFriends, false);
	}
	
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
	
	private boolean validateKeyword(String keyword) {
		boolean valid = false;
		Activity mActivity = getActivity();
		String showText;
		if (keyword == null || keyword.length() < 1) {
			showText = mActivity.getString(AppResources.StringIds.keywordEmpty);
			showToast(showText);
		} else if (Tools.getTextLength(keyword) > 100) {
			String temp = mActivity.getString(AppResources.StringIds.keywordLengthLimit);
			showText = String.format(temp, 1, 100);
			showToast(showText);
		} else {
			valid = true;
		}
		return valid;
	}
	
	private void showToast(String text) {
		if (text != null) {
			Toast.makeText(AppContext.getContext(), text, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Matching is a case-sensitive substring test on the nickname, so "an" matches "Dana" but not
	 * "ANNA". Once the server has answered, only the invitable subset in snsFriends is searched.
	 */
	private void searchFriends(String keyword) {
		setTitle(AppContext.getContext().getResources().getString(AppResources.StringIds.searchResultTitle));
		ArrayList<KTSNSUser> searchFriends = new ArrayList<KTSNSUser>();
		if (snsFriends != null) {
			for (KTSNSUser user : snsFriends) {
				if (user.getNickname().indexOf(keyword) != -1) {
					searchFriends.add(user);
				}
			}
		}
		// A null snsFriends or no match gives an empty result, which shows a toast and still
		// replaces the list with an empty search section.
		if (searchFriends.size() == 0) {
			Toast.makeText(AppContext.getContext(), 
					AppContext.getContext().getResources().getString(AppResources.StringIds.noSearchResult), Toast.LENGTH_SHORT).show();
		}
		showFriendList(searchFriends, true);
	}

	@Override
	public int[] getClickableIds() {
		return null;
	}
	
	public void setTitle(String title) {
		TitleBarInfo titleBarInfo = getTitleBarInfo();
		titleBarInfo.title = title;
		applyTitleBar(titleBarInfo);
	}
	
	protected void requestSnsFriends() {
		final Activity mActivity = BasePage.getActivity();
		// Both sections are hidden until the answers decide which of them to show.
		getRootView().findViewById(AppResources.ViewIds.registeredSection).setVisibility(View.GONE);
		getRootView().findViewById(AppResources.ViewIds.snsFriendSection).setVisibility(View.GONE);
		
		KTSNS.requestFriends(mActivity, account.getSnsId(), new KTPluginExecutor.Callback(){

			@Override
			public void onExecutionSuccess(Object obj) {
				// The plugin result is cast without a check and stored before the destroyed check,
				// so snsFriends is filled even for a page already torn down.
				snsFriends = (ArrayList<KTSNSUser>)obj;
				
				if (isDestroyed()) {
					return;
				}
				
				// Only a non-empty list goes on to the server query, which needs at least one id
				// to build its id string.
				if (snsFriends.size() > 0) {
					getRootView().findViewById(AppResources.ViewIds.noFriendsHint).setVisibility(View.GONE);
					
					queryRegisteredFriends(snsFriends);
				} else {
					TextView noFriendsHint = (TextView)getRootView().findViewById(AppResources.ViewIds.noFriendsHint);
					int no_sns_friends = AppResources.StringIds.noSnsFriends;
					// The hint text depends on the account's SNS id. The two recognized ids get
					// their own strings, and any other id gets the generic one.
					if ("sina_weibo".equals(account.getSnsId())) {
						no_sns_friends = AppResources.StringIds.noWeiboFriends;
					} else if ("facebook".equals(account.getSnsId())) {
						no_sns_friends = AppResources.StringIds.noFacebookFriends;
					}
					noFriendsHint.setText(no_sns_friends);
					noFriendsHint.setVisibility(View.VISIBLE);

					getRootView().findViewById(AppResources.ViewIds.registeredSection).setVisibility(View.GONE);
					getRootView().findViewById(AppResources.ViewIds.snsFriendSection).setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onExecutionFailure(KTPluginError obj) {
				// A plugin failure shows the same id-dependent hint as an empty friend list and
				// keeps both sections hidden.
				TextView noFriendsHint = (TextView)getRootView().findViewById(AppResources.ViewIds.noFriendsHint);
				int no_sns_friends = AppResources.StringIds.noSnsFriends;
				if ("sina_weibo".equals(account.getSnsId())) {
					no_sns_friends = AppResources.StringIds.noWeiboFriends;
				} else if ("facebook".equals(account.getSnsId())) {
					no_sns_friends = AppResources.StringIds.noFacebookFriends;
				}
				noFriendsHint.setText(no_sns_friends);
				getRootView().findViewById(AppResources.ViewIds.noFriendsHint).setVisibility(View.VISIBLE);

				getRootView().findViewById(AppResources.ViewIds.registeredSection).setVisibility(View.GONE);
				getRootView().findViewById(AppResources.ViewIds.snsFriendSection).setVisibility(View.GONE);
			}
		});
	}
	
	private void queryRegisteredFriends(final ArrayList<KTSNSUser> snsUsers) {
		// Joins the SNS user ids with commas and then drops the trailing comma, so ids "11" and
		// "22" become "11,22,", then "11,22".
		String ids = "";
		for (KTSNSUser snsUser : snsUsers) {
			ids += snsUser.getUserId();
			ids += ",";
		}
		ids = ids.substring(0, ids.length()-1);
		final Activity mActivity = BasePage.getActivity();
		// The ids go out with the account's SNS id. The 0 and 1 arguments are passed as they are.
		SdkApi.getInstance().listSnsFriends(
				String.valueOf(BaseInfo.gameId),
				UserManager.getInstance().getUserToken(), 
				0, 
				1, 
				ids,
				account.getSnsId(), 
				new ResponseListener() {
					@Override
					public void onResponse(final Response responseObject) {
						if(isDestroyed())
							return;
						// The answer is handled on the UI thread because every branch below
						// changes views or adapters.
						mActivity.runOnUiThread(new Runnable(){
							@Override
							public void run() {
								if (responseObject.isSuccess()) {
									FriendListResponse pagination = (FriendListResponse) responseObject.parse();
									// A failed parse leaves both sections as requestSnsFriends hid
									// them, with no message shown.
									if (pagination == null) {
										return;
										
									} else if (pagination.getFriends().size() > 0) {
										getRootView().findViewById(AppResources.ViewIds.registeredSection).setVisibility(View.VISIBLE);
										showSuggestedUsers(pagination.getFriends());
										
										String user_ids = "";
										for (UserModel ktUser : pagination.getFriends()) {
											user_ids += ktUser.userId;
											user_ids += ",";
										}
										user_ids = user_ids.substring(0, user_ids.length()-1);
										// The returned users are added as friends with a
										// comma-joined id string built the same way as above. The
										// answer to this request is ignored.
										SdkApi.getInstance().addFriends("" + BaseInfo.gameId,
												UserManager.getInstance().getUserToken(), user_ids, new ResponseListener(){

													@Override
													public void onResponse(Response responseObject) {}
										});
										
										// When the server returns at least as many registered
										// friends as there are SNS friends, the SNS section is
										// hidden and snsFriends holds none to invite, so clearing
										// a search or searching offers no registered friend.
										if (pagination.getFriends().size() >= snsUsers.size()) {
											getRootView().findViewById(AppResources.ViewIds.snsFriendSection).setVisibility(View.GONE);
											snsFriends = new ArrayList<KTSNSUser>();
										
										} else {
											getRootView().findViewById(AppResources.ViewIds.snsFriendSection).setVisibility(View.VISIBLE);
											snsFriends = new ArrayList<KTSNSUser>();
											
											// Keeps each SNS friend whose id equals no returned
											// user's value for this account's SNS id. With SNS ids
											// A, B and C and one returned user whose value is B,
											// snsFriends becomes A and C.
											for (KTSNSUser snsUser : snsUsers) {
												String userSNSId = snsUser.getUserId();
												boolean matched = false;
												for (UserModel ktUser : pagination.getFriends()) {
													if (userSNSId.equals(ktUser.getSnsValueOf(account.getSnsId()))) {
														matched = true;
													}
												}
												if (!matched) {
													snsFriends.add(snsUser);
												}
											}
											showFriendList(snsFriends, false);
										}
									} else {
										// With no registered friends, snsFriends keeps the full
										// plugin list, so search and reset use every SNS friend.
										getRootView().findViewById(AppResources.ViewIds.registeredSection).setVisibility(View.GONE);
										showFriendList(snsUsers, false);
									}
								} else {
									// Server errors go to ErrorHandler by code, and the sections
									// stay hidden.
									ErrorHandler.handleErrorCode(mActivity, responseObject.getErrorCode());
								}
							}
						});
					}
		});
	}
	
	@Override
	protected void releaseViews() {
		// Clears the shared static selection so it does not carry over to the next page that uses
		// FriendItem.
		FriendItem.selectedItems.clear();
	}
	
	/**
	 * Each call builds a new adapter of PhotoItemView cells, replacing whatever the strip showed
	 * before.
	 */
	private void showSuggestedUsers(ArrayList<UserModel> userList) {
		Activity mActivity = (Activity)AppContext.getContext();
		
		ArrayList<BaseCell> userItemList = new ArrayList<BaseCell>();
		
		int len = userList == null ? 0 : userList.size();
		for (int i = 0; i < len; i++) {
			userItemList.add(new PhotoItemView(userList.get(i)));
		}
		CellAdapter mUsersAdapter = new CellAdapter(mActivity, suggestedList, userItemList);
		suggestedList.setAdapter(mUsersAdapter);
	}
	
	private void showFriendList(ArrayList<KTSNSUser> snsUsers, boolean isSearching) {
		getActivity();
		// A search hides the registered section and shows its results in the SNS section, which
		// may have been hidden (no answer yet, or none to invite). A normal listing makes the SNS
		// section visible too.
		if (isSearching) {
			getRootView().findViewById(AppResources.ViewIds.registeredSection).setVisibility(View.GONE);
			getRootView().findViewById(AppResources.ViewIds.snsFriendSection).setVisibility(View.VISIBLE);
			TextView title = (TextView)getRootView().findViewById(AppResources.ViewIds.snsFriendSectionTitle);
			// The section title text is chosen by SdkVersion.getType(), comparing it with 0 in
			// both branches.
			if (SdkVersion.getType() == 0) {
				title.setText(AppResources.StringIds.searchSectionTitle);
			} else {
				title.setText(AppResources.StringIds.searchSectionTitleVariant);
			}
		} else {
			getRootView().findViewById(AppResources.ViewIds.snsFriendSection).setVisibility(View.VISIBLE);
			TextView title = (TextView)getRootView().findViewById(AppResources.ViewIds.snsFriendSectionTitle);
			if (SdkVersion.getType() == 0) {
				title.setText(AppResources.StringIds.snsSectionTitle);
			} else {
				title.setText(AppResources.StringIds.snsSectionTitleVariant);
			}
		}
		Activity mActivity = getActivity();
		
		ArrayList<BaseCell> userItemList = new ArrayList<BaseCell>();
		
		// Each user is wrapped in a new SnsLoginState with state 0. A new adapter replaces the old
		// rows, but the static selection list is not cleared here.
		int len = snsUsers == null ? 0 : snsUsers.size();
		for (int i = 0; i < len; i++) {
			SnsLoginState friendSNSUser = new SnsLoginState();
			friendSNSUser.setState(0);
			friendSNSUser.setSnsUser(snsUsers.get(i));
			userItemList.add(new FriendItem(friendSNSUser, this));
		}
		CellAdapter mUsersAdapter = new CellAdapter(mActivity, friendList, userItemList);
		friendList.setAdapter(mUsersAdapter);
	}
	
	public void setInviteEnabled(boolean enabled) {
		if (inviteButton != null) {
			if (enabled) {
				inviteButton.setBackgroundResource(AppResources.DrawableIds.inviteButtonEnabled);
				// The listener exists only while the button is enabled, and disabling removes it,
				// so clicks on a disabled button do nothing.
				inviteButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						InviteInfo friendInfo = new InviteInfo();
						ArrayList<String> ktUserIds = new ArrayList<String>();
						int inviteType = 0;
						// Each selected entry is queued on the pending list, its SNS user id is
						// collected, and its state is set to 2. The invite type comes from each
						// entry in turn, so the last selected entry decides it.
						for (SnsLoginState mModel : FriendItem.selectedItems) {
							InviteManager.getInstance().getPendingList().add(mModel);
							ktUserIds.add(mModel.getSnsUser().getUserId());
							inviteType = inviteTypeOf(mModel.getSnsUser().getSnsType());
							mModel.setState(2);
						}
						// With an empty selection this sends an invite of type 0 with no user ids.
						friendInfo.setInviteType(inviteType);
						friendInfo.setUserIds(ktUserIds);
						ChannelConfig.getInstance().sendInvite(friendInfo);
						// The pending list is filled before sendInvite and cleared after it. The
						// selection is emptied and the button disabled, so the next invite needs a
						// new selection.
						FriendItem.selectedItems.clear();
						InviteManager.getInstance().clearPending();
						inviteButton.setBackgroundResource(AppResources.DrawableIds.inviteButtonDisabled);
						inviteButton.setOnClickListener(null);
						
						// The rows are refreshed so they reflect the state each selected entry was
						// just given.
						CellAdapter.fromListView(friendList).refresh();
					}
				});
			} else {
				inviteButton.setBackgroundResource(AppResources.DrawableIds.inviteButtonDisabled);
				inviteButton.setOnClickListener(null);
			}
		}
	}
	
	/**
	 * Maps the recognized SNS type strings to 1 and 2. Any other string, or null, gives 0.
	 */
	private int inviteTypeOf(String type) {
		int inviteType = 0;
		if ("sina_weibo".equals(type)) {
			inviteType = 1;
		} else if ("facebook".equals(type)) {
			inviteType = 2;
		}
		return inviteType;
	}
}
