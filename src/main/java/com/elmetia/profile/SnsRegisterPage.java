/*
 * Finishes a sign-up for a user arriving from a social network: they pick a nickname, then
 * registerBySns is called with it and the KTSNSUser id and type. On success it marks the login as
 * SNS and hands the response to UserAccountHelper.handleLoginResponse with the page's result
 * listener. It then uploads the SNS city, gender and avatar through updateUserProfile; the reply
 * to that upload is copied onto the current user in UserManager and announced through
 * ChangeNotifier. On failure it picks a local message, which the ErrorCodes table overrides when
 * it holds the code. releaseViews drops both the SNS user and the listener.
 */
package com.elmetia.profile;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;

import com.lanvotec.plugin.sns.KTSNSUser;
import com.lanvotec.util.KTLog;
import com.lanvotec.util.bitmap.BitmapLoadListener;
import com.lanvotec.util.bitmap.BitmapUtil;
import com.elmetia.account.OperationListener;
import com.elmetia.api.SdkApi;
import com.elmetia.auth.AuthCheckListener;
import com.elmetia.core.ChannelConfig;
import com.elmetia.core.ErrorCodes;
import com.elmetia.login.ToastUtil;
import com.elmetia.login.UserAccountHelper;
import com.elmetia.manager.ChangeNotifier;
import com.elmetia.manager.UserManager;
import com.elmetia.model.BaseInfo;
import com.elmetia.model.UserModel;
import com.elmetia.network.Response;
import com.elmetia.network.ResponseListener;
import com.elmetia.res.AppResources;
import com.elmetia.tools.BitmapLoader;
import com.elmetia.tools.Tools;

import java.util.HashMap;

public class SnsRegisterPage extends BasePage {
    /**
     * Passed to handleLoginResponse after a successful registration; this page never calls it
     * directly.
     */
    private OperationListener resultListener;
    /**
     * Source of the prefilled nickname and of the id, type, city, gender and avatar URL sent after
     * registration; releaseViews sets it to null.
     */
    private KTSNSUser snsUser;

    public SnsRegisterPage(KTSNSUser snsUser, OperationListener listener) {
        // Always built as a top-level page: false goes to BasePage as isSubPage.
        super(false);
        this.resultListener = listener;
        this.snsUser = snsUser;
    }



