/*
 * Feeds each touch to a ScaleGestureDetector first, then handles it as a drag or a tap. A pinch
 * sets scaleX and scaleY within 1 to 4, a move past the slop shifts the translation, and a release
 * with neither counts as a click. Both gestures set the moved flag, so a pinch also keeps the
 * release from dismissing the image.
 */
package com.elmetia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * An image that can be dragged and pinch-zoomed; a tap (a click) dismisses it.
 */
public class YoMoveImage extends ImageView {
    private final ScaleGestureDetector scaleDetector;
    private final int touchSlop;
    private OnMoveListener listener;
    private float scale = 1f;
    private float lastX, lastY;
    private boolean moved;

    public interface OnMoveListener {
        void onScale(float scale);

        void onDismiss();
    }

    public YoMoveImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The product is clamped, e.g. scale 3.5 times a factor of 1.5 gives 5.25, which
                // is kept at 4; shrinking stops at the original size 1.
                scale = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                moved = true;
                if (listener != null) {
                    listener.onScale(scale);
                }
                return true;
            }
        });
    }

    public void setMoveListener(OnMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because translating the view also shifts its own
                // coordinate space.
                lastX = event.getRawX();
                lastY = event.getRawY();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - lastX;
                float dy = event.getRawY() - lastY;
                // Drags pause while a pinch is in progress; once moved is set, any distance moves
                // the image.
                if (!scaleDetector.isInProgress() && (moved || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                    moved = true;
                    setTranslationX(getTranslationX() + dx);
                    setTranslationY(getTranslationY() + dy);
                    // lastX and lastY advance only when the image moves, so small motions add up
                    // from the down point until they pass the slop.
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    performClick();
                }
                break;
            default:
                break;
        }
        // Every event is consumed so that the whole gesture stays with this view.
        return true;
    }

    @Override
    public boolean performClick() {
        // super.performClick keeps the view's OnClickListener and accessibility click handling
        // before onDismiss runs.
        super.performClick();
        if (listener != null) {
            listener.onDismiss();
        }
        return true;
    }
}
