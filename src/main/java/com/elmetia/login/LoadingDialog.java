/*
 * Manages one busy indicator per instance: either a non-cancelable dialog holding a ProgressBar,
 * or a dimmed overlay added to a parent view. dismiss moves to the main thread if needed and
 * removes whichever was shown. It clears the field afterwards, so a later call finds nothing to
 * do.
 */
package com.elmetia.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.elmetia.core.AppContext;

/**
 * A busy indicator: show() puts up a dialog on the current activity, show(ViewGroup) covers the
 * given view instead. dismiss() may be called more than once and from any thread.
 */
public class LoadingDialog {
    /**
     * A main-looper handler, used only to re-run dismiss on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Dialog dialog;
    private FrameLayout overlay;

    public void show() {
        Context context = AppContext.getContext();
        // Only an Activity that is not finishing can host the dialog; otherwise show does nothing
        // and a later dismiss finds no dialog.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(new ProgressBar(context));
        dialog.show();
    }

    public void show(ViewGroup parent) {
        overlay = new FrameLayout(parent.getContext());
        // Alpha 0x60 is 96 of 255, so the covered view is dimmed with black at about 38 percent.
        overlay.setBackgroundColor(Color.argb(0x60, 0, 0, 0));
        // Clickable so that touches stop at the overlay instead of reaching the views under it.
        overlay.setClickable(true);
        overlay.addView(new ProgressBar(parent.getContext()),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        parent.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        // Off the main thread, dismiss reposts itself and returns; the fields are read and cleared
        // only on the UI thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                public void run() {
                    dismiss();
                }
            });
            return;
        }
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
        if (overlay != null) {
            // The overlay may already have been removed by something else; it is then just
            // forgotten.
            if (overlay.getParent() != null) {
                ((ViewGroup) overlay.getParent()).removeView(overlay);
            }
            overlay = null;
        }
    }
}
