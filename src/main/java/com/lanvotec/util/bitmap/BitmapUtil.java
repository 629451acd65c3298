/*
 * Turns bitmaps into encoded bytes, decodes files or byte arrays at a power-of-two sample size,
 * and draws rounded-corner and circular copies. Decoding reads the image's bounds first, picks the
 * sample through sampleSize, then decodes again. The shape methods draw a mask and then the source
 * with SRC_IN, so only pixels inside the mask remain. A null bitmap or byte array gives null.
 */
package com.lanvotec.util.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap conversions: to PNG/JPEG bytes, decoding within a size, rounded and circular copies.
 */
public class BitmapUtil {

    public static byte[] bitmapToByte(Bitmap bitmap) {
        return compress(bitmap, Bitmap.CompressFormat.PNG, 100);
    }

    public static byte[] bitmapToJpeg(Bitmap bitmap, int quality) {
        return compress(bitmap, Bitmap.CompressFormat.JPEG, quality);
    }

    /**
     * Shared by the PNG and JPEG methods. PNG is lossless, so the 100 it passes has no effect;
     * quality matters only for JPEG.
     */
    private static byte[] compress(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, quality, out);
        return out.toByteArray();
    }

    /** Decodes the file sampled down so that it fits in maxWidth x maxHeight; null if unreadable. */
    public static Bitmap optimizeBitmap(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the first decode only fills outWidth and outHeight, so the
        // pixels are decoded just once, at the chosen sample.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, maxWidth, maxHeight);
        // Cleared before the second decode, which would otherwise again return no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap optimizeBitmap(byte[] data, int maxWidth, int maxHeight) {
        if (data == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = sampleSize(options, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private static int sampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
        int sample = 1;
        // Doubles the sample while halving once more still leaves both sides at or above the
        // maximum, so the image is never sampled below the bounds. Example: a 4000x3000 image into
        // 1000x1000 passes at sample 1 (2000x1500), so the sample becomes 2. At sample 2 the next
        // halving gives 1000x750, which fails on height, so the result is 2 and the decode is
        // 2000x1500.
        while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        return sample;
    }

    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float radius) {
        if (bitmap == null) {
            return null;
        }
        // ARGB_8888 keeps an alpha channel, so the cut-away corners stay transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        // SRC_IN keeps the source only where the rounded rectangle was already drawn, which is why
        // the mask must be drawn first.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /** A circle cut from the bitmap's centre with a ring of the given width and colour round it. */
    public static Bitmap createCircleBitmapWithBorder(Bitmap bitmap, int borderWidth, int color) {
        if (bitmap == null) {
            return null;
        }
        // The shorter side sets the square. Example: 300x200 gives size 200, r 100, left 50 and
        // top 0, so the middle 200x200 is cut.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float r = size / 2f;
        // The mask circle is inset by borderWidth, so the picture stops inside the ring.
        canvas.drawCircle(r, r, r - borderWidth, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(borderWidth);
        ring.setColor(color);
        // A stroke is centred on its path. Radius r - borderWidth/2 therefore fills the band from
        // r - borderWidth to r. Example: with r 100 and border 4, the ring is drawn at 98 and
        // covers 96 to 100, flush with the edge.
        canvas.drawCircle(r, r, r - borderWidth / 2f, ring);
        return output;
    }
}
