/*
 * Mode picks the fields shown, the title, the checks and the request. initViews and setupTitleBar
 * set up the page. onClick checks the input, shows a LoadingDialog and sends one SdkApi call,
 * whose answer comes back through an AuthCheckListener. Any mode other than 0 and 2 takes the
 * set-password path at every step. On success the parsed user replaces the kept one and
 * ChangeNotifier tells its listeners; a failure only shows a toast and leaves the page open.
 */
package com.elmetia.profile;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.elmetia.api.SdkApi;
import com.elmetia.auth.AuthCheckListener;
import com.elmetia.core.ErrorCodes;
import com.elmetia.login.LoadingDialog;
import com.elmetia.login.ToastUtil;
import com.elmetia.manager.ChangeNotifier;
import com.elmetia.manager.UserManager;
import com.elmetia.model.BaseInfo;
import com.elmetia.model.UserModel;
import com.elmetia.network.Response;
import com.elmetia.network.ResponseListener;
import com.elmetia.res.AppResources;
import com.elmetia.tools.Tools;

/**
 * Edits the logged-in account, by mode: 0 changes the password (the old one and a new one), 3 sets
 * a password on an account without one, 2 binds an email. The submit button sends it; once the
 * server takes it the kept user is updated and the page closes.
 */
public class EditAction extends BasePage {
    private final int mode;

    public EditAction(int mode) {
        super(true);
        this.mode = mode;
    }

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutIds.edit_action;
    }

    @Override
    protected void initViews(View v) {
        // Only mode 0 shows the old password field, every mode but 2 shows the new password field,
        // and only mode 2 shows the email field.
        v.findViewById(AppResources.ViewIds.old_password_edit).setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
        v.findViewById(AppResources.ViewIds.password_edit).setVisibility(mode == 2 ? View.GONE : View.VISIBLE);
        v.findViewById(AppResources.ViewIds.email_edit).setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setupTitleBar(Activity activity, View v) {
        TitleBarInfo title = getTitleBarInfo();
        // Mode 2 gets the bind email title and mode 0 the change password title; any other mode
        // gets the set password title.
        title.title = activity.getString(mode == 2 ? AppResources.StringIds.bind_email_title
                : mode == 0 ? AppResources.StringIds.change_password_title : AppResources.StringIds.set_password_title);
        applyTitleBar(title);
    }

    @Override
    public int[] getClickableIds() {
        return new int[]{AppResources.ViewIds.submit_button};
    }

    @Override
    public void onClick(View view) {
        final Activity activity = getActivity();
        final UserModel user = UserManager.getInstance().getCurrentUser();
        String oldPassword = text(AppResources.ViewIds.old_password_edit);
        String password = text(AppResources.ViewIds.password_edit);
        String email = text(AppResources.ViewIds.email_edit);
        // There is one check per mode. Mode 2 checks the email. Mode 0 with an empty old password
        // stops with the empty password message. Otherwise the new password goes through
        // checkPassword, and the old password is only tested for being empty.
        String tip = mode == 2 ? checkEmail(email) : mode == 0 && oldPassword.isEmpty()
                ? activity.getString(AppResources.StringIds.password_empty) : checkPassword(password);
        if (tip != null) {
            ToastUtil.show(activity, tip);
            return;
        }
        final LoadingDialog dialog = new LoadingDialog();
        dialog.show();
        AuthCheckListener listener = new AuthCheckListener(this, new ResponseListener() {
            @Override
            public void onResponse(Response response) {
                if (response.isSuccess()) {
                    UserModel changed = (UserModel) response.parse();
                    // The parsed user takes the token of the user read at click time before it
                    // becomes the kept user.
                    changed.userToken = user.userToken;
                    UserManager.getInstance().setCurrentUser(changed);
                    ChangeNotifier.getInstance().notifyChanged();
                    ToastUtil.show(activity, activity.getString(AppResources.StringIds.profileUpdated));
                    close();
                } else {
                    // ErrorCodes' messages are keyed by the error code as a string; when none
                    // matches, the server's own message is shown.
                    String message = ErrorCodes.getMessages().get("" + response.getErrorCode());
                    ToastUtil.show(activity, message != null ? message : response.getMessage());
                }
            }
        }) {
            @Override
            public void onFinish() {
                // The loading dialog is dismissed in onFinish, not in onResponse.
                dialog.dismiss();
            }
        };
        if (mode == 0) {
            SdkApi.getInstance().changePassword("" + BaseInfo.gameId, oldPassword, password, user.userToken, listener);
        } else if (mode == 2) {
            // The email is set on the object user.copy() returns, and that object is sent with
            // null for the password.
            UserModel changed = user.copy();
            changed.email = email;
            SdkApi.getInstance().updateUserProfile("" + BaseInfo.gameId, changed, null, null, listener);
        } else {
            // Setting a password sends the kept user as it is, with the new password as the third
            // argument.
            SdkApi.getInstance().updateUserProfile("" + BaseInfo.gameId, user, password, null, listener);
        }
    }

    private String text(int id) {
        return ((EditText) getRootView().findViewById(id)).getText().toString();
    }

    /** The first rule the new password breaks, as the register page words it, or null. */
    private String checkPassword(String password) {
        Activity activity = getActivity();
        if (password.isEmpty()) {
            return activity.getString(AppResources.StringIds.password_empty);
        } else if (Tools.getTextLength(password) < 6 || Tools.getTextLength(password) > 18) {
            // Length is measured by Tools.getTextLength: a result of 5 or 19 gives the length
            // message filled in with 6 and 18.
            return String.format(activity.getString(AppResources.StringIds.password_length_invalid), 6, 18);
        } else if (!password.matches("^[a-zA-Z0-9_]+$")) {
            // Only letters, digits and underscores match, so a password with a space or a hyphen
            // gets this message.
            return activity.getString(AppResources.StringIds.password_invalid_characters);
        }
        return null;
    }

    /** The email rules of the retrieve password page. */
    private String checkEmail(String email) {
        Activity activity = getActivity();
        if (email.isEmpty()) {
            return activity.getString(AppResources.StringIds.email_empty);
        } else if (!email.matches("^([a-zA-Z0-9_.-])+@(([a-zA-Z0-9-])+\\.)+([a-zA-Z0-9]{2,4})+$")) {
            return activity.getString(AppResources.StringIds.email_invalid);
        }
        return null;
    }
}
