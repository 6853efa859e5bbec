/*
 * Lays out every adapter view in one row and scrolls it with scrollX. Adapter changes set
 * mRebuild, and the next onMeasure rebuilds all children. onLayout places them left to right and
 * sets mMaxScroll, the scroll range. A GestureDetector turns touches into drags, flings driven by
 * a Scroller through computeScroll, taps and long presses. Child index equals adapter position,
 * since all items are laid out.
 */
package com.beltatix.tools;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * One row of the adapter's views, left to right, scrolled sideways by dragging. Every item gets
 * its own child (no recycling), so it is meant for short lists such as a picture strip. Taps
 * go to the OnItemClickListener, long presses to the OnItemLongClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;
    /**
     * True until the children match the adapter; set by the observer and cleared only by
     * fillChildren.
     */
    private boolean mRebuild = true;
    /**
     * Largest scrollX allowed: content width including padding, minus view width, and never below
     * 0.
     */
    private int mMaxScroll = 0;
    private Scroller mScroller;
    private GestureDetector mGesture;

    private DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mRebuild = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, new GestureListener());
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        scrollTo(0, 0);
        // Marks the children for rebuilding even when the new adapter is null, so old children are
        // removed.
        mObserver.onChanged();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /** Replaces all children with fresh views from the adapter. */
    private void fillChildren() {
        removeAllViewsInLayout();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // No convertView is passed, so the adapter inflates a new view for each item on every
            // rebuild.
            View child = mAdapter.getView(i, null, this);
            LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                // Views without their own params get wrap width and full height.
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, lp, true);
        }
        mRebuild = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mRebuild) {
            fillChildren();
        }
        // Children are measured with unlimited width so each takes its natural width; their height
        // follows the parent's spec minus vertical padding.
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int padding = getPaddingTop() + getPaddingBottom();
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            child.measure(getChildMeasureSpec(unspecified, 0, lp.width),
                    getChildMeasureSpec(heightMeasureSpec, padding, lp.height));
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(Math.max(maxHeight + padding, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int x = getPaddingLeft();
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child starts where the previous one ended, so there is no spacing between
            // items.
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // Example: left and right padding 10, three children 100 wide, view 200 wide: x ends at
        // 310, plus 10 is 320, minus 200 gives 120.
        mMaxScroll = Math.max(0, x + getPaddingRight() - getWidth());
        // If the content shrank, the fling stops and the row jumps back inside the new range.
        if (getScrollX() > mMaxScroll) {
            mScroller.forceFinished(true);
            scrollTo(mMaxScroll, 0);
        }
    }

    @Override
    public void computeScroll() {
        // A fling started in onFling moves one step per frame here until the Scroller finishes.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // onDown returns true, so this view receives every event of a gesture that starts on it.
        return mGesture.onTouchEvent(event);
    }

    /** Index of the child under the touch, which is also its adapter position, or -1. */
    private int childIndexAt(MotionEvent e) {
        // Touch points are in view coordinates; adding scrollX turns them into the children's
        // layout coordinates.
        int x = (int) e.getX() + getScrollX();
        int y = (int) e.getY() + getScrollY();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return i;
            }
        }
        return -1;
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // A touch stops a running fling. Returning true makes the detector deliver the rest of
            // the gesture.
            mScroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (Math.abs(distanceX) > Math.abs(distanceY) && getParent() != null) {
                // A mostly sideways drag asks the parent not to intercept, so a vertical parent
                // does not take it over.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            // distanceX is positive when the finger moves left, which raises scrollX; the result
            // is clamped to 0..mMaxScroll.
            scrollTo(Math.max(0, Math.min(mMaxScroll, getScrollX() + (int) distanceX)), 0);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Velocity is negated because a rightward finger fling scrolls toward smaller scrollX;
            // the range is 0..mMaxScroll.
            mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, mMaxScroll, 0, 0);
            invalidate();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            int i = childIndexAt(e);
            if (i >= 0) {
                // performItemClick passes the tap to the OnItemClickListener, if one is set.
                performItemClick(getChildAt(i), i, mAdapter.getItemId(i));
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            int i = childIndexAt(e);
            OnItemLongClickListener listener = getOnItemLongClickListener();
            if (i >= 0 && listener != null
                    && listener.onItemLongClick(HorizontalListView.this, getChildAt(i), i, mAdapter.getItemId(i))) {
                // Haptic feedback is given only when the listener returns true, meaning it handled
                // the long press.
                performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            }
        }
    }
}
