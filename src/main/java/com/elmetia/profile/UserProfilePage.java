/*
 * Shows a user's profile, either the signed-in user's own or another user's, with avatar,
 * nickname, gender, city, four counters and a horizontal list of that user's games. The
 * constructor picks the mode and subscribes to notifier singletons. initViews then either opens
 * the login page when there is no user, or finds the views and binds them. Binding fetches the
 * user through SdkApi, copies the result into the shared UserModel, fills the views and then
 * requests the game list. onResume replays changes the notifiers queued while the page was hidden,
 * and the follow button and its loading view send or delete friend requests.
 */
package com.elmetia.profile;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvotec.analytics.Analytics;
import com.lanvotec.util.KTLog;
import com.lanvotec.util.bitmap.BitmapCallback;
import com.elmetia.adapter.GameItem;
import com.elmetia.api.SdkApi;
import com.elmetia.callback.FinishCallback;
import com.elmetia.core.AppContext;
import com.elmetia.core.BaseCell;
import com.elmetia.core.ChannelConfig;
import com.elmetia.core.ErrorCodes;
import com.elmetia.core.CellAdapter;
import com.elmetia.core.ModuleStatus;
import com.elmetia.core.StateManager;
import com.elmetia.login.LoginDialogHelper;
import com.elmetia.manager.AvatarLoader;
import com.elmetia.manager.ChangeNotifier;
import com.elmetia.manager.LoginNotifier;
import com.elmetia.manager.ActionNotifier;
import com.elmetia.manager.PaginationNotifier;
import com.elmetia.manager.ProfileChange;
import com.elmetia.manager.RelationNotifier;
import com.elmetia.manager.SettingsManager;
import com.elmetia.manager.UserManager;
import com.elmetia.model.BaseInfo;
import com.elmetia.model.FeedItem;
import com.elmetia.model.GameSummary;
import com.elmetia.model.Topic;
import com.elmetia.model.UserModel;
import com.elmetia.network.Response;
import com.elmetia.network.ResponseListener;
import com.elmetia.res.AppResources.DrawableIds;
import com.elmetia.res.AppResources.LayoutIds;
import com.elmetia.res.AppResources.StringIds;
import com.elmetia.res.AppResources.ViewIds;
import com.elmetia.response.parse.GameListPagination;
import com.elmetia.response.parse.Pagination;
import com.elmetia.tools.ImageLoader;
import com.elmetia.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Callbacks arrive only from the notifiers subscribed for the page's mode, but onResume asks every
 * one of the six for a pending change regardless of mode.
 */
