package com.elmetia.activity;

import android.graphics.Bitmap;

/**
 * Receives the image GetPhotoActivity got: the bitmap and the picked file's path, or null for both
 * when nothing was picked.
 */
public interface PhotoCallback {
    void onPhotoResult(Bitmap bitmap, String filePath);
}
