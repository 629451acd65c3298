/*
 * Loads a bitmap for a URL or file path on a shared two-thread pool and delivers the result on the
 * main thread through a BitmapCallback. load first checks this instance's LRU cache and answers
 * synchronously only on a hit made from the main thread. Otherwise fetch runs on the pool: it
 * reads the bytes over HTTP or from a file, then decodes them with the sample size from
 * setOptions. Successful results are stored in the cache before the answer is posted back. Each
 * load call triggers onLoadStart, then exactly one of onLoaded or onLoadFailed.
 */
package com.elmetia.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;

import com.lanvotec.util.KTLog;
import com.lanvotec.util.bitmap.BitmapCallback;
import com.lanvotec.util.bitmap.BitmapLoadListener;
import com.lanvotec.util.bitmap.BitmapOptions;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads images (an http(s) URL or a file path) off the main thread, decodes them, keeps them in a
 * memory cache and answers on the main thread. A cached image is answered at once.
 */
public class BitmapLoader {
    /**
     * Static, so every BitmapLoader instance queues on the same two threads; daemon threads do not
     * keep the process alive.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(2, new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "BitmapLoader");
            thread.setDaemon(true);
            return thread;
        }
    });
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The size is measured in bytes because sizeOf returns each bitmap's byte count, so the cache
     * holds up to 8 MiB of pixels, e.g. two 1024x1024 ARGB_8888 bitmaps at 4 MiB each.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /**
     * Null means no downsampling: fetch then uses a sample size of 1.
     */
    private BitmapOptions options;

    public void setOptions(BitmapOptions options) {
        this.options = options;
    }

    /**
     * Wraps a BitmapLoadListener so that it receives only the loaded and failed outcomes.
     */
    public void load(String url, final BitmapLoadListener listener) {
        load(url, new BitmapCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                listener.onLoaded(bitmap);
            }

            @Override
            public void onLoadFailed() {
                listener.onLoadFailed();
            }
        });
    }

    public void load(final String url, final BitmapCallback callback) {
        callback.onLoadStart();
        // A null or empty URL skips the cache lookup and then yields a null bitmap on the pool, so
        // it ends in onLoadFailed.
        Bitmap cached = TextUtils.isEmpty(url) ? null : cache.get(url);
        // A cache hit on another thread still goes through the pool so the callback always runs on
        // the main thread; fetch then returns the cached bitmap without I/O.
        if (cached != null && Looper.myLooper() == Looper.getMainLooper()) {
            callback.onLoaded(cached);
            return;
        }
        executor.execute(new Runnable() {
            public void run() {
                final Bitmap bitmap = TextUtils.isEmpty(url) ? null : fetch(url);
                if (bitmap != null) {
                    // LruCache synchronizes its own methods, so the pool threads and the main
                    // thread can share it.
                    cache.put(url, bitmap);
                }
                mainHandler.post(new Runnable() {
                    public void run() {
                        if (bitmap != null) {
                            callback.onLoaded(bitmap);
                        } else {
                            callback.onLoadFailed();
                        }
                    }
                });
            }
        });
    }

    /** Drops the cached images. */
    public void release() {
        cache.evictAll();
    }

    private Bitmap fetch(String url) {
        try {
            Bitmap cached = cache.get(url);
            if (cached != null) {
                return cached;
            }
            byte[] data;
            if (url.startsWith("http://") || url.startsWith("https://")) {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                try {
                    // A non-200 answer is a failure and no body is read; the finally block still
                    // disconnects.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return null;
                    }
                    data = readAll(conn.getInputStream());
                } finally {
                    conn.disconnect();
                }
            } else {
                data = readAll(new FileInputStream(url));
            }
            BitmapFactory.Options decode = new BitmapFactory.Options();
            // inSampleSize N decodes at 1/N width and height, e.g. 2 turns a 2000x1000 image into
            // 1000x500.
            decode.inSampleSize = options == null ? 1 : options.getSampleSize();
            // Bytes that cannot be decoded make decodeByteArray return null, which load reports as
            // onLoadFailed.
            return BitmapFactory.decodeByteArray(data, 0, data.length, decode);
        } catch (Exception e) {
            KTLog.e("BitmapLoader", "load failed: " + url, e);
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            // Closes the stream even when a read fails, so callers need not close it.
            in.close();
        }
    }
}