public class UserProfilePage extends ListPageBase implements PaginationNotifier.PaginationListener,
        LoginNotifier.LoginListener, RelationNotifier.RelationListener, ActionNotifier.ActionListener,
        ChangeNotifier.ChangeListener, UserManager.UserChangeListener {

    /**
     * Static, so every instance shares one value. It is written by the own-profile constructor, by
     * onLoginStateChanged, and when one's own profile opens the topic or praise page.
     */
    public static boolean loggedIn;
    private UserModel userModel;
    private HorizontalListView gameListView;
    private ImageView avatarView;
    private TextView nameText;
    private TextView titleText;
    private TextView locationText;
    private TextView bioText;
    private TextView followerCountText;
    private TextView friendCountText;
    private TextView topicCountText;
    private TextView praiseCountText;
    private View topicRow;
    private View praiseRow;
    private View mapRow;
    private View settingsRow;
    private View chatRow;
    private ImageView actionButton;
    private ImageView loadingView;
    private TextView labelFirst;
    private TextView labelSecond;
    private TextView labelThird;
    private AdapterView.OnItemClickListener gameItemClickListener;
    private View editRow;
    /**
     * Set only by the three-argument constructor and never changed afterwards. It decides listener
     * registration, title bar, row visibility, the follow button (own profile passes -1, which
     * hides it) and the analytics "from" tag.
     */
    private boolean isMyProfile;

    /**
     * Own-profile mode resets the shared loggedIn flag, then sets it true only when a model was
     * passed, and joins five notifiers. Other-user mode joins only ActionNotifier and logs a
     * profile-appear event tagged from=others when reporting is enabled and a model exists.
     */
    public UserProfilePage(boolean isSubPage, UserModel userModel, boolean isMyProfile) {
        super(isSubPage);
        this.userModel = userModel;
        this.isMyProfile = isMyProfile;
        if (this.isMyProfile) {
            loggedIn  = false;
            UserManager.getInstance().addListener(this);
            LoginNotifier.getInstance().addListener(this);
            ChangeNotifier.getInstance().addListener(this);
            PaginationNotifier.getInstance().addListener(this);
            RelationNotifier.getInstance().addListener(this);
            if (this.userModel != null) {
                loggedIn  = true;
            }
        } else {
            ActionNotifier.getInstance().addListener(this);
            if (ChannelConfig.reportEnabled && userModel != null) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("from", "others");
                Analytics.logMultiTagsEvent(AppContext.getContext(), "sdk_community_appear_profile", map);
            }
        }
    }

    /**
     * isMyProfile keeps its default false in this constructor, so the own-profile branch never
     * runs here: only ActionNotifier is subscribed, and the analytics event fires whenever
     * analytics is on and a user was passed.
     */
    public UserProfilePage(boolean isSubPage, final UserModel userModel) {
        super(isSubPage);
        this.userModel = userModel;
        if (this.isMyProfile) {
            loggedIn  = false;
            UserManager.getInstance().addListener(this);
            LoginNotifier.getInstance().addListener(this);
            ChangeNotifier.getInstance().addListener(this);
            PaginationNotifier.getInstance().addListener(this);
            RelationNotifier.getInstance().addListener(this);
            if (this.userModel != null) {
                loggedIn  = true;
            }
        } else {
            ActionNotifier.getInstance().addListener(this);
            if (ChannelConfig.reportEnabled && userModel != null) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("from", "others");
                Analytics.logMultiTagsEvent(AppContext.getContext(), "sdk_community_appear_profile", map);
            }
        }
        
    }

    @Override
    protected void initViews(View rootView) {
        ViewGroup loginView = (ViewGroup)rootView.findViewById(ViewIds.profileContainer);
        ViewGroup noLoginView = (ViewGroup)rootView.findViewById(ViewIds.guestContainer);
        if (userModel == null) {
            if (!PageStack.hasPage(LoginPage.class)) {
                LoginPage loginPage = new LoginPage(true);
                openPage(loginPage);
            }
        } else {
            loginView.setVisibility(View.VISIBLE);
            noLoginView.setVisibility(View.INVISIBLE);
            setupViews(loginView);
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.userProfile;
    }

    /**
     * The own profile is a tab's root page (not a sub page); its title bar carries the edit action.
     */
    @Override
    protected boolean shouldShowTitleBar() {
        return true;
    }

    @Override
    protected void onPreInit() {

    }

    /**
     * Applies the current module status first so the row icons are right before the network data
     * arrives. Both branches end in loadUserData(false), so the game list is requested only after
     * user info succeeds.
     */
    private void bindProfileState() {
        Activity mActivity = BasePage.getActivity();
        onStatusChanged(StateManager.getInstance().getStatus());
        if (isMyProfile) {
            setupSelfTitleBar();
            // userModel is non-null here because initViews checked it. TextUtils.isEmpty also
            // treats a null email as empty, so the edit row shows for both.
            editRow.setVisibility(TextUtils.isEmpty(userModel.email) ? View.VISIBLE : View.GONE);
            praiseRow.setVisibility(View.VISIBLE);
            chatRow.setVisibility(View.INVISIBLE);
            actionButton.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            settingsRow.setVisibility(View.VISIBLE);
            titleText.setText(mActivity.getString(StringIds.titleSelf));
            labelFirst.setText(mActivity.getString(StringIds.labelFirstSelf));
            labelSecond.setText(mActivity.getString(StringIds.labelSecondSelf));
            labelThird.setText(mActivity.getString(StringIds.labelThirdSelf));
            loadUserData(false);
        } else {
            setupOthersTitleBar();
            settingsRow.setVisibility(View.INVISIBLE);
            editRow.setVisibility(View.GONE);
            praiseRow.setVisibility(View.VISIBLE);
            chatRow.setVisibility(View.INVISIBLE);
            titleText.setText(mActivity.getString(StringIds.titleOthers));
            labelFirst.setText(mActivity.getString(StringIds.labelFirstOther));
            labelSecond.setText(mActivity.getString(StringIds.labelSecondOther));
            labelThird.setText(mActivity.getString(StringIds.labelThirdOther));
            loadUserData(false);
        }
        
        // Runs after either branch, so the settings and map rows always end GONE and override the
        // VISIBLE set for one's own profile above.
        settingsRow.setVisibility(View.GONE);
        mapRow.setVisibility(View.GONE);
    }

    private void setupViews(ViewGroup loginView) {
        // findViews must come first, since bindProfileState and the methods it triggers write
        // straight into the view fields.
        findViews(loginView);
        bindProfileState();
    }

    @Override
    public void onResume() {
        super.onResume();

        ProfileChange change = UserManager.getInstance().getPendingChange(this);
        if (change != null) {
            onLoginStateChanged(change.loggedIn);
        }

        change = ChangeNotifier.getInstance().getPendingChange(this);
        if (change != null) {
            onProfileChanged(change);
        }

        change = ActionNotifier.getInstance().getPendingChange(this);
        if (change != null) {
            onAction(change.action, change.data);
        }

        if (RelationNotifier.getInstance().getPendingChange(this) != null) {
            onRelationChanged();
        }

        onStatusChanged(StateManager.getInstance().getStatus());

        change = PaginationNotifier.getInstance().getPendingChange(this);
        if (change != null) {

            // The cast assumes the pending pagination data is a Pagination; onPaginationUpdated
            // ignores it and returns false.
            Pagination page = (Pagination) change.data;
            onPaginationUpdated(page);
        }
        refreshSubPage();
    }

    /**
     * Runs each time the page is shown again (onResume).
     */
    public void refreshSubPage() {
    }

    @Override
    public void onDisplayChanged(boolean isShow) {
        if (isShow) {
            if (userModel == null) {
                if (!PageStack.hasPage(LoginPage.class)) {
                    LoginPage loginPage = new LoginPage(true);
                    openPage(loginPage);
                }
            }
        }
    }

    /**
     * Style 0, no right icon and an empty subtitle are set before the edit action is added. The
     * edit action opens the same ProfileSettingsPage as the edit row, and applyTitleBar pushes the
     * finished info.
     */
    private void setupSelfTitleBar() {
        Activity mActivity = BasePage.getActivity();
        BasePage.TitleBarInfo info = getTitleBarInfo();
        info.title = mActivity.getString(StringIds.titleSelfBar);
        info.style = 0;
        info.rightIcon = null;
        info.subtitle = "";
        addTitleAction(DrawableIds.editIcon, DrawableIds.editIconPressed, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ProfileSettingsPage profileSettingsPage = new ProfileSettingsPage(true);
                openPage(profileSettingsPage);
            }
        });

        applyTitleBar(info);
    }

    private void setupOthersTitleBar() {
        Activity mActivity = BasePage.getActivity();
        BasePage.TitleBarInfo info = getTitleBarInfo();
        // Only the title is written; the other TitleBarInfo fields keep whatever getTitleBarInfo
        // returns.
        info.title = mActivity.getString(StringIds.titleOthersBar);
        applyTitleBar(info);
    }

    /**
     * All lookups are scoped to the logged-in container passed in. releaseViews nulls most of
     * these fields again, so they are valid only between a findViews call and teardown.
     */
    private void findViews(ViewGroup viewGroup) {
        avatarView = (ImageView) viewGroup.findViewById(ViewIds.avatar);
        nameText = (TextView) viewGroup.findViewById(ViewIds.name);
        locationText = (TextView) viewGroup.findViewById(ViewIds.location);
        bioText = (TextView) viewGroup.findViewById(ViewIds.bio);
        followerCountText = (TextView) viewGroup.findViewById(ViewIds.followerCount);
        topicCountText = (TextView) viewGroup.findViewById(ViewIds.topicCount);
        praiseCountText = (TextView) viewGroup.findViewById(ViewIds.praiseCount);
        friendCountText = (TextView) viewGroup.findViewById(ViewIds.friendCount);
        labelFirst = (TextView) viewGroup.findViewById(ViewIds.labelFirst);
        labelSecond = (TextView) viewGroup.findViewById(ViewIds.labelSecond);
        labelThird = (TextView) viewGroup.findViewById(ViewIds.labelThird);
        gameListView = (HorizontalListView)viewGroup.findViewById(ViewIds.gameList);

        topicRow = viewGroup.findViewById(ViewIds.topicRow);
        praiseRow = viewGroup.findViewById(ViewIds.praiseRow);
        mapRow = viewGroup.findViewById(ViewIds.mapRow);
        settingsRow = viewGroup.findViewById(ViewIds.settingsRow);
        chatRow = viewGroup.findViewById(ViewIds.chatRow);
        titleText = (TextView) viewGroup.findViewById(ViewIds.title);
        actionButton = (ImageView) viewGroup.findViewById(ViewIds.actionButton);
        loadingView = (ImageView) viewGroup.findViewById(ViewIds.loadingView);
        editRow =  viewGroup.findViewById(ViewIds.editRow);
    }

    private void refreshUserInfo(final boolean isUpdate) {
        final Activity mActivity = BasePage.getActivity();
        // Resetting to the default avatar first means a failed or slow load never leaves an
        // earlier user's bitmap showing.
        avatarView.setImageResource(DrawableIds.defaultAvatar);
        if (!TextUtils.isEmpty(userModel.headUrl)) {
            // A tap previews the full avatar only when a head URL exists; otherwise the listener
            // is removed so an old URL's preview cannot open.
            avatarView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ScreenshotPreviewPage previewPage = new ScreenshotPreviewPage(false, null, userModel.headUrl);
                    PageDialogHelper.showPage(previewPage);
                }
            });

            AvatarLoader.init();
            AvatarLoader.getInstance().load(ImageLoader.resolveUrl(userModel.headUrl), new BitmapCallback() {

                @Override
                public void onLoadFailed() {

                }

                @Override
                public void onLoaded(Bitmap data) {
                    // The bitmap is applied only when it is non-null and the page still lives;
                    // onLoadFailed does nothing, so the default avatar stays.
                    if (data != null && !isDestroyed()) {
                        avatarView.setImageBitmap(data);
                    }
                }
            });
        } else {
            avatarView.setOnClickListener(null);
        }
        nameText.setText(userModel.nickname);
        // locationText shows the gender label and bioText shows the city. A gender equal to the
        // "none" string leaves the field blank.
        if (userModel.getGenderLabel(mActivity).equals(mActivity.getString(StringIds.gender_none))) {
            locationText.setText("");
        } else {
            locationText.setText(userModel.getGenderLabel(mActivity));
        }

        // Both a null city and the literal text "null" blank the field, so the word "null" is
        // never displayed.
        if (userModel.city == null || "null".equals(userModel.city)) {
            bioText.setText("");
        } else {
            bioText.setText(userModel.city);
        }

        int topicCount = userModel.topicCount;
        // String concatenation turns each counter into decimal text, e.g. a topicCount of 7 shows
        // "7". The other views receive imageCount, beLikedCount and the friends count.
        topicCountText.setText("" + topicCount);
        followerCountText.setText("" + (userModel.imageCount));
        friendCountText.setText("" + userModel.beLikedCount);
        // A null friends list shows 0 instead of throwing.
        praiseCountText.setText("" + (userModel.friends == null ? 0 : userModel.friends.getCount()));
        // Own profile passes -1, which falls to the default branch and hides both the follow
        // button and the loading view.
        updateFollowState(isMyProfile ? -1 : userModel.followState);

        // Only a full refresh (isUpdate false) requests the game list again; an update refreshes
        // the text views alone.
        if (!isUpdate) {
            loadData();
        }
    }

    /**
     * 0 shows an enabled follow button. 1 hides the button and shows loadingView, whose click asks
     * to remove the friend. 2 shows the button disabled with the followed background. Any other
     * value, such as -1, hides both.
     */
    private void updateFollowState(int state) {
        switch (state) {
            case 0:
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setEnabled(true);
                loadingView.setVisibility(View.GONE);
                actionButton.setBackgroundResource(DrawableIds.followButtonBg);
                break;
            case 1:
                actionButton.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                break;
            case 2:
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setEnabled(false);
                loadingView.setVisibility(View.GONE);
                actionButton.setBackgroundResource(DrawableIds.followedButtonBg);
                break;
            default:
                actionButton.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * A null game list is treated as empty. The first page builds a new CellAdapter. Any later
     * page reuses the adapter already on the list, which assumes a first page was shown before.
     */
    private void showGames(ArrayList<GameSummary> games, int curPage) {
        Activity mActivity = BasePage.getActivity();
        ArrayList<BaseCell> gameItemList = new ArrayList<BaseCell>();
        // The list view is looked up from the root view on each call, not taken from the findViews
        // field.
        gameListView = (HorizontalListView)getRootView().findViewById(ViewIds.gameList);
        gameItemList.clear();

        // A null list gives len 0, so the first page still installs an adapter with no items.
        int len = (games == null) ? 0 : games.size();
        for (int i = 0; i < len; i++) {
            gameItemList.add(new GameItem(games.get(i)));
        }

        // The first page gets a fresh adapter; later pages refill the existing one.
        if (!isFirstPage(curPage)) {
            CellAdapter adapter = (CellAdapter) gameListView.getAdapter();
            adapter.clear();
            adapter.setItems(gameItemList);
        } else {
            CellAdapter adapter = new CellAdapter(mActivity, gameListView, gameItemList);
            gameListView.setAdapter(adapter);
        }
        // Attaches the item click listener only once per listener lifetime; later calls do
        // nothing.
        bindGameClick();
    }
    
    /**
     * The listener is built only while the field is null. releaseViews resets it, so the next
     * showGames after a teardown attaches a new one.
     */
    private void bindGameClick() {
        if (gameItemClickListener == null) {
            gameItemClickListener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // showGames only ever adds GameItem cells, which makes the cast hold. A null
                    // item, a null game or a null download URL each end the tap silently.
                    GameItem adapterItem = (GameItem) gameListView.getAdapter().getItem(position);
                    if(adapterItem != null){
                        GameSummary gameModel = adapterItem.getGame();
                        if(gameModel != null){
                            String url = gameModel.getDownloadUrl();
                            if(url != null)
                            {
                                // The cross-promotion event is tagged self or others by mode
                                // before the URL opens through an ACTION_VIEW intent.
                                HashMap<String,String> map = new HashMap<String,String>();
                                if(isMyProfile){
                                    map.put("from", "self");
                                }else{
                                    map.put("from", "others");
                                }
                                Analytics.logMultiTagsEvent(AppContext.getContext(), "sdk_community_profilepage_cross_promotion", map);
                                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                BasePage.getActivity().startActivity(it);
                            }
                        }
                    }
                }
            };
            gameListView.setOnItemClickListener(gameItemClickListener);
        }
    }
    
    @Override
    protected void loadData() {
        // The page number is captured before the async call, so the response is rendered for the
        // page it asked for even if the current page changes meanwhile.
        final int curPage = this.getCurrentPage();
        // Integer.valueOf throws NumberFormatException when userId is not numeric. The fixed
        // arguments after the page number are passed as they stand.
        SdkApi.getInstance().getUserGames(Integer.valueOf(userModel.userId), BaseInfo.gameId, String.valueOf(BaseInfo.gameGroupId), curPage,10, 0, 0,
                0L, new ResponseListener() {

                    @Override
                    public void onResponse(final Response responseObject) {
                        // A response that arrives after destruction is dropped; otherwise it is
                        // rendered on the UI thread.
                        if (!isDestroyed()) {
                            BasePage.getActivity().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // An unsuccessful response is dropped without a log line; only
                                    // a successful response that parses to null is logged.
                                    if (responseObject.isSuccess()) {
                                        GameListPagination pagination = (GameListPagination) responseObject.parse();
                                        if(pagination != null){
                                            ArrayList<GameSummary> gameList =  pagination.getGames();
                                            showGames(gameList, curPage);
                                        }else {
                                            KTLog.e("YpUserProfilePage", "getListData failed, errorCode = "
                                                    + responseObject.getErrorCode());
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
        
    }
    
    /**
     * Fetches the user and copies each field into the existing userModel instead of replacing it.
     * The object handed to UserManager.setCurrentUser is therefore the same one this page
     * renders. isUpdate true refreshes the text only; false also reloads the game list.
     */
    protected void loadUserData(final boolean isUpdate) {
        final Activity mActivity = BasePage.getActivity();
        SdkApi.getInstance().getUserInfo(BaseInfo.gameId,userModel.userId,new ResponseListener() {
            @Override
            public void onResponse(final Response responseObject) {
                if (!isDestroyed()) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (responseObject.isSuccess()) {
                                UserModel data = (UserModel) responseObject.parse();
                                // userModel is set to null in releaseViews, so a late response after
                                // teardown is skipped here as well.
                                if (data != null && userModel != null) {
                                    userModel.userId = data.userId;
                                    userModel.email = data.email;
                                    userModel.nickname = data.nickname;
                                    userModel.headUrl = data.headUrl;
                                    userModel.city = data.city;
                                    userModel.gender = data.gender;
                                    userModel.imageCount = data.imageCount;
                                    userModel.replyCount = data.replyCount;
                                    userModel.topicCount = data.topicCount;
                                    userModel.beLikedCount = data.beLikedCount;
                                    userModel.extraCount = data.extraCount;
                                    userModel.topicFollowCount = data.topicFollowCount;
                                    userModel.friends = data.friends;
                                    userModel.followState = data.followState;
                                    if (isMyProfile) {
                                        // The same object this page renders is handed over, so
                                        // onLoginStateChanged's identity check sees no change and
                                        // does not rebuild the page.
                                        UserManager.getInstance().setCurrentUser(userModel);

                                        // Keep the selected type one the user actually has, else fall back to the first.
                                        String type = SettingsManager.getInstance().getSelectedType();
                                        // Empty, null and the literal "null" all count as unset.
                                        // For example, a saved "x" with types ["a","b"] is not
                                        // found, so "a" is saved. With no types at all the saved
                                        // value is left as it was.
                                        if (type == null || "".equals(type) || "null".equals(type)) {
                                            if (userModel.getSnsTypes().size() > 0) {

                                                type = userModel.getSnsTypes().get(0);
                                                SettingsManager.getInstance().setSelectedType(type);
                                            }
                                        } else {
                                            boolean isExist = false;
                                            for (String t : userModel.getSnsTypes()) {
                                                if (t.equals(type)) {
                                                    isExist = true;
                                                    break;
                                                }
                                            }
                                            if (isExist == false && userModel.getSnsTypes().size() > 0) {
                                                type = userModel.getSnsTypes().get(0);
                                                SettingsManager.getInstance().setSelectedType(type);
                                            }
                                        }
                                    }
                                    // Reached only on success with live data, so a failed fetch
                                    // leaves the previous values on screen.
                                    refreshUserInfo(isUpdate);
                                }
                            } else {
                                KTLog.e("YpUserProfilePage", "getUserData failed, errorCode = "
                                        + responseObject.getErrorCode());

                                // Only error codes present in the ErrorCodes table produce a
                                // toast. The key is the code as decimal text, e.g. code 5 looks up
                                // "5"; any other code is only logged.
                                HashMap<String, String> codes = ErrorCodes.getMessages();
                                String codeKey = "" + responseObject.getErrorCode();
                                if (codes.containsKey(codeKey)) {
                                    String toastMsg = codes.get(codeKey);
                                    Toast.makeText(mActivity, toastMsg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Only one's own profile reacts, and only when the current user is another than the one shown
     * (a login or logout; the page's own profile refresh sets the same user). The model is re-read
     * from UserManager, and on logout each row's icon (topic, praise, map) is hidden. The page is
     * then rebuilt through initViews, which opens the login page if no current user remains.
     */
    @Override
    public synchronized boolean onLoginStateChanged(boolean isLoggedIn) {
        if (isMyProfile && UserManager.getInstance().getCurrentUser() != userModel) {
            userModel = UserManager.getInstance().getCurrentUser();
            if (isLoggedIn) {
                loggedIn = true;
            } else {
                loggedIn = false;
                if (topicRow != null) {
                    // Each icon is hidden only if its row exists and contains it, because a logout
                    // can arrive before findViews ever ran.
                    if (topicRow.findViewById(ViewIds.topicIcon) != null) {
                        topicRow.findViewById(ViewIds.topicIcon).setVisibility(View.GONE);
                    }
                }
                if (praiseRow != null) {
                    if (praiseRow.findViewById(ViewIds.praiseIcon) != null) {
                        praiseRow.findViewById(ViewIds.praiseIcon).setVisibility(View.GONE);
                    }
                }
                if (mapRow != null) {
                    if (mapRow.findViewById(ViewIds.mapIcon) != null) {
                        mapRow.findViewById(ViewIds.mapIcon).setVisibility(View.GONE);
                    }
                }
            }
            // Rebuilding reads the userModel just taken from UserManager; with none left,
            // initViews opens the login page.
            initViews(getRootView());
        }
        return false;
    }

    @Override
    public boolean onStatusChanged(ModuleStatus status) {
        if (isMyProfile) {
            if ((topicRow != null && praiseRow != null && mapRow != null)
                    && UserManager.getInstance().getCurrentUser() != null) {

                View topicImageview = topicRow.findViewById(ViewIds.topicIcon);
                View praiseImageview = praiseRow.findViewById(ViewIds.praiseIcon);
                View mapImageview = mapRow.findViewById(ViewIds.mapIcon);
                if (status.isTopicEnabled()) {
                    topicImageview.setVisibility(View.VISIBLE);
                } else {
                    topicImageview.setVisibility(View.GONE);
                }

                if (status.isMapEnabled()) {
                    mapImageview.setVisibility(View.VISIBLE);
                } else {

                    mapImageview.setVisibility(View.GONE);
                }

                if (status.isPraiseEnabled()) {
                    praiseImageview.setVisibility(View.VISIBLE);
                } else {
                    praiseImageview.setVisibility(View.GONE);
                }
            }
        }
        return false;
    }

    @Override
    protected boolean isPullRefreshEnabled() {
        return false;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public boolean onProfileChanged(ProfileChange change) {
        if (isMyProfile) {
            initViews(getRootView());
            UserManager.getInstance().setCurrentUser(UserManager.getInstance().getCurrentUser());
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // isMyProfile never changes after construction, so this takes the same branch the
        // constructor took.
        if (isMyProfile) {
            UserManager.getInstance().removeListener(this);
            LoginNotifier.getInstance().removeListener(this);
            ChangeNotifier.getInstance().removeListener(this);
            RelationNotifier.getInstance().removeListener(this);
        } else {
            ActionNotifier.getInstance().removeListener(this);
        }
        super.onDestroy();
    }

    @Override
    protected void releaseViews() {
        gameListView   = null;
        userModel = null;
        avatarView = null;
        nameText = null;
        titleText = null;
        locationText = null;
        bioText = null;
        followerCountText = null;
        friendCountText = null;
        topicCountText = null;
        topicRow = null;
        mapRow = null;
        praiseRow = null;
        chatRow = null;
        labelFirst = null;
        labelSecond = null;
        labelThird = null;
        gameItemClickListener = null;
    }

    @Override
    public boolean onAction(int action, Object data) {
        String userId = null;
        if (action == 4) {
            FeedItem topicModel = (FeedItem) data;
            UserModel user = topicModel.getCreator();
            userId = user.userId;
        } else if (action == 5) {
            Topic imageModel = (Topic) data;
            UserModel user = imageModel.getCreator();
            userId = user.userId;
        }
        if (userModel.userId.equals(userId)) {
            initViews(getRootView());
        }
        return false;
    }

    @Override
    public boolean onPaginationUpdated(Pagination page) {

        return false;
    }

    @Override
    public boolean onRelationChanged() {
        return false;
    }

    @Override
    public int[] getClickableIds() {
        return new int[] { ViewIds.topicRow, ViewIds.settingsRow, ViewIds.praiseRow, ViewIds.actionButton,
                ViewIds.loadingView, ViewIds.editRow };
    }

    /**
     * Routes clicks on the ids from getClickableIds.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.topicRow) {
            // When the topic page finishes, this page rebuilds, which refetches the user so topic
            // counts follow any changes made there.
            UserTopicsPage topicPage = new UserTopicsPage(userModel, isMyProfile, new FinishCallback() {
                @Override
                public void onFinish() {
                    initViews(getRootView());
                }
            });
            openPage(topicPage);
            if (isMyProfile) {
                loggedIn  = false;
            }
        } else if (id == ViewIds.settingsRow) {
            // The settings row has no action.
        } else if (id == ViewIds.praiseRow) {
            UserPraisePage praisePage = new UserPraisePage(userModel);
            openPage(praisePage);
            if (isMyProfile) {
                loggedIn  = false;
            }
        } else if (id == ViewIds.actionButton) {
            // Following needs a signed-in user; without one the login page opens, unless one is
            // already on the page stack.
            if (UserManager.getInstance().getCurrentUser() == null) {
                if (!PageStack.hasPage(LoginPage.class)) {
                    LoginPage loginPage = new LoginPage(true);
                    openPage(loginPage);
                }
            } else {
                // Sends the request with the session token. Success switches to state 2, a
                // disabled followed look. On failure the toast shows the server message, replaced
                // by the ErrorCodes text when the code is listed there.
                SdkApi.getInstance().sendFriendRequest(String.valueOf(BaseInfo.gameId),UserManager.getInstance().getUserToken(), userModel.userId, new ResponseListener() {
                    @Override
                    public void onResponse(Response responseObject) {
                        if (responseObject.isSuccess()) {
                            updateFollowState(2);
                            String toastMsg = BasePage.getActivity().getResources().getString(StringIds.followSuccess);
                            Toast.makeText(BasePage.getActivity(), toastMsg, Toast.LENGTH_SHORT).show();
                        } else {
                            String error_message = responseObject.getMessage();
                            HashMap<String, String> codes = ErrorCodes.getMessages();
                            String codeKey = "" + responseObject.getErrorCode();
                            if (codes.containsKey(codeKey)) {
                                error_message = codes.get(codeKey);
                            }
                            Toast.makeText(BasePage.getActivity(), error_message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        } else if (id == ViewIds.loadingView) {
            final Activity mActivity = BasePage.getActivity();
            
            // The confirmation names the profile's nickname. The friend is deleted only after the
            // dialog is confirmed, and success returns the button to state 0.
            String message = mActivity.getString(StringIds.confirmRemoveFriend, userModel.nickname);
            LoginDialogHelper.showConfirmDialog(mActivity, message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SdkApi.getInstance().deleteFriend(String.valueOf(BaseInfo.gameId),UserManager.getInstance()
                            .getUserToken(), userModel.userId, new ResponseListener() {
                        @Override
                        public void onResponse(Response responseObject) {
                            if (responseObject.isSuccess()) {
                                updateFollowState(0);
                                String toastMsg = BasePage.getActivity().getResources().getString(StringIds.removeFriendSuccess);
                                Toast.makeText(BasePage.getActivity(), toastMsg, Toast.LENGTH_SHORT).show();
                            } else {
                                String error_message = responseObject.getMessage();
                                HashMap<String, String> codes = ErrorCodes.getMessages();
                                String codeKey = "" + responseObject.getErrorCode();
                                if (codes.containsKey(codeKey)) {
                                    error_message = codes.get(codeKey);
                                }
                                Toast.makeText(BasePage.getActivity(), error_message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }, true);
        } else if( id == ViewIds.editRow){
            ProfileSettingsPage profileSettingsPage = new ProfileSettingsPage(true);
            openPage(profileSettingsPage);
        }
    }

    @Override
    protected Hashtable<String, Object> getAnalyticsParams() {
        // Returns null unless BaseInfo.isModuleOn(3) is true; otherwise a one-entry table with
        // analytics=profile.
        Hashtable<String, Object> extraParams = null;
        if (BaseInfo.isModuleOn(3)) {
            extraParams = new Hashtable<String, Object>();
            extraParams.put("analytics", "profile");
        }
        return extraParams;
    }

}
