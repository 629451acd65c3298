package com.lanvotec.util.bitmap;

import android.graphics.Bitmap;

/**
 * Told, on the main thread, how a bitmap load went.
 */
public interface BitmapLoadListener {
    void onLoadFailed();

    void onLoaded(Bitmap bitmap);
}
