package com.elmetia.widget;

import android.content.Context;
import android.widget.ImageView;

/**
 * An ImageView that never shows a pressed state, also when its parent row is pressed.
 */
public class NoClickStateImageView extends ImageView {

    public NoClickStateImageView(Context context) {
        super(context);
    }

    @Override
    public void setPressed(boolean pressed) {
    }
}
