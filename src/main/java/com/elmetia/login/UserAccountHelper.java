/*
 * Drives login, registration and SNS sign-in for the SDK's pages and keeps local account state in
 * step. Each login entry point records a login type in ChannelConfig, calls an SdkApi method and
 * moves back to the UI thread with runOnUiThread. Most outcomes then flow into
 * handleLoginResponse, which stores the user and notifies the OperationListener. When a logged-in
 * user has a blank nickname, handleLoginResponse runs updateUserFromSns instead; that method reads
 * the SNS profile and avatar through readSnsUserInfo and posts them to updateUserInfo. snsLogin
 * authorizes through authorizeSns first and, when the server login fails, opens a registration
 * page seeded with SNS data.
 */
package com.elmetia.login;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanvotec.plugin.KTPluginError;
import com.lanvotec.plugin.KTPluginExecutor;
import com.lanvotec.plugin.sns.KTSNS;
import com.lanvotec.plugin.sns.KTSNSAccount;
import com.lanvotec.plugin.sns.KTSNSUser;
import com.lanvotec.util.KTLog;
import com.lanvotec.util.bitmap.BitmapUtil;
import com.elmetia.account.OperationListener;
import com.elmetia.account.RegisterListener;
import com.elmetia.manager.SettingsManager;
import com.elmetia.manager.UserManager;
import com.elmetia.api.SdkApi;
import com.elmetia.core.ChannelConfig;
import com.elmetia.listener.StringPairListener;
import com.elmetia.model.BaseInfo;
import com.elmetia.model.UserModel;
import com.elmetia.network.Response;
import com.elmetia.network.ResponseListener;
import com.elmetia.open.KTUser;
import com.elmetia.profile.BasePage;
import com.elmetia.profile.EditAction;
import com.elmetia.profile.LoginPage;
import com.elmetia.profile.SnsRegisterPage;
import com.elmetia.res.AppResources;
import com.elmetia.tools.BitmapLoader;

import java.util.LinkedHashMap;

public class UserAccountHelper {
    /**
     * Returns true only when a current user exists. With no user it opens the login page and
     * returns false. A null page returns false without opening anything.
     */
    public static boolean ensureLoggedIn(BasePage parentPage) {
        boolean loggedIn = false;
        if (parentPage != null) {
            UserModel user = UserManager.getInstance().getCurrentUser();
            if (user == null) {
                openLoginPage(parentPage);
            } else {
                loggedIn = true;
            }
        }
        return loggedIn;
    }

    public static void openLoginPage(BasePage parentPage) {
        parentPage.openPage(new LoginPage(false));
    }

    /**
     * Returns true only when the current user has a non-empty email. A user without one is sent to
     * the EditAction page. With no current user it returns false and opens nothing.
     */
    public static boolean ensureEmailBound(BasePage parentPage) {
        boolean bounded = false;
        UserModel user = UserManager.getInstance().getCurrentUser();
        if (user != null) {
            if (TextUtils.isEmpty(UserManager.getInstance().getCurrentUser().email)) {
                openEditAction(parentPage);
            } else {
                bounded = true;
            }
        }
        return bounded;
    }

    /**
     * Opens the same EditAction(2) page that LoginPrompt's negative button opens.
     */
    public static void openEditAction(BasePage parentPage) {
        parentPage.openPage(new EditAction(2));
    }

