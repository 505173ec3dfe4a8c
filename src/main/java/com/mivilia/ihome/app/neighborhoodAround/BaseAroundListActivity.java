/*
 * A base class for list screens. onCreate inflates the shared layout and exposes its views through
 * protected fields. It sets the pull-to-refresh list to react in both directions and maps pulls to
 * refreshList and moreList with a running page index. Subclasses implement the three list hooks
 * and may override init, which runs only after every field is set.
 */
package com.mivilia.ihome.app.neighborhoodAround;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;

/**
 * The older list base that NeighborhoodAroundActivity was written against: a title bar with a left
 * and a right button, a tip and a pull-to-refresh ListView. Pulling down asks for page 0, pulling
 * up for the next page; init runs once the views are found.
 */
public abstract class BaseAroundListActivity<T> extends BaseActivity {

    protected View mLayoutTitle;
    protected Button btnLeft;
    protected Button btnRight;
    protected TextView mTitle;
    protected TextView mTip;
    protected PullToRefreshListView mPullToRefreshListView;
    protected ListView mList;
    /**
     * Reset to 0 on pull-down and increased before each pull-up, so the first pull-up after a
     * refresh asks for page 1.
     */
    private int pageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_neighborhood_around);
        mLayoutTitle = findViewById(R.id.layout_title);
        btnLeft = (Button) findViewById(R.id.btn_left);
        btnRight = (Button) findViewById(R.id.btn_right);
        mTitle = (TextView) findViewById(R.id.text_title);
        mTip = (TextView) findViewById(R.id.tip);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_PullToRefreshListView);
        mList = mPullToRefreshListView.getRefreshableView();
        // BOTH enables both callbacks below, pull-down and pull-up.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 0;
                refreshList(pageIndex);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex++;
                moreList(pageIndex);
            }
        });
        // init is called last so that overrides can use every view field.
        init();
    }

    public void init() {
    }

    public abstract void refreshList(int key);

    public abstract void moreList(int key);

    public abstract void setList(int index);
}
