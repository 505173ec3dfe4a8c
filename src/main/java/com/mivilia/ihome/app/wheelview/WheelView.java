/*
 * Holds an off-screen LinearLayout of row views that is never attached to the window. refresh()
 * marks it dirty, onMeasure() and onDraw() rebuild and measure it, and onDraw() lays it out at one
 * fixed row height and draws it shifted so the current row sits in the middle slot. Touch moves
 * feed scrollBy(), which adds to mOffset and moves mCurrentItem a row at a time; on release
 * settle() brings the offset back to zero. Adapter changes arrive through mDataObserver and also
 * end in refresh().
 */
package com.mivilia.ihome.app.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.mivilia.ihome.app.wheelview.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: shows visibleItems rows of its adapter's item views with the current
 * item in the middle between two lines. Dragging turns the wheel; on release it settles on the
 * nearest item. A cyclic wheel wraps from the last item to the first and back.
 */
public class WheelView extends View {
    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int MIN_ITEM_HEIGHT_DP = 40;

    private WheelViewAdapter mViewAdapter;
    private int mVisibleItems = DEFAULT_VISIBLE_ITEMS;
    private int mCurrentItem;
    private boolean mCyclic;
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<>();

    /** The views of the rows around the current item, drawn translated by the scroll offset. */
    private final LinearLayout mItemsLayout;
    /**
     * Set by anything that changes which rows are needed; buildItems() rebuilds only while it is
     * true.
     */
    private boolean mItemsDirty = true;
    /**
     * False until onDraw() has given the rows their fixed height and laid them out.
     */
    private boolean mItemsLaidOut;
    /**
     * Item index of the layout's first row, so row r shows item mFirstItem + r, wrapped on a
     * cyclic wheel.
     */
    private int mFirstItem;
    private int mItemHeight;

