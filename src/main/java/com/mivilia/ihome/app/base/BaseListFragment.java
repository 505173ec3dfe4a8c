/*
 * The fragment form of the pull-to-refresh, load-more list. onCreateView inflates the shared
 * layout, binds views into it, then runs initView, initIntent and init. init sets the colours, the
 * linear layout and the listener that sends pulls to refreshList and moreList. Unlike the
 * activity, it does not load by itself. A subclass calls autoRefresh, after init, to show the
 * spinner and load the first page. It calls refreshAndLoadMoreComplete when each load ends.
 */
package com.mivilia.ihome.app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivilia.ihome.R;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import butterknife.ButterKnife;
import butterknife.InjectView;

/**
 * 功能：下拉刷新、上拉加载的列表 Fragment 基类，子类实现 refreshList 和 moreList
 */
public abstract class BaseListFragment<T> extends BaseFragment {

    @InjectView(R.id.text_tip)
    protected TextView textTip;
    @InjectView(R.id.layout_title)
    protected View mLayoutTitle;

    protected PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_list, container, false);
        // Binding must happen before initView, which hides mLayoutTitle.
        ButterKnife.inject(this, view);
        initView(view);
        initIntent();
        init();
        return view;
    }

    protected void initView(View view) {
        // 标题栏默认隐藏，需要的子类自行显示
        mLayoutTitle.setVisibility(View.GONE);
        // Looked up on the freshly inflated view, because getView still returns null inside
        // onCreateView.
        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) view.findViewById(R.id.pullLoadMoreRecyclerView);
    }

    protected void initIntent() {
    }

    protected void init() {
        // 设置下拉刷新颜色
        mPullLoadMoreRecyclerView.getSwipeRefreshLayout().setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_blue_light,
                android.R.color.holo_green_light, android.R.color.holo_orange_light);
        //设置默认列表样式
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }

            @Override
            public void onLoadMore() {
                moreList();
            }
        });
    }

    /**
     * 功能：显示下拉刷新并加载第一页
     */
    protected void autoRefresh() {
        mPullLoadMoreRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mPullLoadMoreRecyclerView.setRefreshing(true);
                refreshList();
            }
        });
    }

    public abstract void refreshList();

    public abstract void moreList();

    /**
     * 功能：结束刷新或加载更多的状态
     */
    protected void refreshAndLoadMoreComplete() {
        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
    }

    /**
     * 功能：隐藏下拉刷新的加载状态
     */
    protected void LoadEnd() {
        // Stops only the pull-down spinner and leaves the load-more footer as it is.
        mPullLoadMoreRecyclerView.getSwipeRefreshLayout().setRefreshing(false);
    }
}
