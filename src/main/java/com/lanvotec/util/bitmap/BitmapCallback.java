package com.lanvotec.util.bitmap;

import android.graphics.Bitmap;

/**
 * Told, on the main thread, how a bitmap load went; only onLoaded must be written.
 */
public abstract class BitmapCallback {

    public void onLoadStart() {
    }

    public abstract void onLoaded(Bitmap bitmap);

    public void onLoadFailed() {
    }
}
