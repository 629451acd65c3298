package com.elmetia.tools;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.elmetia.api.ApiUrls;
import com.lanvotec.util.bitmap.BitmapCallback;

import java.util.WeakHashMap;

/**
 * Puts images into the views of a cell (or a page view) through a BitmapLoader: the default image
 * first, the loaded one when it arrives, unless the view has asked for another URL meanwhile.
 */
public class ImageLoader {
    private static final WeakHashMap<ImageView, String> requested = new WeakHashMap<ImageView, String>();
    private final BitmapLoader loader;
    private int defaultImage;

    public ImageLoader(Object owner, BitmapLoader loader) {
        this.loader = loader;
    }

    /** A server path becomes an address on the community server; a full URL stays as it is. */
    public static String resolveUrl(String path) {
        if (TextUtils.isEmpty(path) || path.contains("://")) {
            return path;
        }
        return ApiUrls.buildUrl(path.startsWith("/") ? path.substring(1) : path);
    }

    public void setDefaultImage(int resId) {
        defaultImage = resId;
    }

    public void load(String url, ImageView view) {
        load(url, view, true);
    }

    /** Without loadNow (the list is scrolling) the default image stays until the cell is bound again. */
    public void load(final String url, final ImageView view, boolean loadNow) {
        if (view == null) {
            return;
        }
        requested.put(view, url);
        if (defaultImage != 0) {
            view.setImageResource(defaultImage);
        }
        if (TextUtils.isEmpty(url) || !loadNow) {
            return;
        }
        loader.load(url, new BitmapCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                if (TextUtils.equals(url, requested.get(view))) {
                    onBitmapLoaded(view, bitmap);
                }
            }
        });
    }

    protected void onBitmapLoaded(View view, Bitmap bitmap) {
        ((ImageView) view).setImageBitmap(bitmap);
    }
}
