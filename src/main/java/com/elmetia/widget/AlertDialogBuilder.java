/*
 * Builds a titleless Dialog from an inflated layout and hides both buttons until a setter labels
 * and shows one. The setters return the builder for chaining, and show displays and returns the
 * same Dialog. Clicking a shown button runs its listener with the dialog and the matching
 * DialogInterface constant, then dismisses the dialog.
 */
package com.elmetia.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.elmetia.res.AppResources;

/**
 * A dialog on a given layout (holding ViewIds.dialogMessage, dialogPositiveButton and
 * dialogNegativeButton): a message and up to two buttons, each closing the dialog after its listener.
 */
public class AlertDialogBuilder {
    private final Dialog dialog;
    private final View content;

    public AlertDialogBuilder(Context context, int layoutId) {
        dialog = new Dialog(context);
        // requestWindowFeature has to come before setContentView, which the constructor calls
        // afterwards.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        content = LayoutInflater.from(context).inflate(layoutId, null);
        // Both buttons start hidden, so a dialog built with only setMessage has no buttons.
        content.findViewById(AppResources.ViewIds.dialogPositiveButton).setVisibility(View.GONE);
        content.findViewById(AppResources.ViewIds.dialogNegativeButton).setVisibility(View.GONE);
        dialog.setContentView(content);
    }

    public AlertDialogBuilder setMessage(String message) {
        ((TextView) content.findViewById(AppResources.ViewIds.dialogMessage)).setText(message);
        return this;
    }

    public AlertDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        setButton(AppResources.ViewIds.dialogPositiveButton, text, listener, DialogInterface.BUTTON_POSITIVE);
        return this;
    }

    public AlertDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        setButton(AppResources.ViewIds.dialogNegativeButton, text, listener, DialogInterface.BUTTON_NEGATIVE);
        return this;
    }

    /**
     * which is passed through to the listener so that one listener can tell the positive button
     * from the negative one.
     */
    private void setButton(int id, String text, final DialogInterface.OnClickListener listener, final int which) {
        Button button = (Button) content.findViewById(id);
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A null listener is allowed; the button then only dismisses the dialog.
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
                // Dismissal comes after the listener, so the listener still sees the dialog open.
                dialog.dismiss();
            }
        });
    }

    public Dialog show() {
        dialog.show();
        return dialog;
    }
}
