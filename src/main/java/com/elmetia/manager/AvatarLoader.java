/*
 * Lazily makes one shared holder with two separate BitmapLoader instances: the first is returned
 * by getBitmapLoader and used by both load overloads, the second is only returned by
 * getImageBitmapLoader. init merely forces the holder into existence early.
 */
package com.elmetia.manager;

import com.elmetia.tools.BitmapLoader;
import com.lanvotec.util.bitmap.BitmapCallback;
import com.lanvotec.util.bitmap.BitmapLoadListener;

/**
 * The shared image loaders: one for avatars and icons, one for topic images.
 */
public class AvatarLoader {
    private static AvatarLoader instance;
    private final BitmapLoader avatars = new BitmapLoader();
    private final BitmapLoader images = new BitmapLoader();

    /**
     * Synchronized so two threads calling first at once still end up with the same holder and
     * loaders.
     */
    public static synchronized AvatarLoader getInstance() {
        if (instance == null) {
            instance = new AvatarLoader();
        }
        return instance;
    }

    public static void init() {
        getInstance();
    }

    public static BitmapLoader getBitmapLoader() {
        return getInstance().avatars;
    }

    public static BitmapLoader getImageBitmapLoader() {
        return getInstance().images;
    }

    /**
     * Both overloads go to the avatars loader, never to the images one.
     */
    public void load(String url, BitmapLoadListener listener) {
        avatars.load(url, listener);
    }

    public void load(String url, BitmapCallback callback) {
        avatars.load(url, callback);
    }
}
