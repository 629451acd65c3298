/*
 * Shows the signed-in user's friends in two sections, a horizontal strip of avatars from pending
 * friend requests, and a nickname search over the loaded friends. Each initData run binds the
 * views, starts the friend and friend-request loads, wires listeners and sets up the title bar,
 * and onResume repeats that run unless the page is destroyed. Friend lists are kept in
 * friendGroups under alsoKey and otherKey. A search copies matches into a separate map under
 * searchKey, and every display change goes through refreshAdapter, which builds a new CellAdapter
 * from buildItems. Failed loads turn the server error code into a toast message.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvotec.analytics.Analytics;
import com.lanvotec.util.DateUtils;
import com.lanvotec.util.KTLog;
import com.lanvotec.util.PreferenceUtil;
import com.elmetia.adapter.FriendItemView;
import com.elmetia.adapter.GameItemView;
import com.elmetia.adapter.PhotoItemView;
import com.elmetia.adapter.TitleItemView;
import com.elmetia.api.SdkApi;
import com.elmetia.core.BaseCell;
import com.elmetia.core.ChannelConfig;
import com.elmetia.core.ErrorCodes;
import com.elmetia.core.CellAdapter;
import com.elmetia.core.NewsStatus;
import com.elmetia.events.NewsManager;
import com.elmetia.manager.UserManager;
import com.elmetia.res.AppResources;
import com.elmetia.model.BaseInfo;
import com.elmetia.model.FriendRequest;
import com.elmetia.model.UserModel;
import com.elmetia.model.UserProfile;
import com.elmetia.network.Response;
import com.elmetia.network.ResponseListener;
import com.elmetia.response.parse.FriendRequestPagination;
import com.elmetia.response.parse.UserListResponse;
import com.elmetia.widget.HorizontalListView;
import com.elmetia.widget.TouchFeedbackListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Registers itself as a NewsManager listener and stores itself in the static instance field on
 * construction, so instance refers to the most recently constructed page.
 */
public class FriendsPage extends BasePage implements NewsManager.Listener {
    private ListView friendsListView;
    private View addFriendsButton;

    private LinearLayout userHeaderLayout;
    private HorizontalListView requestUsersList;

    private EditText searchInput;
    private TextView searchButton;
    private ImageView clearButton;

    /**
     * Replaced with a new empty map at the start of every loadFriendsList, so until the first
     * response arrives it holds no groups; filterFriends and showAllFriends read whatever it holds
     * at the moment they run.
     */
    private HashMap<String, ArrayList<UserProfile>> friendGroups;
    /**
     * alsoKey holds the users from the listFriends call made with 0, otherKey those from the call
     * made with 1, and searchKey the filtered list that filterFriends builds in its own map.
     */
    private final String alsoKey = "also";
    private final String otherKey = "other";
    private final String searchKey = "search";

    public static FriendsPage instance;

    /**
     * Set to false by the constructor; while false, setupTitleBar clears the right-hand icon and
     * text, and while true, onPause sets UserProfilePage.loggedIn.
     */
    private boolean useCustomTitle;

