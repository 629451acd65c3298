package com.elmetia.login;

import android.content.Context;
import android.content.DialogInterface;

import com.elmetia.profile.BasePage;
import com.elmetia.profile.RetrievePasswordPage;
import com.elmetia.res.AppResources;
import com.elmetia.widget.AlertDialogBuilder;

/**
 * Offered when the same name is refused for a wrong password again: retrieve the password (opens
 * RetrievePasswordPage on top of the parent page) or cancel.
 */
public class LoginFailurePrompt {

    public static void show(Context context, final BasePage parentPage) {
        AlertDialogBuilder builder = new AlertDialogBuilder(context, AppResources.LayoutIds.dialogLayout);
        builder.setMessage(context.getString(AppResources.StringIds.login_failure_message));
        builder.setPositiveButton(context.getString(AppResources.StringIds.retrieve_password_title), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                parentPage.openPage(new RetrievePasswordPage(true));
            }
        });
        builder.setNegativeButton(context.getString(AppResources.StringIds.cancel), null);
        builder.show();
    }
}
