// Stand-in for the MaterialRefreshLayout pull-to-refresh widget (not served by any registry),
// built on the support SwipeRefreshLayout around one scrolling child: pulling down refreshes;
// with load-more on, pulling up when the child cannot scroll further loads more.
package com.cjj;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class MaterialRefreshLayout extends SwipeRefreshLayout {

    private final int touchSlop;
    private final View indicator;
    private MaterialRefreshListener listener;
    private boolean loadMore;
    private boolean loadingMore;
    private float downY;

    public MaterialRefreshLayout(Context context) {
        this(context, null);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        indicator = getChildAt(0);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener != null) {
                    listener.onRefresh(MaterialRefreshLayout.this);
                }
            }
        });
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        this.listener = listener;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    /** Shows the refresh indicator and refreshes, as if pulled down. */
    public void autoRefresh() {
        setRefreshing(true);
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    public void finishRefresh() {
        setRefreshing(false);
    }

    /**
     * Only allows loading more again; no footer progress view is shown or hidden, unlike the
     * library's load-more footer.
     */
    public void finishRefreshLoadMore() {
        loadingMore = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP
                && downY - ev.getY() > touchSlop && canLoadMore()) {
            loadingMore = true;
            listener.onRefreshLoadMore(this);
        }
        return handled;
    }

    private boolean canLoadMore() {
        if (!loadMore || loadingMore || isRefreshing() || listener == null) {
            return false;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View content = getChildAt(i);
            if (content != indicator) {
                return !content.canScrollVertically(1);
            }
        }
        return false;
    }
}
