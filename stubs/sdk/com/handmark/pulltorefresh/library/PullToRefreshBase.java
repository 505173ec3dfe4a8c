// Stand-in for the Android-PullToRefresh widget (served only as sources, not as a library), built
// on the support SwipeRefreshLayout around the refreshable view: pulling down asks for a refresh;
// in Mode.BOTH, pulling up when the view cannot scroll further asks for more. The indicator is
// SwipeRefreshLayout's spinner, which shows no label; the last-updated label is only kept.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public abstract class PullToRefreshBase<T extends View> extends SwipeRefreshLayout {

    /**
     * Only two modes here. The library's Mode also has DISABLED, PULL_FROM_END and
     * MANUAL_REFRESH_ONLY, so a pull-up-only list cannot be set up with this class.
     */
    public enum Mode {
        PULL_FROM_START,
        BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final int touchSlop;
    private final LoadingLayout loadingLayout = new LoadingLayout();
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private boolean pullingUp;
    private float downY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshableView = createRefreshableView(context);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener != null) {
                    listener.onPullDownToRefresh(PullToRefreshBase.this);
                }
            }
        });
    }

    protected abstract T createRefreshableView(Context context);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public void onRefreshComplete() {
        setRefreshing(false);
        pullingUp = false;
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return loadingLayout;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP
                && downY - ev.getY() > touchSlop && canPullUp()) {
            // Nothing is drawn at the bottom while more loads. The library shows its footer
            // loading layout there until onRefreshComplete.
            pullingUp = true;
            listener.onPullUpToRefresh(this);
        }
        return handled;
    }

    private boolean canPullUp() {
        return mode == Mode.BOTH && listener != null && !pullingUp && !isRefreshing()
                && !refreshableView.canScrollVertically(1);
    }

    private static class LoadingLayout implements ILoadingLayout {
        private CharSequence lastUpdatedLabel;

        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            lastUpdatedLabel = label;
        }
    }
}
