package com.lanvotec.util.bitmap;

/**
 * How a loaded image is decoded: it is sampled down by the larger of the two factors (1, 1 keeps
 * the full size).
 */
public class BitmapOptions {
    private final int sampleWidth;
    private final int sampleHeight;

    public BitmapOptions(int sampleWidth, int sampleHeight) {
        this.sampleWidth = sampleWidth;
        this.sampleHeight = sampleHeight;
    }

    public int getSampleSize() {
        return Math.max(1, Math.max(sampleWidth, sampleHeight));
    }
}
