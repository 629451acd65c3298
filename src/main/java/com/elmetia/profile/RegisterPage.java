/*
 * Shows the email registration form, checks the nickname and password locally, and submits them
 * through UserAccountHelper.registerWithEmail. initViews wires the policy text so that tapping
 * either link fetches that document's text and opens it in a DocumentPage. A register click first
 * copies both inputs into the nickname and password fields, then validates them, then shows a
 * loading dialog that the result callback dismisses. On success the page closes and the listener
 * is told; on failure the message comes from a local string, the ErrorCodes table or the
 * callback's own text.
 */
package com.elmetia.profile;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.lanvotec.util.KTLog;
import com.elmetia.account.OperationListener;
import com.elmetia.account.RegisterListener;
import com.elmetia.api.SdkApi;
import com.elmetia.core.ChannelConfig;
import com.elmetia.core.ErrorCodes;
import com.elmetia.login.LoadingDialog;
import com.elmetia.login.ToastUtil;
import com.elmetia.login.UserAccountHelper;
import com.elmetia.model.BaseInfo;
import com.elmetia.model.TextContent;
import com.elmetia.network.Response;
import com.elmetia.network.ResponseListener;
import com.elmetia.res.AppResources;
import com.elmetia.tools.Tools;
import com.elmetia.widget.KTLinkableTextView;

import java.util.HashMap;

public class RegisterPage extends BasePage {
    /**
     * Only a success reaches this listener; failures are shown as toasts and never passed on.
     */
    private RegisterListener registerListener;

    /**
     * Raw text of the two inputs, copied by readInputs on each register click without trimming, so
     * leading or trailing spaces count toward the length checks and the password pattern.
     */
    private String nickname;
    private String password;

