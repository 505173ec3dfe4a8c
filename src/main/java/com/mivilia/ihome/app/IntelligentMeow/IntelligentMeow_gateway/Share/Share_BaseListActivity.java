/*
 * Abstract activity for a pull-to-refresh list screen: it inflates the layout, binds toolbar views
 * with ButterKnife and wires the list's refresh and load-more gestures to refreshList and
 * moreList, which subclasses supply. onCreate fixes the order of the hooks subclasses override,
 * and initHand runs before initView, so work started there must not touch views until initView has
 * run. One second after creation autoRefresh turns the spinner on and calls refreshList. The add
 * button opens Share_add_Activity.
 */
package com.mivilia.ihome.app.IntelligentMeow.IntelligentMeow_gateway.Share;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.IntelligentMeow.IntelligentMeow_gateway.Share_add.Share_add_Activity;
import com.mivilia.ihome.app.base.BaseActivity;

/**
 * 智能网关 共享列表
 */
public abstract class Share_BaseListActivity<T> extends BaseActivity {

    @InjectView(R.id.toolbar)
    protected Toolbar mToolbar;
    @InjectView(R.id.text_title)
    protected TextView mToolBarTitle;

    @InjectView(R.id.text_tip)
    protected TextView textTip;

    /**
     * Found by id in initView rather than injected, so it is null until initView runs.
     */
    protected PullLoadMoreRecyclerView_Share mPullLoadMoreRecyclerView_share;

    protected LinearLayout mShare_Button;
    /**
     * Static, so other classes reach the last created screen's view through the class itself.
     */
    public static TextView im_grouping_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_pulloadmorerecyclerview);
        // Must follow setContentView so the annotated views exist when they are looked up.
        ButterKnife.inject(this);
        setToolBar();
        initHand();
        initView();
        initIntent();
        initData();
        setRefreshListener();
        autoRefresh();
    }


    protected void initHand() {
    }


    protected void setToolBar() {
        mToolbar.setTitle("");
        mToolbar.setNavigationIcon(R.drawable.btn_back_v3);
        setSupportActionBar(mToolbar);
        // getSupportActionBar can return null, so the up arrow is only enabled when an action bar
        // exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }


    protected void initView() {
        mPullLoadMoreRecyclerView_share = (PullLoadMoreRecyclerView_Share) findViewById(R.id.pullLoadMoreRecyclerView);
        mShare_Button = (LinearLayout) findViewById(R.id.Share_Button);
        im_grouping_name = (TextView) findViewById(R.id.im_grouping_name);

    }

    protected void initIntent() {
    }

    /**
     * Sets spinner colours, enables pull-up loading, shows the spinner at once and styles the
     * load-more footer; subclasses that call super get this before their own setup.
     */
    protected void initData() {
        // 设置下拉刷新颜色
        mPullLoadMoreRecyclerView_share.getSwipeRefreshLayout().setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_blue_light,
                android.R.color.holo_green_light, android.R.color.holo_orange_light);
        // 设置是否可以上拉加载
        mPullLoadMoreRecyclerView_share.setPushRefreshEnable(true);
        // 显示下拉刷新
        mPullLoadMoreRecyclerView_share.setRefreshing(true);
        // 设置上拉加载底部样式
        mPullLoadMoreRecyclerView_share.setFooterViewBackgroundColor(android.R.color.white);
        mPullLoadMoreRecyclerView_share.setFooterViewTextColor(android.R.color.darker_gray);
        mPullLoadMoreRecyclerView_share.setFooterViewText("加载更多...");
        //设置默认列表样式
        mPullLoadMoreRecyclerView_share.setLinearLayout();

        // The share button opens Share_add_Activity with no extras.
        mShare_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Share_BaseListActivity.this, Share_add_Activity.class);
                startActivity(intent);
            }
        });
    }

    protected void setRefreshListener() {
        mPullLoadMoreRecyclerView_share.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView_Share.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                refreshList();
                // Hides the empty-state tip on every pull; the subclass's response handling
                // decides whether to show it again.
                textTip.setVisibility(View.GONE);
            }

            @Override
            public void onLoadMore() {
                moreList();
            }
        });

    }

    protected void autoRefresh() {
        // Posted to the list view, so after 1000 ms it runs on the UI thread, turns the spinner on
        // and calls refreshList.
        mPullLoadMoreRecyclerView_share.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullLoadMoreRecyclerView_share.getSwipeRefreshLayout().setRefreshing(true);//自动刷新
                refreshList();
            }
        }, 1000);
    }

    protected abstract void refreshList();

    protected abstract void moreList();


    protected void refreshOrLoaderMoreComplete() {
        mPullLoadMoreRecyclerView_share.setPullLoadMoreCompleted();

    }

    /**
     * Home is the toolbar's back arrow enabled in setToolBar, so it acts like the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
