package com.elmetia.tools;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.elmetia.activity.GetPhotoActivity;
import com.elmetia.activity.PhotoCallback;
import com.elmetia.activity.PhotoCallbackHolder;
import com.elmetia.profile.BasePage;

/**
 * Asks the system for an image through GetPhotoActivity and hands the picked bitmap and file path
 * (both null when nothing was picked) to a PickCallback.
 */
public class ImagePicker {

    public interface PickCallback {
        /** fromType 0: the system's gallery. */
        void onPicked(byte fromType, Bitmap bitmap, String filePath);
    }

    /**
     * The anchor, the page and showSources are for a menu of image sources; the gallery is the one
     * source here, so it opens straight away.
     */
    public static void pickImage(Activity activity, View anchor, BasePage page, boolean showSources, boolean needCrop,
            PickCallback callback) {
        pickImageDirectly(activity, needCrop, callback);
    }

    public static void pickImageDirectly(Activity activity, boolean needCrop, final PickCallback callback) {
        PhotoCallbackHolder.callback = new PhotoCallback() {
            @Override
            public void onPhotoResult(Bitmap bitmap, String filePath) {
                callback.onPicked((byte) 0, bitmap, filePath);
            }
        };
        Intent intent = new Intent(activity, GetPhotoActivity.class);
        intent.putExtra("need_crop", needCrop);
        activity.startActivity(intent);
    }
}
