/*
 * Extends PullLoadMoreRecyclerView with both standard view constructors. Its nested
 * PullLoadMoreListener adds no methods, so anything implementing it can be passed wherever the
 * library's listener is expected.
 */
package com.mivilia.ihome.app.IntelligentMeow.IntelligentMeow_gateway.Share;

import android.content.Context;
import android.util.AttributeSet;

import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

/**
 * The share list's pull-to-refresh list: PullLoadMoreRecyclerView under its own listener name.
 */
public class PullLoadMoreRecyclerView_Share extends PullLoadMoreRecyclerView {

    public interface PullLoadMoreListener extends PullLoadMoreRecyclerView.PullLoadMoreListener {
    }

    public PullLoadMoreRecyclerView_Share(Context context) {
        super(context);
    }

    public PullLoadMoreRecyclerView_Share(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