    public FriendsPage() {
        super(true);
        useCustomTitle = false;
        instance = this;
        NewsManager.getInstance().addListener(this);
    }

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutIds.friendsPage;
    }

    @Override
    protected void initViews(View contentView) {
    }

    @Override
    protected void initData() {
        // Because onResume also calls initData, the whole bind, load, listen and title sequence
        // runs again on every resume, and each run replaces the list adapters.
        initPage();
    }

    /**
     * Views are bound before data loads because the load callbacks write into friendsListView and
     * requestUsersList.
     */
    private void initPage() {
        this.bindViews();
        this.loadData();
        // Listeners are attached after bindViews because they dereference the view fields that
        // bindViews assigns.
        this.setListeners();
        this.setupTitleBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // News state is pushed to onNewsChanged before the destroyed check, so it runs even when
        // the reload below is skipped.
        onNewsChanged(NewsStatus.getInstance().hasNews());
        // A destroyed page does not reload; the network callbacks also check isDestroyed before
        // touching views.
        if (isDestroyed()) {
            return;
        }
        initData();
    }

    @Override
    public void onDisplayChanged(boolean isDisplay) {
        if (isDisplay) {
            onNewsChanged(NewsStatus.getInstance().hasNews());
        }
    }

    /**
     * Looks up every view from the page root and stores it in a field used by the listeners and
     * the load callbacks.
     */
    public void bindViews() {
        Activity activity = getActivity();

        this.friendsListView = (ListView) getRootView()
                .findViewById(AppResources.ViewIds.friendsList);
        this.requestUsersList = (HorizontalListView) getRootView()
                .findViewById(AppResources.ViewIds.requestUsersList);
        this.userHeaderLayout = (LinearLayout) getRootView()
                .findViewById(AppResources.ViewIds.requestUsersLayout);
        this.addFriendsButton = getRootView().findViewById(
                AppResources.ViewIds.addFriendsButton);
        this.searchButton = (TextView) getRootView().findViewById(AppResources.ViewIds.searchButton);
        this.clearButton = (ImageView) getRootView().findViewById(AppResources.ViewIds.clearButton);
        this.searchInput = (EditText) getRootView().findViewById(AppResources.ViewIds.searchInput);
        // Sets the search label, but the next line hides the button, so it starts hidden until the
        // input gets text.
        updateSearchButton(true);
        this.searchButton.setVisibility(View.GONE);
    }

    public void loadData() {
        // The two loads run independently, and either response may arrive first; each updates its
        // own list view.
        this.loadFriendsList();
        this.loadFriendRequests();
    }


    public void setListeners() {
        final Activity mActivity = getActivity();

        userHeaderLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HashMap<String, String> hash = new HashMap<String, String>();
                // The analytics event carries a single tag, newrequest=new, before the request
                // list page opens.
                hash.put("newrequest", "new");
                Analytics.logMultiTagsEvent(getActivity(), "sdk_community_click_userpage_userhead", hash);
                // 跳转到验证列表页
                openPage(new FriendRequestListPage());
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The soft keyboard is hidden only when a view holds focus, since that view
                // supplies the window token.
                if (mActivity.getCurrentFocus() != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) mActivity
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(mActivity
                                    .getCurrentFocus().getWindowToken(),
                            0);
                }

                String keyword = searchInput.getText().toString();
                // Filtering runs only on an explicit search click, never on each keystroke; an
                // empty or over-long keyword shows a toast instead.
                if (validateKeyword(keyword)) {
                    filterFriends(keyword);
                }
            }
        });

        searchButton.setOnTouchListener(new TouchFeedbackListener());

        // Does the same as the title bar action added in setupTitleBar: logs add=friends list and
        // opens SnsFriendSourcePage.
        addFriendsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HashMap<String, String> hash = new HashMap<String, String>();
                hash.put("add", "friends list");
                Analytics.logMultiTagsEvent(getActivity(),
                        "sdk_community_friends_action", hash);
                SnsFriendSourcePage page = new SnsFriendSourcePage();
                openPage(page);
            }
        });

        addFriendsButton.setOnTouchListener(new TouchFeedbackListener());

        clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged with an empty string, which restores
                // the unfiltered list.
                searchInput.setText("");
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            // Empty input hides the clear and search buttons and redisplays every loaded friend;
            // any other input shows both buttons with the search label.
            public void afterTextChanged(Editable s) {
                if (searchInput.getText().toString().length() == 0) {
                    clearButton.setVisibility(View.INVISIBLE);
                    searchButton.setVisibility(View.GONE);
                    showAllFriends();
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    updateSearchButton(true);
                }
            }
        });
    }

    public void setupTitleBar() {
        TitleBarInfo titleInfo = getTitleBarInfo();
        titleInfo.title = getActivity().getResources().getString(
                AppResources.StringIds.friendsTitle);
        // The right-hand title slot is cleared unless useCustomTitle is set, so the default title
        // bar shows only the title and the added action.
        if (!useCustomTitle) {
            titleInfo.rightIconRes = -1;
            titleInfo.rightText = null;
        }

        // Uses a normal and a pressed drawable and repeats the addFriendsButton behaviour, so both
        // entry points log the same event.
        this.addTitleAction(AppResources.DrawableIds.addFriendsIcon,
                AppResources.DrawableIds.addFriendsIconPressed, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> hash = new HashMap<String, String>();
                        hash.put("add", "friends list");
                        Analytics.logMultiTagsEvent(getActivity(),
                                "sdk_community_friends_action", hash);
                        SnsFriendSourcePage page = new SnsFriendSourcePage();
                        openPage(page);
                    }
                });
        applyTitleBar(titleInfo);
    }

    /**
     * Reuses the current TitleBarInfo and changes only its title, leaving the actions set by
     * setupTitleBar in place.
     */
    public void setTitle(String title) {
        TitleBarInfo titleInfo = getTitleBarInfo();
        titleInfo.title = title;
        applyTitleBar(titleInfo);
    }

    @Override
    public int[] getClickableIds() {
        return null;
    }

    @Override
    public boolean onNewsChanged(boolean hasNews) {
        return false;
    }

    /**
     * Does nothing while searchButton is unbound; true shows the button with the search label,
     * false hides it with the idle label.
     */
    private void updateSearchButton(boolean isSearch) {
        final Activity mActivity = getActivity();

        if (searchButton != null) {
            if (isSearch) {
                String label = mActivity.getString(
                        AppResources.StringIds.searchLabel);
                searchButton.setText(label);
                searchButton.setVisibility(View.VISIBLE);
            } else {
                String label = mActivity.getString(
                        AppResources.StringIds.searchIdleLabel);
                searchButton.setText(label);
                searchButton.setVisibility(View.GONE);
            }
        }
    }

    private void showAllFriends() {
        setTitle(BasePage.getActivity().getResources().getString(
                AppResources.StringIds.friendsTitle));
        // Rebuilds from friendGroups as currently loaded, so a list fetched after the search
        // started is shown too.
        refreshAdapter(friendGroups, false);
    }

    /**
     * Matches by case-sensitive substring with indexOf, so keyword "an" matches nickname "Hannah"
     * but not "ANNA"; matches from alsoKey come before those from otherKey.
     */
    private void filterFriends(String keyword) {
        this.setTitle(BasePage.getActivity().getResources().getString(
                AppResources.StringIds.searchResultsTitle));
        HashMap<String, ArrayList<UserProfile>> searchFriends = new HashMap<String, ArrayList<UserProfile>>();
        ArrayList<UserProfile> friend = new ArrayList<UserProfile>();
        // A missing group contributes nothing, so a search before the lists load gives an empty
        // result.
        if (friendGroups.get(alsoKey) != null) {
            for (UserProfile user : friendGroups.get(alsoKey)) {
                if (user.getNickName().indexOf(keyword) != -1) {
                    friend.add(user);
                }
            }
        }

        if (friendGroups.get(otherKey) != null) {
            for (UserProfile user : friendGroups.get(otherKey)) {
                if (user.getNickName().indexOf(keyword) != -1) {
                    friend.add(user);
                }
            }
        }
        // An empty result still refreshes the adapter; buildItems then returns no cells, so the
        // list goes blank rather than keeping the old rows.
        if (friend.size() == 0) {
            Toast.makeText(
                    getActivity(),
                    getActivity().getResources().getString(
                            AppResources.StringIds.noSearchResults), Toast.LENGTH_SHORT).show();
        }
        searchFriends.put(searchKey, friend);
        refreshAdapter(searchFriends, true);
    }

    /**
     * Accepts lengths 1 to 100 inclusive: "" gets the empty-keyword toast, 100 characters pass,
     * and 101 characters get the length message formatted with 1 and 100.
     */
    private boolean validateKeyword(String keyword) {
        Activity mActivity = getActivity();
        String message;
        if (keyword == null || keyword.length() < 1) {
            message = mActivity.getString(AppResources.StringIds.keywordEmpty);
            showToast(message);
            return false;
        } else if (keyword.length() > 100) {
            String labelFormat = mActivity
                    .getString(AppResources.StringIds.keywordLengthFormat);
            message = String.format(labelFormat, 1, 100);
            showToast(message);
            return false;
        }
        return true;
    }

    /**
     * A null message shows no toast.
     */
    private void showToast(String message) {
        if (message != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The listFriends call with 0 fills alsoKey; only on its success is the call with 1 made, and
     * the list is drawn only after both succeed. If the second call fails, no toast is shown and
     * nothing is drawn.
     */
    protected void loadFriendsList() {
        friendGroups = new HashMap<String, ArrayList<UserProfile>>();
        SdkApi.getInstance().listFriends(String.valueOf(BaseInfo.gameId),
                UserManager.getInstance().getUserToken(),
                ChannelConfig.channelId, "android", 0,
                new ResponseListener() {

                    @Override
                    public void onResponse(final Response responseObject4AlsoPlaying) {
                        // Responses that arrive after the page is destroyed are dropped before any
                        // view or field is touched.
                        if (!isDestroyed()) {
                            if (responseObject4AlsoPlaying.isSuccess()) {
                                final UserListResponse pagination4AlsoPlaying = (UserListResponse) responseObject4AlsoPlaying
                                        .parse();

                                // The first group is stored before the second request, so
                                // friendGroups holds only alsoKey while that request is in flight.
                                friendGroups.put(alsoKey,
                                        pagination4AlsoPlaying.getUsers());

                                SdkApi.getInstance().listFriends(
                                        String.valueOf(BaseInfo.gameId),
                                        UserManager.getInstance().getUserToken(),
                                        ChannelConfig.channelId, "android", 1,
                                        new ResponseListener() {

                                            @Override
                                            public void onResponse(Response responseObject4Other) {
                                                if (!isDestroyed()) {
                                                    if (responseObject4Other
                                                            .isSuccess()) {
                                                        UserListResponse pagination4Other = (UserListResponse) responseObject4Other
                                                                .parse();

                                                        friendGroups.put(
                                                                otherKey,
                                                                pagination4Other
                                                                        .getUsers());

                                                        // The list is drawn only here, once both groups are
                                                        // present.
                                                        refreshAdapter(
                                                                friendGroups,
                                                                false);
                                                    }
                                                }
                                            }
                                        });
                            } else {

                                // The server message is the fallback text, and the switch below
                                // replaces it for known codes.
                                final Activity mActivity = getActivity();
                                String message = responseObject4AlsoPlaying
                                        .getMessage();
                                // The failure is logged with its error code before the message is
                                // chosen.
                                KTLog.e("YpMyFirendsPage",
                                        "get friendslist, errorCode = "
                                                + responseObject4AlsoPlaying
                                                .getErrorCode());
                                switch (responseObject4AlsoPlaying
                                        .getErrorCode()) {
                                    case 10101:
                                        message = mActivity
                                                .getString(AppResources.StringIds.error10101);
                                        break;
                                    // A message of "0" gives the plain frozen text; any other
                                    // message is parsed as seconds and multiplied by 1000 to get
                                    // milliseconds for Date, so "1000" becomes Date(1000000)
                                    // before DateUtils formats it into the until-format string. A
                                    // non-numeric message makes Long.parseLong throw
                                    // NumberFormatException.
                                    case 150105:
                                        String labelFormateFreaze;
                                        if ("0".equals(responseObject4AlsoPlaying
                                                .getMessage())) {
                                            labelFormateFreaze = mActivity
                                                    .getString(AppResources.StringIds.accountFrozen);
                                        } else {
                                            labelFormateFreaze = mActivity
                                                    .getString(AppResources.StringIds.accountFrozenUntil);
                                            Date unFreazeDate = new Date(
                                                    Long.parseLong(responseObject4AlsoPlaying
                                                            .getMessage()) * 1000);
                                            String unFreazeDateStr = DateUtils.formatDate(
                                                    mActivity, unFreazeDate);
                                            labelFormateFreaze = String.format(
                                                    labelFormateFreaze,
                                                    unFreazeDateStr);
                                        }
                                        message = labelFormateFreaze;

                                        break;
                                    case 150106:
                                        message = mActivity
                                                .getString(AppResources.StringIds.error150106);
                                        break;
                                    case 150107:
                                        message = mActivity
                                                .getString(AppResources.StringIds.error150107);
                                        break;
                                    case 150108:
                                        message = mActivity
                                                .getString(AppResources.StringIds.error150108);
                                        break;
                                    case 150109:
                                        message = mActivity
                                                .getString(AppResources.StringIds.error150109);
                                        break;
                                    case 150301:
                                        message = mActivity
                                                .getString(AppResources.StringIds.error150301);
                                        break;
                                    case 150402:
                                        labelFormateFreaze = mActivity
                                                .getString(AppResources.StringIds.error150402);
                                        message = labelFormateFreaze;
                                        break;
                                    // Looks up the decimal form of the code, such as "150200", in
                                    // ErrorCodes.getMessages, and falls back to the unknown-error
                                    // string.
                                    default:
                                        HashMap<String, String> messageMap = ErrorCodes
                                                .getMessages();
                                        String key = responseObject4AlsoPlaying
                                                .getErrorCode() + "";
                                        if (messageMap.containsKey(key)) {
                                            message = messageMap.get(key);
                                        } else {
                                            message = mActivity
                                                    .getString(AppResources.StringIds.unknownError);
                                        }
                                        break;
                                }

                                // Codes 150104 and 150101 also clear the current user, and the
                                // toast below is still shown.
                                if (responseObject4AlsoPlaying.getErrorCode() == 150104
                                        || responseObject4AlsoPlaying
                                        .getErrorCode() == 150101) {
                                    UserManager.getInstance().setCurrentUser(
                                            null);
                                }

                                Toast.makeText(mActivity, message,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * Turns the groups into list cells: a TitleItemView header followed by one cell per user, or
     * no cells at all when the chosen groups are empty.
     */
    private ArrayList<BaseCell> buildItems(
            HashMap<String, ArrayList<UserProfile>> friendGroups, boolean isSearch) {
        ArrayList<BaseCell> itemArray = new ArrayList<BaseCell>();
        ArrayList<UserProfile> alsoPlayingFriends;
        ArrayList<UserProfile> otherFriends;
        // The empty hint is hidden on every rebuild and shown again only in the no-friends case
        // below.
        getRootView().findViewById(AppResources.ViewIds.emptyHint).setVisibility(View.GONE);
        if (isSearch) {
            ArrayList<UserProfile> friendList = friendGroups.get(searchKey);
            if (friendList == null || friendList.size() == 0) {
                return itemArray;
            }
            // Search results get the friends title header, and each result uses FriendItemView
            // whichever group it came from.
            String title = BasePage.getActivity().getResources().getString(
                    AppResources.StringIds.friendsTitle);
            TitleItemView titleItemView = new TitleItemView(title);
            itemArray.add(titleItemView);

            for (UserProfile friend : friendList) {
                FriendItemView friendItemView = new FriendItemView(this,
                        friend);
                itemArray.add(friendItemView);
            }

        } else {
            alsoPlayingFriends = friendGroups.get(alsoKey);
            otherFriends = friendGroups.get(otherKey);

            // Counts as empty only when both groups are null or empty.
            if ((alsoPlayingFriends == null || alsoPlayingFriends.size() == 0)
                    && (otherFriends == null || otherFriends.size() == 0)) {
                // Reads a cached request count, stored as a string under a key that ends with the
                // current user id, with "0" as the default. The hint appears only if that count is
                // 0 or less and there is no news, so a stored "3" keeps it hidden.
                String unreadCount = PreferenceUtil.getString(getActivity(), "rms_community_datacache_type", "rms_community_datacache_name_friendship_request_count"
                        + UserManager.getInstance().getCurrentUser().userId, "0");

                if (Integer.parseInt(unreadCount) <= 0 && !(NewsStatus.getInstance().hasNews())) {
                    getRootView().findViewById(AppResources.ViewIds.emptyHint).setVisibility(View.VISIBLE);
                }

                return itemArray;
            }

            // Also-playing friends are rendered with FriendItemView, which is given this page,
            // under the also-playing header.
            if (alsoPlayingFriends == null || alsoPlayingFriends.size() == 0) {
            } else {
                String title = BasePage.getActivity().getResources()
                        .getString(AppResources.StringIds.alsoPlayingTitle);
                TitleItemView titleItemView = new TitleItemView(title);
                itemArray.add(titleItemView);
                for (UserProfile friend : alsoPlayingFriends) {
                    FriendItemView friendItemView = new FriendItemView(this,
                            friend);
                    itemArray.add(friendItemView);
                }
            }

            // The second group is rendered with GameItemView, which receives only the user.
            if (otherFriends == null || otherFriends.size() == 0) {
            } else {
                String title = BasePage.getActivity().getResources()
                        .getString(AppResources.StringIds.otherFriendsTitle);
                TitleItemView titleItemView = new TitleItemView(title);
                itemArray.add(titleItemView);
                for (UserProfile friend : otherFriends) {
                    GameItemView friendItemView = new GameItemView(friend);
                    itemArray.add(friendItemView);
                }
            }
        }

        return itemArray;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (useCustomTitle) {
            // Sets UserProfilePage.loggedIn on pause only for the custom-title variant.
            UserProfilePage.loggedIn = true;
        }
    }

    /**
     * Builds a new adapter from the current models on every call and replaces the one already on
     * friendsListView.
     */
    private void refreshAdapter(HashMap<String, ArrayList<UserProfile>> models, boolean isSearch) {
        CellAdapter adapter = new CellAdapter(getActivity(), friendsListView, buildItems(models, isSearch));
        friendsListView.setAdapter(adapter);
    }


    private void loadFriendRequests() {
        final Activity mActivity = getActivity();
        // Sends the game id, the user token and the string arguments "0", "20" and "0"; the result
        // fills only the horizontal avatar strip.
        SdkApi.getInstance().getFriendRequests("" + BaseInfo.gameId, UserManager.getInstance().getUserToken(), String.valueOf(0), String.valueOf(20),
                String.valueOf(0), new ResponseListener() {

                    @Override
                    public void onResponse(final Response responseObject) {
                        if (!isDestroyed()) {
                            // The response is handled inside runOnUiThread, since it updates views
                            // and shows toasts.
                            mActivity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    if (responseObject.isSuccess()) {
                                        FriendRequestPagination pagination = (FriendRequestPagination) responseObject.parse();

                                        ArrayList<FriendRequest> requestArray = pagination.getRequests();
                                        // Global news status is set to whether the response holds
                                        // at least one request, and buildItems reads that status
                                        // when deciding whether to show the empty hint.
                                        NewsStatus.getInstance().setHasNews(requestArray.size() > 0);

                                        ArrayList<UserModel> requestUserArray = new ArrayList<UserModel>();
                                        for (FriendRequest request : requestArray) {
                                            UserModel model = new UserModel();

                                            // Only the avatar URL is copied into each UserModel; a
                                            // request with no user gives a model whose headUrl is
                                            // null.
                                            model.headUrl = request.getUser() != null ? request.getUser().getHeadUrl() : null;

                                            requestUserArray.add(model);
                                        }
                                        showRequestUsers(requestUserArray);
                                    } else {

                                        final Activity mActivity = getActivity();
                                        String message = responseObject.getMessage();
                                        KTLog.e("YpMyFirendsPage",
                                                "get friendslist, errorCode = " + responseObject.getErrorCode());
                                        // Uses the same mapping as loadFriendsList except that
                                        // 10101 has no case here, so it goes through the default
                                        // lookup.
                                        switch (responseObject.getErrorCode()) {
                                            case 150105:
                                                String labelFormateFreaze;
                                                if ("0".equals(responseObject.getMessage())) {
                                                    labelFormateFreaze = mActivity.getString(AppResources.StringIds.accountFrozen);

                                                } else {
                                                    labelFormateFreaze = mActivity.getString(AppResources.StringIds.accountFrozenUntil);
                                                    Date unFreazeDate = new Date(Long.parseLong(responseObject.getMessage()) * 1000);
                                                    String unFreazeDateStr = DateUtils.formatDate(mActivity, unFreazeDate);
                                                    labelFormateFreaze = String.format(labelFormateFreaze, unFreazeDateStr);
                                                }
                                                message = labelFormateFreaze;

                                                break;
                                            case 150106:
                                                message = mActivity.getString(AppResources.StringIds.error150106);
                                                break;
                                            case 150107:
                                                message = mActivity.getString(AppResources.StringIds.error150107);
                                                break;
                                            case 150108:
                                                message = mActivity.getString(AppResources.StringIds.error150108);
                                                break;
                                            case 150109:
                                                message = mActivity.getString(AppResources.StringIds.error150109);
                                                break;
                                            case 150301:
                                                message = mActivity.getString(AppResources.StringIds.error150301);
                                                break;
                                            case 150402:

                                                labelFormateFreaze = mActivity.getString(AppResources.StringIds.error150402);
                                                message = labelFormateFreaze;
                                                break;
                                            default:
                                                HashMap<String, String> messageMap = ErrorCodes.getMessages();
                                                String key = responseObject.getErrorCode() + "";
                                                if (messageMap.containsKey(key)) {
                                                    message = messageMap.get(key);
                                                } else {
                                                    message = mActivity.getString(AppResources.StringIds.unknownError);
                                                }
                                                break;
                                        }

                                        // As in loadFriendsList, codes 150104 and 150101 clear the
                                        // current user.
                                        if (responseObject.getErrorCode() == 150104
                                                || responseObject.getErrorCode() == 150101) {
                                            UserManager.getInstance().setCurrentUser(null);
                                        }

                                        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    }
                });
    }

    /**
     * An empty list hides the header row.
     */
    private void showRequestUsers(ArrayList<UserModel> friendRequestList) {
        final Activity mActivity = getActivity();

        if (friendRequestList.size() == 0) {
            userHeaderLayout.setVisibility(View.GONE);
            System.out.println("===============================generateItems===");
        } else {
            userHeaderLayout.setVisibility(View.VISIBLE);
        }

        // application list
        ArrayList<BaseCell> userItemList = new ArrayList<BaseCell>();
        int len = (friendRequestList == null) ? 0 : friendRequestList.size();
        for (int i = 0; i < len; i++) {
            UserModel userModel = friendRequestList.get(i);
            // One PhotoItemView per model, in the order the requests were returned.
            userItemList.add(new PhotoItemView(userModel));
        }

        // A new adapter is created on every call and replaces the old one on requestUsersList.
        CellAdapter mUsersAdapter = new CellAdapter(mActivity, requestUsersList, userItemList);

        requestUsersList.setAdapter(mUsersAdapter);
    }
}
