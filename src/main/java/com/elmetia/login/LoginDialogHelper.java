/*
 * Builds a message dialog through AlertDialogBuilder with the dialogLayout layout. The OK button
 * runs the caller's listener, and the cancel button, added only when showCancel is true, gets no
 * listener.
 */
package com.elmetia.login;

import android.content.Context;
import android.content.DialogInterface;

import com.elmetia.res.AppResources;
import com.elmetia.widget.AlertDialogBuilder;

/**
 * A message dialog with an OK button (the listener's) and, when asked, a cancel button.
 */
public class LoginDialogHelper {

    public static void showConfirmDialog(Context context, String message, DialogInterface.OnClickListener listener,
            boolean showCancel) {
        AlertDialogBuilder builder = new AlertDialogBuilder(context, AppResources.LayoutIds.dialogLayout);
        builder.setMessage(message);
        // The labels come from Android's built-in ok and cancel strings, so they follow the device
        // language.
        builder.setPositiveButton(context.getString(android.R.string.ok), listener);
        if (showCancel) {
            builder.setNegativeButton(context.getString(android.R.string.cancel), null);
        }
        builder.show();
    }
}
