/*
 * Shows one image full screen over a nearly opaque black background in a YoMoveImage whose dismiss
 * gesture closes the page. The image comes from the first source that is set: raw bytes, then a
 * file path, then a URL loaded through the avatar bitmap loader. releaseViews clears all three
 * sources.
 */
package com.elmetia.profile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

import com.lanvotec.util.KTLog;
import com.lanvotec.util.bitmap.BitmapUtil;
import com.elmetia.manager.AvatarLoader;
import com.elmetia.res.AppResources;
import com.elmetia.tools.BitmapLoader;
import com.elmetia.tools.ImageLoader;
import com.elmetia.widget.YoMoveImage;

public class ScreenshotPreviewPage extends OverlayPage {
    private String imagePath;
    private byte[] imageBytes;
    private String imageUrl;

    public ScreenshotPreviewPage(boolean shouldPauseBelow, byte[] bytes, String url) {
        super(shouldPauseBelow);
        imageBytes = bytes;
        imageUrl = url;
        // An alpha of 245 out of 255 keeps the black backdrop almost opaque.
        getRootView().setBackgroundColor(Color.argb(245, 0x00, 0x00, 0x00));
    }

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutIds.screenshotPreview;
    }

    @Override
    protected void initViews(View parentView) {
        YoMoveImage moveImage = (YoMoveImage) parentView.findViewById(AppResources.ViewIds.moveImage);
        // Cleared first, so the view starts empty and stays empty when no source is set.
        moveImage.setImageBitmap(null);
        moveImage.setMoveListener(new YoMoveImage.OnMoveListener() {

            @Override
            public void onScale(float scale) {
            }

            @Override
            public void onDismiss() {
                close();
            }
        });

        // Checked in this order, so bytes win over a path and a path wins over a URL; an empty URL
        // string counts as absent.
        if (imageBytes != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            moveImage.setImageBitmap(bitmap);
        } else if (imagePath != null) {
            // The path is decoded by BitmapUtil with a 1024 by 1024 limit, and the resulting size
            // is logged.
            Bitmap bitmap = BitmapUtil.optimizeBitmap(imagePath, 1024, 1024);
            KTLog.d("LanvotecScreenshot", "Preview screenshot,size=" + bitmap.getWidth() + "x" + bitmap.getHeight());
            moveImage.setImageBitmap(bitmap);
        } else if (imageUrl != null && imageUrl.length() > 0) {
            // init runs before the shared bitmap loader is read, and the stored URL goes through
            // resolveUrl before loading.
            AvatarLoader.init();
            BitmapLoader bitmapLoader = AvatarLoader.getBitmapLoader();
            ImageLoader imageTool = new ImageLoader(moveImage, bitmapLoader);
            String url = ImageLoader.resolveUrl(imageUrl);
            imageTool.load(url, moveImage);
        }
    }

    @Override
    public void onDisplayChanged(boolean shown) {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void releaseViews() {
        imageBytes = null;
        imagePath = null;
        imageUrl = null;
    }

    @Override
    public int[] getClickableIds() {
        return null;
    }
}
