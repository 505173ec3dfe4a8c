/*
 * Builds a pull-to-refresh, load-more list screen. onCreate sets the shared layout, binds the
 * views and sets up the toolbar. It then runs the hooks initHand, initView, initIntent and
 * initData in that order, wires the pull listener and starts the first load. Pulling down calls
 * refreshList and scrolling to the end calls moreList. A subclass must call
 * refreshOrLoaderMoreComplete when each load ends, or the spinner or footer stays shown.
 * Subclasses that override initView must call super, because mPullLoadMoreRecyclerView is found
 * there and every later step uses it.
 */
package com.mivilia.ihome.app.base;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.mivilia.ihome.R;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import butterknife.ButterKnife;
import butterknife.InjectView;

/**
 * 功能：下拉刷新、上拉加载的列表界面基类，子类实现 refreshList 和 moreList
 */
public abstract class BaseListActivity<T> extends BaseActivity {

    @InjectView(R.id.toolbar)
    protected Toolbar mToolbar;
    @InjectView(R.id.text_title)
    protected TextView mToolBarTitle;
    @InjectView(R.id.text_tip)
    protected TextView textTip;

    protected PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_list);
        // setToolBar 会用到注入的控件，必须先注入
        ButterKnife.inject(this);
        setToolBar();
        initHand();
        initView();
        initIntent();
        initData();
        setRefreshListener();
        // The first load is started last, once initView has found the list that autoRefresh posts
        // to.
        autoRefresh();
    }

    protected void setToolBar() {
        // Clears the toolbar's own title, because the screen title goes in mToolBarTitle instead.
        mToolbar.setTitle("");
        mToolbar.setNavigationIcon(R.drawable.btn_back_v3);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    protected void initHand() {
    }

    protected void initView() {
        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.pullLoadMoreRecyclerView);
    }

    protected void initIntent() {
    }

    protected void initData() {
        // Subclasses that override initData should call super, or they lose the refresh colours
        // and the load-more footer set here.
        initColor();
        initTou();
    }

    /**
     * 功能：设置下拉刷新颜色
     */
    protected void initColor() {
        mPullLoadMoreRecyclerView.getSwipeRefreshLayout().setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_blue_light,
                android.R.color.holo_green_light, android.R.color.holo_orange_light);
    }

    /**
     * 功能：列表默认样式，可上拉加载，线性布局
     */
    protected void initTou() {
        // 设置是否可以上拉加载
        mPullLoadMoreRecyclerView.setPushRefreshEnable(true);
        // 设置上拉加载底部样式
        mPullLoadMoreRecyclerView.setFooterViewBackgroundColor(android.R.color.white);
        mPullLoadMoreRecyclerView.setFooterViewTextColor(android.R.color.darker_gray);
        mPullLoadMoreRecyclerView.setFooterViewText("加载更多...");
        //设置默认列表样式
        mPullLoadMoreRecyclerView.setLinearLayout();
    }

    private void setRefreshListener() {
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
        // Posting delays the spinner and the first refreshList until onCreate has returned and the
        // view is attached.
        mPullLoadMoreRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mPullLoadMoreRecyclerView.setRefreshing(true);
                refreshList();
            }
        });
    }

    protected abstract void refreshList();

    protected abstract void moreList();

    /**
     * 功能：结束刷新或加载更多的状态
     */
    protected void refreshOrLoaderMoreComplete() {
        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
    }
}
