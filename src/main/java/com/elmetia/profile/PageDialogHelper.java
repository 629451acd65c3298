/*
 * Shows a page inside a new dialog on the activity at the top of ActivityStack, attaching the page
 * without frames and then calling its onShow.
 */
package com.elmetia.profile;

import android.app.Dialog;

import com.elmetia.core.ActivityStack;
import com.elmetia.res.AppResources;

public class PageDialogHelper {
    public static void showPage(BasePage page) {
        attachPageToDialog(new Dialog(ActivityStack.getTopActivity(), AppResources.StyleIds.pageDialog),
                page, false);
    }

    private static void attachPageToDialog(Dialog dialog, BasePage page, boolean useFrames) {
        page.attachToDialog(dialog, useFrames);
        page.onShow();
    }
}