    /**
     * Drag distance in pixels not yet turned into whole rows; scrollBy() keeps it between
     * -mItemHeight and mItemHeight.
     */
    private float mOffset;
    private float mLastY;
    private boolean mScrolling;

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            refresh();
        }

        @Override
        public void onInvalidated() {
            refresh();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemsLayout = new LinearLayout(context);
        mItemsLayout.setOrientation(LinearLayout.VERTICAL);
        mLinePaint.setColor(0xFFDDDDDD);
        mLinePaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
    }

    public void setVisibleItems(int count) {
        mVisibleItems = Math.max(1, count);
        refresh();
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (mViewAdapter != null) {
            // The old adapter stops refreshing this wheel once replaced.
            mViewAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mViewAdapter = viewAdapter;
        if (mViewAdapter != null) {
            mViewAdapter.registerDataSetObserver(mDataObserver);
        }
        // Keeps the current index valid for the new count and drops any part-dragged offset.
        mCurrentItem = clampItem(mCurrentItem);
        mOffset = 0;
        refresh();
    }

    /**
     * Makes index the current item. A cyclic wheel wraps an index outside the items; otherwise it
     * is held to the first or last item.
     */
    public void setCurrentItem(int index) {
        int item = clampItem(index);
        if (item != mCurrentItem) {
            mCurrentItem = item;
            refresh();
        }
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        refresh();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    private int getItemsCount() {
        return mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
    }

    private int clampItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return 0;
        }
        if (mCyclic) {
            // Wraps negatives too: with 10 items, -1 gives ((-1 % 10) + 10) % 10 = 9.
            return ((index % count) + count) % count;
        }
        return Math.max(0, Math.min(count - 1, index));
    }

    private void refresh() {
        mItemsDirty = true;
        requestLayout();
        invalidate();
    }

    /**
     * Rebuilds the row views: visibleItems / 2 + 1 rows above and below the current item, so a
     * dragged wheel has a row ready at either edge. Rows before the first or after the last item
     * of a non-cyclic wheel are empty.
     */
    private void buildItems() {
        if (!mItemsDirty) {
            return;
        }
        mItemsDirty = false;
        mItemsLaidOut = false;
        mItemsLayout.removeAllViews();
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // One row beyond half the visible count on each side: for 5 visible items half is 3, so
        // current item 0 builds rows -3..3, seven in all, and on a non-cyclic wheel rows -3..-1
        // are empty.
        int half = mVisibleItems / 2 + 1;
        mFirstItem = mCurrentItem - half;
        for (int i = mFirstItem; i <= mCurrentItem + half; i++) {
            View view;
            if (mCyclic || (i >= 0 && i < count)) {
                view = mViewAdapter.getItem(((i % count) + count) % count, null, mItemsLayout);
            } else {
                view = mViewAdapter.getEmptyItem(null, mItemsLayout);
            }
            // A null view from the adapter becomes a blank View so the row count, and with it
            // every row's position, stays fixed.
            if (view == null) {
                view = new View(getContext());
            }
            mItemsLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void measureItems(int widthSpec) {
        buildItems();
        // Measured with no height limit to learn each row's natural height; the tallest, but at
        // least 40 dp (80 px at density 2), becomes mItemHeight.
        mItemsLayout.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = 0;
        for (int i = 0; i < mItemsLayout.getChildCount(); i++) {
            height = Math.max(height, mItemsLayout.getChildAt(i).getMeasuredHeight());
        }
        int minHeight = (int) (MIN_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
        mItemHeight = Math.max(height, minHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Rows are measured in the width left after padding; an UNSPECIFIED width stays
        // unspecified.
        int padding = getPaddingLeft() + getPaddingRight();
        int widthSpec;
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        } else {
            widthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - padding),
                    MeasureSpec.getMode(widthMeasureSpec));
        }
        measureItems(widthSpec);
        int width = resolveSize(mItemsLayout.getMeasuredWidth() + padding, widthMeasureSpec);
        // Asks for visibleItems rows: 5 rows of 80 px give 400 px plus padding, which resolveSize
        // may cut to the parent's limit.
        int height = resolveSize(mItemHeight * mVisibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // The rows are laid out again when rebuilt, when never laid out, or when the view's width
        // no longer matches theirs.
        if (mItemsDirty || !mItemsLaidOut || mItemsLayout.getWidth() != width) {
            measureItems(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY));
            // Every row gets the same height, so a row's place follows from its index.
            for (int i = 0; i < mItemsLayout.getChildCount(); i++) {
                View child = mItemsLayout.getChildAt(i);
                child.getLayoutParams().height = mItemHeight;
            }
            mItemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mItemsLayout.layout(0, 0, width, mItemsLayout.getMeasuredHeight());
            mItemsLaidOut = true;
        }
        int centerTop = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - mItemHeight) / 2;
        if (getItemsCount() > 0) {
            int currentRow = mCurrentItem - mFirstItem;
            canvas.save();
            canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                    getHeight() - getPaddingBottom());
            // Shifts the layout so the current row's top lands on centerTop: with mFirstItem 1 and
            // current item 4 the row is 3, so with 80 px rows the shift is centerTop - 240, plus
            // any drag offset.
            canvas.translate(getPaddingLeft(), centerTop - currentRow * mItemHeight + mOffset);
            mItemsLayout.draw(canvas);
            canvas.restore();
        }
        canvas.drawLine(getPaddingLeft(), centerTop, getWidth() - getPaddingRight(), centerTop, mLinePaint);
        canvas.drawLine(getPaddingLeft(), centerTop + mItemHeight, getWidth() - getPaddingRight(),
                centerTop + mItemHeight, mLinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                ViewParent parent = getParent();
                if (parent != null) {
                    // Stops a scrolling parent from taking over the vertical drag.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float delta = event.getY() - mLastY;
                mLastY = event.getY();
                if (!mScrolling && delta != 0) {
                    mScrolling = true;
                    // Listeners are called on a copy of the list, so one that adds a listener
                    // during the call does not disturb the loop.
                    for (OnWheelScrollListener listener : new ArrayList<>(mScrollingListeners)) {
                        listener.onScrollingStarted(this);
                    }
                }
                scrollBy(delta);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mScrolling) {
                    settle();
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Moves the wheel by delta pixels; a positive delta (a drag downwards) brings earlier items
     * to the middle. A non-cyclic wheel stops at its first and last item.
     */
    private void scrollBy(float delta) {
        int count = getItemsCount();
        if (count == 0 || mItemHeight == 0) {
            return;
        }
        mOffset += delta;
        // The int cast truncates toward zero, so whole rows come off in either direction: with 80
        // px rows, current item 5 and an offset of 100, steps is 1, the item becomes 4 and 20 px
        // remains; an offset of -100 gives item 6 and -20 px.
        int steps = (int) (mOffset / mItemHeight);
        int item = mCurrentItem - steps;
        if (mCyclic) {
            item = ((item % count) + count) % count;
        } else if (item < 0) {
            // Clamped at the first item, only the rows that exist are used: from item 1 an offset
            // of 200 takes one row, and the 120 px left is zeroed below.
            steps = mCurrentItem;
            item = 0;
        } else if (item >= count) {
            steps = mCurrentItem - (count - 1);
            item = count - 1;
        }
        mOffset -= steps * mItemHeight;
        // A non-cyclic wheel cannot be dragged past its ends, so leftover offset that would show
        // space before the first or after the last item is dropped.
        if (!mCyclic && ((item == 0 && mOffset > 0) || (item == count - 1 && mOffset < 0))) {
            mOffset = 0;
        }
        if (item != mCurrentItem) {
            mCurrentItem = item;
            // A new current item needs the rows rebuilt around it; onDraw() does this on the next
            // frame.
            mItemsDirty = true;
        }
        invalidate();
    }

    /** Snaps to the item nearest the middle and reports the end of the scroll. */
    private void settle() {
        if (Math.abs(mOffset) > mItemHeight / 2f) {
            // Past half a row, the rest of the row is scrolled so the next item becomes current:
            // an offset of 50 with 80 px rows scrolls 30 more, reaching 80 and one step. A smaller
            // offset is simply dropped by the line below.
            scrollBy(mOffset > 0 ? mItemHeight - mOffset : -mItemHeight - mOffset);
        }
        mOffset = 0;
        mScrolling = false;
        invalidate();
        for (OnWheelScrollListener listener : new ArrayList<>(mScrollingListeners)) {
            listener.onScrollingFinished(this);
        }
    }
}
