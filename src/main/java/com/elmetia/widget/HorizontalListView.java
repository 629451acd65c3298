/*
 * Lays every adapter view side by side in one row, shifted left by offset, and scrolls by changing
 * offset and requesting a new layout. rebuild creates all item views at once, with no recycling,
 * whenever the adapter is set or reports a change. onMeasure sums the children's widths into
 * contentWidth, which onTouchEvent uses to clamp offset. A touch becomes a drag once it passes the
 * touch slop while the static scrollEnabled flag is on. A release that never became a drag is a
 * tap on whichever child spans its x.
 */
package com.elmetia.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list laid out left to right, dragged sideways; a tap on an item goes to the
 * OnItemClickListener. setScrollEnabled switches dragging for all of them.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    /**
     * Static, so switching it affects every HorizontalListView in the process.
     */
    private static boolean scrollEnabled = true;
    private final int touchSlop;
    private ListAdapter adapter;
    /**
     * The number of pixels scrolled from the left edge, kept between 0 and contentWidth minus the
     * inner width.
     */
    private int offset;
    /**
     * The total measured width of all children, written by onMeasure and read by the drag clamp.
     */
    private int contentWidth;
    private float downX, lastX;
    private boolean dragging;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter newAdapter) {
        // Unregistering from the old adapter stops its changes from rebuilding this view after the
        // swap; offset then resets so the new list starts at its left edge.
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        offset = 0;
        rebuild();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    private void rebuild() {
        removeAllViewsInLayout();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // convertView is always null, so every item view is created fresh on each rebuild.
            View child = adapter.getView(i, null, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params == null) {
                // A child without layout params wraps its width and fills the height.
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            // addViewInLayout adds the child without requesting a layout each time; the single
            // requestLayout after the loop covers them all.
            addViewInLayout(child, -1, params, true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        int vertical = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // A fixed width is imposed exactly; otherwise UNSPECIFIED lets the child take its
            // natural width, because the row may be wider than the view.
            int childWidth = params.width >= 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidth, getChildMeasureSpec(heightMeasureSpec, vertical, params.height));
            width += child.getMeasuredWidth();
            height = Math.max(height, child.getMeasuredHeight());
        }
        contentWidth = width;
        // resolveSize caps the wanted width by the parent's spec, e.g. children of 300 and 400 px
        // with no padding in an AT_MOST 500 spec give a 500 px view while contentWidth stays 700.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + vertical, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Each child's left edge is the sum of the earlier widths minus offset, e.g. offset 200
        // puts the second child, after a 300 px first one, at x 100.
        int x = getPaddingLeft() - offset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Intercepting once a sideways move passes the slop takes the gesture from a child that
        // consumed the down event; until then children still receive their taps.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = lastX = event.getX();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && scrollEnabled
                && Math.abs(event.getX() - downX) > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Resets the state so each gesture starts out as a possible tap.
                downX = lastX = event.getX();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once dragging is set, small later moves keep scrolling without crossing the slop
                // again.
                if (scrollEnabled && (dragging || Math.abs(event.getX() - downX) > touchSlop)) {
                    dragging = true;
                    // The furthest offset is the content width minus the inner width, never below
                    // 0, e.g. 700 px of content in a 500 px inner area allows 0 to 200.
                    int max = Math.max(0, contentWidth - (getWidth() - getPaddingLeft() - getPaddingRight()));
                    // A finger moving left lowers x, which raises offset and scrolls the content
                    // left. Advancing lastX on each move counts each movement once.
                    offset = Math.max(0, Math.min(max, offset + (int) (lastX - event.getX())));
                    lastX = event.getX();
                    requestLayout();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Child bounds already include offset, so the event's x can be compared with them
                // directly.
                if (!dragging) {
                    for (int i = 0; i < getChildCount(); i++) {
                        View child = getChildAt(i);
                        if (event.getX() >= child.getLeft() && event.getX() < child.getRight()) {
                            // The adapter index doubles as the child index because rebuild adds
                            // one child per adapter item in order.
                            performItemClick(child, i, adapter.getItemId(i));
                            break;
                        }
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
