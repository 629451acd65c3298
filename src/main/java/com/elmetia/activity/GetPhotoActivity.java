/*
 * Lets the user pick an image through the system's content chooser, decodes it, and optionally
 * cuts out its centred square. It then hands the result to the callback stored in
 * PhotoCallbackHolder. The page that opens this activity leaves the callback there first;
 * onActivityResult takes it and clears it, so one callback gets at most one result. The activity
 * finishes whatever the outcome.
 */
package com.elmetia.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.lanvotec.util.KTLog;

import java.io.InputStream;

/**
 * Asks the system for an image (the gallery); with the extra "need_crop" cuts its centred square.
 * Hands the result to PhotoCallbackHolder's callback, then finishes.
 */
public class GetPhotoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        // Request code 1 is never checked later; only the result code and the URI decide what
        // happens.
        startActivityForResult(pick, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap bitmap = null;
        String path = null;
        // A cancelled pick can deliver null data. Any non-OK result or missing URI leaves both
        // bitmap and path null.
        Uri uri = data == null ? null : data.getData();
        if (resultCode == RESULT_OK && uri != null) {
            path = uri.getPath();
            try {
                InputStream in = getContentResolver().openInputStream(uri);
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                // A failed open or decode is only logged; the bitmap stays null, so the callback
                // gets nulls.
                KTLog.e("GetPhotoActivity", "cannot read " + uri, e);
            }
            if (bitmap != null && getIntent().getBooleanExtra("need_crop", false)) {
                int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
                // Example: for an 800x600 image, side is 600, the x offset is (800-600)/2=100 and
                // the y offset is 0, giving the middle 600x600 square.
                bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
            }
        }
        PhotoCallback callback = PhotoCallbackHolder.callback;
        // Cleared before the call so a later pick can never reach this callback again.
        PhotoCallbackHolder.callback = null;
        if (callback != null) {
            // The path is passed only along with a bitmap, so an unreadable pick yields null for
            // both.
            callback.onPhotoResult(bitmap, bitmap == null ? null : path);
        }
        finish();
    }
}
