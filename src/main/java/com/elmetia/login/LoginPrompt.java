/*
 * Shows a two-button dialog. The positive button logs out through UserManager and then closes the
 * page that opened the dialog. The negative button opens an EditAction page on top of that page.
 */
package com.elmetia.login;

import android.content.Context;
import android.content.DialogInterface;

import com.elmetia.manager.UserManager;
import com.elmetia.profile.BasePage;
import com.elmetia.profile.EditAction;
import com.elmetia.res.AppResources;
import com.elmetia.widget.AlertDialogBuilder;

public class LoginPrompt {

    public static void show(Context context, final BasePage parentPage) {
        AlertDialogBuilder builder = new AlertDialogBuilder(context, AppResources.LayoutIds.dialogLayout);
        builder.setMessage(context.getString(AppResources.StringIds.loginPromptMessage));

        builder.setPositiveButton(context.getString(AppResources.StringIds.loginPromptLogout), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UserManager.getInstance().logout();
                parentPage.close();
            }
        });
        builder.setNegativeButton(context.getString(AppResources.StringIds.loginPromptBindEmail), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The argument 2 is passed as it stands; UserAccountHelper.openEditAction opens
                // the same page.
                parentPage.openPage(new EditAction(2));
            }
        });
        builder.show();
    }
}