    /**
     * isSubPage goes straight to BasePage; registerListener may be null.
     */
    public RegisterPage(boolean isSubPage, RegisterListener registerListener) {
        super(isSubPage);
        this.registerListener = registerListener;
    }

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutIds.register_page;
    }

    @Override
    protected void initViews(View v) {
        final Activity activity = getActivity();
        // Both link strings are added and the click listener is set before setLinkableText
        // receives the full policy text.
        KTLinkableTextView yp_userPolicyView = (KTLinkableTextView) v.findViewById(AppResources.ViewIds.user_policy_text);
        String policyString = activity.getString(AppResources.StringIds.user_policy);
        String termsLink = activity.getString(AppResources.StringIds.user_terms);
        String privacyLink = activity.getString(AppResources.StringIds.privacy_policy);
        yp_userPolicyView.addLinkText(termsLink);
        yp_userPolicyView.addLinkText(privacyLink);
        yp_userPolicyView.setOnLinkClickListener(new KTLinkableTextView.OnLinkClickListener() {
            @Override
            public void onLinkClick(View v, String linkString) {

                // The clicked text is matched by equals against the same two values passed to
                // addLinkText, so any other link text is ignored.
                if (termsLink.equals(linkString)) {
                    showUserTerms(activity);
                } else if (privacyLink.equals(linkString)) {
                    showPrivacyPolicy(activity);
                }
            }
        });
        yp_userPolicyView.setLinkableText(policyString);
        Activity mActivity = getActivity();
        // The hint strings are applied exactly as loaded, without String.format, to the same two
        // fields that readInputs later finds by id.
        final String nickHint = mActivity.getString(AppResources.StringIds.nickname_hint);
        final String pwHint = mActivity.getString(AppResources.StringIds.password_hint);
        final EditText nickEditText = (EditText) v.findViewById(AppResources.ViewIds.nickname_edit);
        final EditText pwEditText = (EditText) v.findViewById(AppResources.ViewIds.password_edit);
        pwEditText.setHint(pwHint);
        nickEditText.setHint(nickHint);
    }

    @Override
    protected void onResume() {

    }

    @Override
    protected void releaseViews() {
        super.releaseViews();
        registerListener = null;
    }

    /**
     * The fields are looked up again by id on every call. onClick runs this before
     * validateRegisterInput, so validation always sees the current text.
     */
    private void readInputs() {
        View v = getRootView();
        final EditText nickEditText = (EditText) v.findViewById(AppResources.ViewIds.nickname_edit);
        final EditText pwEditText = (EditText) v.findViewById(AppResources.ViewIds.password_edit);
        nickname = nickEditText.getEditableText().toString();
        password = pwEditText.getEditableText().toString();
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows its own toast, so the
     * user sees one message per attempt: empty nickname, empty password, nickname length, password
     * length, then password characters. The password parameter shadows the field of the same name.
     */
    private boolean validateRegisterInput(String userName, String password) {
        final int nickMinLength = 2;
        final int nickMaxLength = 30;
        final int pwMinLength = 6;
        final int pwMaxLength = 18;
        Activity mActivity = getActivity();
        if (userName == null || userName.length() < 1) {
            String showText = mActivity.getString(AppResources.StringIds.nickname_empty);
            ToastUtil.show(mActivity, showText);
            return false;
        }
        if (password == null || password.length() < 1) {
            String showText = mActivity.getString(AppResources.StringIds.password_empty);
            ToastUtil.show(mActivity, showText);
            return false;
        }
        // Bounds are inclusive on the Tools.getTextLength result: 2 and 30 pass, 1 and 31 fail.
        // String.format fills the message template with the two bounds, minimum first.
        if (Tools.getTextLength(userName) > nickMaxLength || Tools.getTextLength(userName) < nickMinLength) {
            String temp = mActivity.getString(AppResources.StringIds.nickname_length_invalid);
            String showText = String.format(temp, nickMinLength, nickMaxLength);
            ToastUtil.show(mActivity, showText);
            return false;
        }

        if (Tools.getTextLength(password) > pwMaxLength || Tools.getTextLength(password) < pwMinLength) {
            String temp = mActivity.getString(AppResources.StringIds.password_length_invalid);
            String showText = String.format(temp, pwMinLength, pwMaxLength);
            ToastUtil.show(mActivity, showText);
            return false;
        }

        // Only ASCII letters, digits and underscore are accepted. For example, abc_123 passes,
        // while abc-123 fails on the hyphen.
        if (!password.matches("^[a-zA-Z0-9_]+$")) {
            String showText = mActivity.getString(AppResources.StringIds.password_invalid_characters);
            ToastUtil.show(mActivity, showText);
            return false;
        }
        return true;
    }

    @Override
    protected void setupTitleBar(Activity activity, View v) {
        // The activity argument is not used; the title string is read through getActivity.
        Activity mActivity = getActivity();
        TitleBarInfo title = getTitleBarInfo();
        title.title = mActivity.getString(AppResources.StringIds.register_title);
        applyTitleBar(title);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * The context must be an Activity, because the callback casts it to reach runOnUiThread;
     * initViews passes getActivity. A failed fetch is only logged, so the user sees the dialog
     * close and nothing else.
     */
    private void showUserTerms(final Context context) {
        final LoadingDialog dialog = new LoadingDialog();
        dialog.show();
        SdkApi.getInstance().fetchUserTerms(BaseInfo.gameId + "", new ResponseListener() {
            @Override
            public void onResponse(Response response) {
                // The dialog goes in any case. A response that arrives after the page is detached
                // is then dropped; otherwise the page work runs on the UI thread.
                dialog.dismiss();
                if (!RegisterPage.this.isDestroyed()) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (response.isSuccess()) {
                                // A successful response is cast to TextContent, and its content is
                                // what the new DocumentPage displays.
                                TextContent text = (TextContent) response.parse();
                                DocumentPage page = new DocumentPage(text.getContent());
                                openPage(page);
                            } else {
                                KTLog.e("YpRegisterPage", "setEvent.netUserAccountTerms failed, errorCode = " + response.getErrorCode());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Same flow as showUserTerms, except the text comes from fetchPrivacyPolicy.
     */
    private void showPrivacyPolicy(final Context context) {
        final LoadingDialog dialog = new LoadingDialog();
        dialog.show();
        SdkApi.getInstance().fetchPrivacyPolicy(BaseInfo.gameId + "", new ResponseListener() {
            @Override
            public void onResponse(Response response) {
                dialog.dismiss();
                if (!RegisterPage.this.isDestroyed()) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (response.isSuccess()) {
                                TextContent text = (TextContent) response.parse();
                                DocumentPage page = new DocumentPage(text.getContent());
                                openPage(page);
                            } else {
                                KTLog.e("YpRegisterPage", "setEvent.netUserAccountPrivacypolicy failed, errorCode = " + response.getErrorCode());
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public int[] getClickableIds() {
        return new int[]{AppResources.ViewIds.register_button};
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        final Activity activity = getActivity();
        // Only the register button is handled, the single id returned by getClickableIds.
        if (id == AppResources.ViewIds.register_button) {
            readInputs();
            if (validateRegisterInput(nickname, password)) {
                final LoadingDialog dialog = new LoadingDialog();
                dialog.show();
                // The callback dismisses the dialog first, whatever the outcome.
                UserAccountHelper.registerWithEmail(activity, nickname, password, new OperationListener() {
                    @Override
                    public void onResult(boolean succeed, int errorCode, String errorMessage) {
                        dialog.dismiss();
                        if (succeed) {
                            String message = activity.getString(AppResources.StringIds.register_success);
                            ToastUtil.show(activity, message);
                            // On success the login notice goes out and the page closes before the
                            // listener is called.
                            ChannelConfig.notifyLogin(activity);
                            close();
                            // registerListener can be null, either passed as null to the
                            // constructor or cleared by releaseViews, so it is checked before
                            // the call.
                            if (registerListener != null) {
                                registerListener.onComplete(true, 0, null);
                            }
                        } else {
                            // Five codes get local texts, and 150204 reuses the password character
                            // message that validateRegisterInput also shows. Any other code is
                            // looked up in ErrorCodes by its decimal string. If that entry is
                            // absent, the callback's errorMessage is shown unchanged: an unmapped
                            // 150999 displays whatever text the callback supplied.
                            if (errorCode == 150202) {
                                errorMessage = activity.getString(AppResources.StringIds.error_150202);
                            } else if (errorCode == 150204) {
                                errorMessage = activity.getString(AppResources.StringIds.password_invalid_characters);
                            } else if (errorCode == 150211) {
                                errorMessage = activity.getString(AppResources.StringIds.error_150211);
                            } else if (errorCode == 150203) {
                                errorMessage = activity.getString(AppResources.StringIds.error_150203);
                            } else if (errorCode == 150208) {
                                errorMessage = activity.getString(AppResources.StringIds.error_150208);
                            } else {
                                HashMap<String, String> errorCodes = ErrorCodes.getMessages();
                                String key = errorCode+"";
                                if (errorCodes.containsKey(key)) {
                                    errorMessage = errorCodes.get(key);
                                }
                            }
                            ToastUtil.show(activity, errorMessage);
                        }
                    }
                });
            }
        }
    }
}
