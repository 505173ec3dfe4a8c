/*
 * Keeps the index of the line on show in mIndex and one self-posting Runnable on the view's
 * message queue. run() and stop() switch it through mRunning, and detaching from or reattaching to
 * a window removes or reposts it while mRunning stays as it was. showCurrent() is the only place
 * that puts adapter text on screen.
 */
package com.mivilia.ihome.app.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * A one-line ticker: shows the adapter's lines one at a time, and while running rolls the next
 * line in from below every few seconds, wrapping to the first after the last. A tap reports the
 * index of the line on show.
 */
public class VerticalRollingTextView extends TextView {
    private static final long ROLL_INTERVAL = 3000;
    private static final long ROLL_DURATION = 400;

    public interface OnItemClickListener {
        void onItemClick(VerticalRollingTextView view, int index);
    }

    private DataSetAdapter<?> mAdapter;
    private OnItemClickListener mOnItemClickListener;
    private int mIndex;
    private boolean mRunning;

    /**
     * Each pass advances, shows the new line, slides it up from one view height below over
     * ROLL_DURATION, and posts itself again; once stopped or with no lines it returns without
     * reposting.
     */
    private final Runnable mRoll = new Runnable() {
        @Override
        public void run() {
            if (!mRunning || mAdapter == null || mAdapter.getCount() == 0) {
                return;
            }
            // Wraps after the last line: with 3 lines, index 2 goes to 0.
            mIndex = (mIndex + 1) % mAdapter.getCount();
            showCurrent();
            TranslateAnimation rollIn = new TranslateAnimation(0, 0, getHeight(), 0);
            rollIn.setDuration(ROLL_DURATION);
            startAnimation(rollIn);
            postDelayed(this, ROLL_INTERVAL);
        }
    };

    public VerticalRollingTextView(Context context) {
        this(context, null);
    }

    public VerticalRollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        // The tap handler is installed here; a later setOnClickListener would replace it, since a
        // View holds one click listener.
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null && mAdapter != null && mAdapter.getCount() > 0) {
                    mOnItemClickListener.onItemClick(VerticalRollingTextView.this, mIndex);
                }
            }
        });
    }

    /**
     * Shows the adapter's first line. A running ticker keeps rolling through the new lines.
     */
    public void setDataSetAdapter(DataSetAdapter<?> adapter) {
        mAdapter = adapter;
        mIndex = 0;
        showCurrent();
        if (mRunning) {
            // The pending roll is removed first, so the new lines get a full interval and two
            // rolls are never queued at once.
            removeCallbacks(mRoll);
            postDelayed(mRoll, ROLL_INTERVAL);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void run() {
        // Removing first keeps repeated run() calls from queuing several rolls, which would
        // advance faster than every ROLL_INTERVAL.
        removeCallbacks(mRoll);
        mRunning = true;
        postDelayed(mRoll, ROLL_INTERVAL);
    }

    public void stop() {
        mRunning = false;
        removeCallbacks(mRoll);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mRoll);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRunning) {
            removeCallbacks(mRoll);
            postDelayed(mRoll, ROLL_INTERVAL);
        }
    }

    private void showCurrent() {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            setText("");
        } else {
            setText(mAdapter.getText(mIndex));
        }
    }
}