    @Override
    protected void initViews(View v) {
        final EditText nickEditText = (EditText) v.findViewById(AppResources.ViewIds.sns_nickname_edit);
        final Activity mActivity = getActivity();
        // A non-empty SNS nickname is placed as real text. Otherwise the field stays empty and
        // shows a hint formatted with 2 and 30, the same bounds validateNickname checks, so the
        // two pairs of constants must change together.
        if(snsUser.getNickname()!=null && !"".equals(snsUser.getNickname())){
            nickEditText.setText(snsUser.getNickname());
        }else{
            final int nickMinLength = 2;
            final int nickMaxLength = 30;
            String nickHintTemp = mActivity.getString(AppResources.StringIds.nickname_hint);
            final String nickHint = String.format(nickHintTemp, nickMinLength, nickMaxLength);
            nickEditText.setHint(nickHint);
        }

    }

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutIds.sns_register_page;
    }

    @Override
    protected void onResume() {

    }

    @Override
    public void onDisplayChanged(boolean shown) {

    }

    @Override
    protected void releaseViews() {
        super.releaseViews();
        snsUser = null;
        resultListener = null;
    }

    private boolean validateNickname(String userName) {
        final int nickMinLength = 2;
        final int nickMaxLength = 30;
        Activity mActivity = getActivity();
        // Checks stop at the first failure, each with its own toast, in this order: empty, then
        // length outside 2 to 30 inclusive on the Tools.getTextLength result, then characters.
        if (userName == null || userName.length() < 1) {
            String showText = mActivity.getString(AppResources.StringIds.nickname_empty);
            ToastUtil.show(mActivity, showText);
            return false;
        }

        if (Tools.getTextLength(userName) > nickMaxLength || Tools.getTextLength(userName) < nickMinLength) {
            String temp = mActivity.getString(AppResources.StringIds.nickname_length_invalid);
            String showText = String.format(temp, nickMinLength, nickMaxLength);
            ToastUtil.show(mActivity, showText);
            return false;
        }

        // Only ASCII digits and letters and CJK ideographs are accepted
        for (int i = 0; i < userName.length(); i++) {
            int codePoint = userName.codePointAt(i);
            // Accepted ranges are 0x30-0x39, 0x41-0x5a, 0x61-0x7a, 0x3400-0x4db5 and
            // 0x4e00-0x9fbb. For example, ab_1 fails on the underscore (0x5f), and a space (0x20)
            // fails below 0x30. A character outside the Basic Multilingual Plane gives a code
            // point above 0x9fbb at its first index and is rejected there, so stepping i by one
            // char lets no surrogate pair through.
            if (codePoint < 0x30 || (codePoint > 0x39 && codePoint < 0x41) || (codePoint > 0x5a && codePoint < 0x61) || (codePoint > 0x7a && codePoint < 0x3400) || (codePoint > 0x4db5 && codePoint < 0x4e00) || codePoint > 0x9fbb) {
                String showText = mActivity.getString(AppResources.StringIds.nickname_invalid_characters);
                ToastUtil.show(mActivity, showText);
                return false;
            }

        }
        return true;
    }

    @Override
    public int[] getClickableIds() {
        return new int[]{AppResources.ViewIds.sns_register_button};
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == AppResources.ViewIds.sns_register_button) {

            final Activity activity = getActivity();
            // The nickname is read from the root view at click time and is not trimmed, so the
            // text validated and sent is exactly the field's text.
            final EditText nickEditText = (EditText) getRootView().findViewById(AppResources.ViewIds.sns_nickname_edit);
            String nickName = nickEditText.getText().toString();

            if (validateNickname(nickName)) {
                KTLog.d("Register","id="+BaseInfo.gameId+" nickName="+nickName+" userId="+snsUser.getUserId()+" snstype="+snsUser.getSnsType());
                // gameId is sent as a decimal string, together with the chosen nickname and the
                // SNS user id and type.
                SdkApi.getInstance().registerBySns(BaseInfo.gameId+"",nickName,snsUser.getUserId(),snsUser.getSnsType(), new ResponseListener() {
                    @Override
                    public void onResponse(final Response response) {
                        // A response that arrives after the page is destroyed is dropped;
                        // otherwise all handling runs on the UI thread.
                        if(!SnsRegisterPage.this.isDestroyed()){
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    String errorMessage;
                                    if(response.isSuccess()){
                                        // On success, the SNS city and gender are set on the
                                        // returned model, the login is completed and the avatar
                                        // load starts. close runs right after the load starts,
                                        // without waiting for it.
                                        ChannelConfig.getInstance().setLoginType("type_sns");
                                        // The parsed model carries the SNS city and gender into
                                        // the later updateUserProfile call, while the same
                                        // response object also goes to handleLoginResponse.
                                        UserModel userModel = (UserModel) response.parse();
                                        userModel.city = snsUser.getCity();
                                        userModel.gender = snsUser.getGender();
                                        BitmapLoader bitmapLoader = new BitmapLoader();
                                        String url = snsUser.getAvatarUrl();
                                        UserAccountHelper.handleLoginResponse(getActivity(),response,snsUser.getSnsType(),snsUser.getUserId(),resultListener);
                                        ChannelConfig.notifyLogin(activity);
                                        // The profile update is sent from onLoaded. A failed load
                                        // sends it without an image, so the SNS city and gender
                                        // are still uploaded.
                                        bitmapLoader.load(url, new BitmapLoadListener() {
                                            @Override
                                            public void onLoadFailed() {
                                                onLoaded(null);
                                            }

                                            @Override
                                            public void onLoaded(Bitmap bitmap) {
                                                byte[] iconData = null;
                                                // Without a bitmap, iconData stays null and the
                                                // profile is sent with no image. A loaded bitmap is
                                                // encoded as JPEG at quality 100.
                                                if (bitmap!=null){
                                                    iconData = BitmapUtil.bitmapToJpeg(bitmap, 100);
                                                }
                                                // The callbacks below use userModel and iconData
                                                // captured earlier, not snsUser, which
                                                // releaseViews sets to null.
                                                AuthCheckListener authCheckListener = new AuthCheckListener(SnsRegisterPage.this, new ResponseListener() {
                                                    // The reply to the profile upload is handled on the
                                                    // UI thread, and unlike the registration reply it
                                                    // has no isDestroyed check.
                                                    @Override
                                                    public void onResponse(final Response response){
                                                        activity.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if(response.isSuccess()){
                                                                    UserModel userModelChange = (UserModel)response.parse();
                                                                    UserModel loginUser = UserManager.getInstance().getCurrentUser();
                                                                    // Only headUrl, city and gender are copied onto the
                                                                    // stored current user, and only when both the reply
                                                                    // model and a current user exist. The user is then
                                                                    // stored back and listeners are notified.
                                                                    if(userModelChange!=null && loginUser!=null) {
                                                                        loginUser.headUrl = userModelChange.headUrl;
                                                                        loginUser.city = userModelChange.city;
                                                                        loginUser.gender = userModelChange.gender;
                                                                        UserManager.getInstance().setCurrentUser(loginUser);
                                                                        ChangeNotifier.getInstance().notifyChanged();
                                                                    }
                                                                }else{
                                                                    KTLog.e("YpSNSRegisterPage","setValueAndEventNickName.netUserAccountModifyprofile failed, errorCode = "+response.getErrorCode());
                                                                }
                                                            }
                                                        });

                                                    }
                                                }) {
                                                    // Overridden with an empty body, so an
                                                    // authentication failure on the profile upload
                                                    // produces no message.
                                                    @Override
                                                    public void onAuthFailed() {
                                                    }
                                                };
                                                // The third argument is passed as null; userModel
                                                // supplies the city and gender, and iconData the
                                                // optional JPEG.
                                                SdkApi.getInstance().updateUserProfile(BaseInfo.gameId+"", userModel, null, iconData, authCheckListener);
                                            }
                                        });
                                        close();
                                    }else{
                                        KTLog.e("YpSNSRegisterPage","setValueAndEventNickName.netUserRegisterBySNS failed, errorCode = "+response.getErrorCode());
                                        int errorCode = response.getErrorCode();
                                        // 150202 and 150204 share one message, while 150211,
                                        // 150203 and 150208 each have their own. Every other code
                                        // starts from sns_register_failed.
                                        if (errorCode==150202 || errorCode==150204) {
                                            errorMessage = activity.getString(AppResources.StringIds.error_150202);
                                        } else if (errorCode==150211) {
                                            errorMessage = activity.getString(AppResources.StringIds.error_150211);
                                        } else if (errorCode==150203) {
                                            errorMessage = activity.getString(AppResources.StringIds.error_150203);
                                        } else if (errorCode==150208) {
                                            errorMessage = activity.getString(AppResources.StringIds.error_150208);
                                        } else{
                                            errorMessage = activity.getString(AppResources.StringIds.sns_register_failed);
                                        }

                                        // The ErrorCodes table is checked after the local choice
                                        // and wins whenever it holds the code's decimal string,
                                        // even for the five codes mapped above. For example, an
                                        // entry for 150203 replaces error_150203.
                                        HashMap<String, String> errorCodes = ErrorCodes.getMessages();
                                        String key = ""+response.getErrorCode();
                                        if(errorCodes.containsKey(key)){
                                            errorMessage = errorCodes.get(key);
                                        }
                                        ToastUtil.show(activity, errorMessage);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }
    }
}