    /**
     * Authorizes with the SNS provider, then logs in to the server by SNS uid. Server success
     * takes the usual handleLoginResponse path. A server failure with both uid and type present
     * opens a SnsRegisterPage built from the fetched SNS profile. Any other failure is reported to
     * the listener.
     */
    public static void snsLogin(final BasePage parentPage, final Activity activity, final String ypSnsType,
                                final OperationListener listener) {
        // The login type is recorded before authorization, so it is set even when authorization
        // fails.
        ChannelConfig.getInstance().setLoginType("type_sns");
        authorizeSns(parentPage, activity, ypSnsType, new StringPairListener() {
            @Override
            public void onResult(final String snsUid, String token) {
                // authorizeSns calls back only when a user id exists, so a null token here is the
                // only authorization failure that reaches the listener, with code -1 and no server
                // call.
                if (token != null) {
                    // The game id becomes a string by concatenation with "".
                    SdkApi.getInstance().loginBySnsAccount("" + BaseInfo.gameId, ypSnsType, snsUid, new ResponseListener() {
                        @Override
                        public void onResponse(final Response responseObject) {
                            // All page, user and listener work from the response is posted to the
                            // UI thread, because it opens pages and shows toasts.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (responseObject.isSuccess()) {
                                        handleLoginResponse(activity, responseObject, ypSnsType, snsUid, listener);
                                    } else if (snsUid != null && ypSnsType != null) {
                                        // Server login failed for a known SNS account, so the SNS
                                        // profile is fetched to prefill registration; both of its
                                        // callbacks post back to the UI thread before openPage.
                                        KTSNS.requestUserInfo(activity, ypSnsType, new KTPluginExecutor.Callback() {
                                            @Override
                                            public void onExecutionSuccess(final Object obj) {
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        SnsRegisterPage snsRegisterPage = new SnsRegisterPage(
                                                                (KTSNSUser) obj, listener);
                                                        parentPage.openPage(snsRegisterPage);
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onExecutionFailure(KTPluginError obj) {
                                                // The logged error code is the failed login
                                                // response's code, not the plugin error's.
                                                KTLog.e("YpLoginDeal", "userSnsLogin.requestUserInfoForUser failed, errorCode = "
                                                        + responseObject.getErrorCode());
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // sns encounters an error, thus no avatar can be
                                                        // provided in user info
                                                        KTSNSUser user = new KTSNSUser();
                                                        // The fallback user carries only the uid and SNS
                                                        // type, so the registration page still gets them
                                                        // without a profile.
                                                        user.setUserId(snsUid);
                                                        user.setSnsType(ypSnsType);
                                                        SnsRegisterPage snsRegisterPage = new SnsRegisterPage(user, listener);
                                                        parentPage.openPage(snsRegisterPage);
                                                    }
                                                });
                                            }
                                        });
                                    } else {
                                        // Reached when the login fails and either the uid or the
                                        // type is null; the server's code and message are passed
                                        // on unchanged.
                                        KTLog.d("YpLoginDeal", "sns login request failed");
                                        if (listener != null) {
                                            listener.onResult(false, responseObject.getErrorCode(), responseObject.getMessage());
                                        }
                                    }
                                }
                            });
                        }
                    });
                } else {
                    KTLog.d("YpLoginDeal", "sns login auth failed");
                    if (listener != null) {
                        listener.onResult(false, -1, "sns login auth failed");
                    }
                }
            }
        });
    }


    /**
     * 使用帐号和密码登录，同一帐号再次登录失败时弹出提示
     */
    public static void loginWithEmailAndPrompt(BasePage parentPage, final Activity activity, final String nickname,
                                               final String password, final OperationListener listener) {
        // Shares its request and response handling with loginWithEmail, adding tracking of
        // repeated failures for one name.
        ChannelConfig.getInstance().setLoginType("type_email");
        SdkApi.getInstance().loginByUsername(nickname, password, "" + BaseInfo.gameId, new ResponseListener() {
            @Override
            public void onResponse(final Response responseObject) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (responseObject.isSuccess()) {
                            // Success records the name as the last login and clears the stored
                            // failed name and count.
                            ChannelConfig.getInstance().setLastLoginName(nickname);
                            ChannelConfig.getInstance().setFailedLoginName("");
                            ChannelConfig.getInstance().setFailedLoginCount(0);
                        } else
                        if (responseObject.getErrorCode() == 150202) {
                            String errorUserName = ChannelConfig.getInstance().getFailedLoginName();
                            if (errorUserName.equals(nickname) && ChannelConfig.getInstance().getFailedLoginCount() >= 1) {
                                LoginFailurePrompt.show(activity, parentPage);
                            }
                            ChannelConfig.getInstance().setFailedLoginName(nickname);
                            // errorUserName was captured before the name was overwritten, so the
                            // comparison is against the previously failed name.
                            ChannelConfig.getInstance().setFailedLoginCount(errorUserName.equals(nickname) ? ChannelConfig.getInstance().getFailedLoginCount() + 1 : 1);
                        }
                        // handleLoginResponse runs for every outcome after the counters are
                        // updated, so the listener hears about failures too.
                        handleLoginResponse(activity, responseObject, null, null, listener);
                    }
                });
            }
        });
    }

    /**
     * 使用邮箱和密码登录
     */
    public static void loginWithEmail(final Activity activity, final String nickname, final String password,
                                      final OperationListener listener) {
        // Sends the same request as loginWithEmailAndPrompt but does no failure counting and shows
        // no prompt; success still clears the stored failed name and count.
        ChannelConfig.getInstance().setLoginType("type_email");
        SdkApi.getInstance().loginByUsername(nickname, password, "" + BaseInfo.gameId, new ResponseListener() {
            @Override
            public void onResponse(final Response responseObject) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (responseObject.isSuccess()) {
                            ChannelConfig.getInstance().setLastLoginName(nickname);
                            ChannelConfig.getInstance().setFailedLoginName("");
                            ChannelConfig.getInstance().setFailedLoginCount(0);
                        }
                        handleLoginResponse(activity, responseObject, null, null, listener);
                    }
                });
            }
        });
    }

    /**
     * 使用邮箱和密码注册
     */
    public static void registerWithEmail(final Activity activity, final String nickname, final String password,
                                         final OperationListener listener) {
        // Registration records the same login type and goes through handleLoginResponse, which
        // sets the current user from the parsed response on success. Success sets the last login
        // name but leaves the failed-login counters untouched.
        ChannelConfig.getInstance().setLoginType("type_email");
        SdkApi.getInstance().registerAccount("" + BaseInfo.gameId, nickname, password, new ResponseListener() {
            @Override
            public void onResponse(final Response responseObject) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (responseObject.isSuccess()) {
                            ChannelConfig.getInstance().setLastLoginName(nickname);
                        }
                        handleLoginResponse(activity, responseObject, null, null, listener);
                    }
                });
            }
        });
    }

    /**
     * 使用 sns 登录
     */
    public static void loginWithSns(final Activity activity, final String snsType, final String snsUserId,
                                    final OperationListener listener) {
        // Unlike snsLogin, this method does no authorization step and opens no registration page
        // on failure.
        ChannelConfig.getInstance().setLoginType("type_sns");
        SdkApi.getInstance().loginBySns(snsType, snsUserId, "" + BaseInfo.gameId, new ResponseListener() {
            @Override
            public void onResponse(final Response responseObject) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleLoginResponse(activity, responseObject, snsType, snsUserId, listener);
                        // A failure reaches the listener through handleLoginResponse and is also
                        // shown as a toast of the server message.
                        if (!responseObject.isSuccess()) {
                            ToastUtil.show(activity, responseObject.getMessage());
                        }
                    }
                });

            }
        });
    }

    /**
     * 使用设备唯一码登录
     */
    public static void loginWithDevice(final Activity activity, String deviceId, final OperationListener listener) {
        // Device login also records "type_email". On failure it only shows a toast and never calls
        // handleLoginResponse, so the listener gets no result.
        ChannelConfig.getInstance().setLoginType("type_email");
        SdkApi.getInstance().loginByDevice(deviceId, "" + BaseInfo.gameId, new ResponseListener() {
            @Override
            public void onResponse(final Response responseObject) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (responseObject.isSuccess()) {
                            handleLoginResponse(activity, responseObject, null, null, listener);
                        } else {
                            ToastUtil.show(activity, responseObject.getMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * 使用渠道帐号登录
     */
    public static void loginWithChannel(final Activity activity, String channelId, String channelUserId,
                                        final OperationListener listener) {
        // Handled the same way as loginWithDevice: "type_email" is recorded, and a failure only
        // shows a toast without notifying the listener.
        ChannelConfig.getInstance().setLoginType("type_email");
        SdkApi.getInstance().loginByChannel(channelId, channelUserId, "" + BaseInfo.gameId, new ResponseListener() {
            @Override
            public void onResponse(final Response responseObject) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (responseObject.isSuccess()) {
                            handleLoginResponse(activity, responseObject, null, null, listener);
                        } else {
                            ToastUtil.show(activity, responseObject.getMessage());
                        }
                    }
                });
            }
        });
    }


    /**
     * On success the response is parsed into a UserModel. A null or whitespace-only nickname
     * diverts to updateUserFromSns with the given SNS type and id. Any other nickname stores
     * settings, the user and the first-login flag and then reports success. On failure the
     * server's error code and message go to the listener.
     */
    public static void handleLoginResponse(Activity activity, Response responseObject, String ypSnsType,
                                           String snsId, final OperationListener listener) {
        if (responseObject.isSuccess()) {
            UserModel user = (UserModel) responseObject.parse();
            String nickName = user.nickname;
            // Example: a nickname of "  " trims to length 0 and takes the SNS update path.
            if (nickName == null || ((nickName.trim()).length() == 0)) {
                // the nickname is empty: update the user with the sns nickname and avatar
                updateUserFromSns(activity, user, ypSnsType, snsId, new RegisterListener() {
                    @Override
                    public void onComplete(boolean success, int errorCode, Object object) {
                        if (listener != null) {
                            // The listener receives the update's success flag with the fixed code
                            // -1 and this fixed message, whatever the outcome.
                            listener.onResult(success, -1, "unknow error");
                        }
                    }
                });
            } else {
                KTLog.d("YpLoginDeal", "login success");

                // Notifications and the notice button are switched on, and the SNS type is stored
                // (null for non-SNS logins), before the user is set.
                SettingsManager.getInstance().setNotificationEnabled(true);
                SettingsManager.getInstance().setNoticeButtonEnabled(true);

                SettingsManager.getInstance().setSnsType(ypSnsType);
                UserManager.getInstance().setCurrentUser(user);

                // A KTUser holding the city, avatar URL and nickname is handed to ChannelConfig.
                KTUser ktUser = new KTUser();
                ktUser.setCity(user.city);
                ktUser.setHeaderUrl(user.headUrl);
                ktUser.setNickname(user.nickname);
                ChannelConfig.getInstance().setUser(ktUser);

                // The key joins a fixed prefix with the user id, and "0" is the default when
                // nothing is stored. The value written back is "0" when the stored value is absent
                // or "0", and "1" for any other stored value.
                String isFirstLogin = com.lanvotec.util.PreferenceUtil.getString(BasePage.getActivity(),
                        "rms_community_datacache_type", "rms_community_datacache_name_change_isfrist_login"
                                + UserManager.getInstance().getCurrentUser().userId, "0");

                if ("0".equals(isFirstLogin)) {
                    com.lanvotec.util.PreferenceUtil.putString(BasePage.getActivity(),
                            "rms_community_datacache_type", "rms_community_datacache_name_change_isfrist_login"
                                    + user.userId, "0");
                } else {
                    com.lanvotec.util.PreferenceUtil.putString(BasePage.getActivity(),
                            "rms_community_datacache_type", "rms_community_datacache_name_change_isfrist_login"
                                    + user.userId, "1");
                }

                // Success always reports code -1 together with the server message.
                if (listener != null) {
                    listener.onResult(true, -1, responseObject.getMessage());
                }
            }
        } else {
            KTLog.d("YpLoginDeal", "login request failed");
            if (listener != null) {
                listener.onResult(false, responseObject.getErrorCode(), responseObject.getMessage());
            }
        }
    }


    /**
     * Shows a LoadingDialog while KTSNS.authorize runs and dismisses it on the UI thread in both
     * callbacks. The listener is called only when authorization succeeds with a user id. A missing
     * id or a failure ends in a toast and no callback.
     */
    public static void authorizeSns(final BasePage parentPage, final Activity mActivity, final String ypSnsType,
                                    final StringPairListener listener) {
        final LoadingDialog dialog = new LoadingDialog();
        dialog.show();
        KTSNS.authorize(mActivity, ypSnsType, new KTPluginExecutor.Callback() {
            @Override
            public void onExecutionSuccess(final Object obj) {
                KTLog.d("YpLoginDeal", "showSnsAuthPage Success");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        KTSNSAccount response = (KTSNSAccount) obj;
                        if (response.getUserId() == null) {
                            ToastUtil.show(mActivity, mActivity.getString(AppResources.StringIds.snsAuthNoUserId));
                        } else {
                            listener.onResult(response.getUserId(), response.getAccessToken());
                        }
                    }
                });
            }

            @Override
            public void onExecutionFailure(final KTPluginError obj) {
                KTLog.e("YpLoginDeal", "showSnsAuthPage failed, errorCode = " + obj);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        // Code 11001 shows the plugin's own recoverySuggestion; every other code
                        // shows the generic snsAuthFailed string.
                        switch (obj.code) {
                            case 11001:
                                Toast.makeText(mActivity, obj.recoverySuggestion, Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                String text = mActivity.getString(AppResources.StringIds.snsAuthFailed);
                                Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
                                break;
                        }

                    }
                });
            }
        });
    }

    /**
     * Reads the SNS profile and avatar, then sends the avatar bytes (when present), gender, screen
     * name and SNS id to updateUserInfo with the stored user token. A missing profile completes
     * with false and sends no request.
     */
    public static void updateUserFromSns(final Activity activity, final UserModel user, final String snsType,
                                         final String snsId, final RegisterListener listener) {
        readSnsUserInfo(activity, snsType, snsId, new BitmapReadyListener() {
            @Override
            public void onBitmapReady(final KTSNSUser snsUser, Bitmap head) {
                if (snsUser == null) {
                    // the sns user info could not be read
                    if (listener != null) {
                        listener.onComplete(false, 0, null);
                    }
                    return;
                }
                // LinkedHashMap keeps the parameters in insertion order.
                LinkedHashMap<String, Object> updateParams = new LinkedHashMap<String, Object>();
                if (head != null) {
                    updateParams.put("head_url", BitmapUtil.bitmapToByte(head));
                }
                updateParams.put("gender", snsUser.getGender());
                updateParams.put("nickname", snsUser.getScreenName());
                // The key is the SNS type string itself; for example, type "x" with id "42" adds
                // the entry x=42.
                updateParams.put(snsType, snsId);

                final LoadingDialog dialog = new LoadingDialog();
                dialog.show();
                SdkApi.getInstance().updateUserInfo(updateParams, user.userToken, new ResponseListener() {
                    @Override
                    public void onResponse(final Response responseObject) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                if (responseObject.isSuccess()) {
                                    UserModel newUserModel = (UserModel) responseObject.parse();
                                    // The parsed model gets the old token copied in, so the
                                    // current user keeps the token this request used.
                                    newUserModel.userToken = user.userToken;

                                    UserManager.getInstance().setCurrentUser(newUserModel);

                                    KTLog.d("YpLoginDeal", "login success");

                                } else {
                                    KTLog.e("YpLoginDeal",
                                            "updateYopingUserFromSns failed, errorCode = " + responseObject.getErrorCode());
                                }
                                if (listener != null) {
                                    // The listener receives the request's success flag with code 0
                                    // and a null object either way.
                                    listener.onComplete(responseObject.isSuccess(), 0, null);
                                }
                            }
                        });
                    }
                });
            }
        });

    }

    /**
     * Shows a dialog, requests the SNS profile and then loads its avatar with BitmapOptions(1, 1).
     * Profile and bitmap are reported together when the bitmap callback fires; a profile failure
     * reports (null, null).
     */
    public static void readSnsUserInfo(final Activity activity, final String snsType, final String snsUid,
                                       final BitmapReadyListener listener) {
        final LoadingDialog dialog = new LoadingDialog();
        dialog.show();
        KTSNS.requestUserInfo(activity, snsType, new KTPluginExecutor.Callback() {
            @Override
            public void onExecutionSuccess(final Object obj) {
                final KTSNSUser snsUser = (KTSNSUser) obj;
                final BitmapLoader bitmapLoader = new BitmapLoader();
                bitmapLoader.setOptions(new com.lanvotec.util.bitmap.BitmapOptions(1, 1));
                bitmapLoader.load(snsUser.getAvatarUrl(), new com.lanvotec.util.bitmap.BitmapCallback() {
                    @Override
                    public void onLoadStart() {
                    }

                    @Override
                    public void onLoaded(Bitmap bitmap) {
                        dialog.dismiss();
                        // The loader is released as soon as the bitmap arrives, before the
                        // listener runs.
                        bitmapLoader.release();
                        if (listener != null) {
                            listener.onBitmapReady(snsUser, bitmap);
                        }
                    }
                });
            }

            @Override
            public void onExecutionFailure(KTPluginError obj) {
                KTLog.e("YpLoginDeal", "readySnsUserInfo failed, errorCode = " + obj);
                dialog.dismiss();
                // The null profile is what updateUserFromSns treats as an unreadable profile.
                listener.onBitmapReady(null, null);
            }
        });
    }

    /**
     * Delivers the SNS profile with its loaded avatar; both are null when the profile request
     * fails.
     */
    interface BitmapReadyListener {
        public void onBitmapReady(KTSNSUser snsUser, Bitmap bitmap);
    }
}
