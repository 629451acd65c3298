package com.elmetia.activity;

/**
 * Where a page leaves the PhotoCallback for the GetPhotoActivity it starts next.
 */
public class PhotoCallbackHolder {
    public static PhotoCallback callback;
}
