/*
 * Shows the signed-in user's registered activities as a paged pull-to-refresh list, with pages
 * counted from 0. refreshList and moreList set mPageIndex and call setList, which asks the
 * activity API for that page for the current user and apartment. The callback replaces
 * mRegisterList (page 0) or extends it, toggles the empty tip and notifies the adapter. Tapping a
 * row opens MyActiveDetailActivity with that item.
 */
package com.mivilia.ihome.app.activity;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivilia.common.api.ActivityApi;
import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.activity.adapter.MyActiveAdapter;
import com.mivilia.ihome.app.base.BaseListActivity;
import com.mivilia.ihome.app.commonInterface.OnItemClickListener;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.activity.ActivityRegisterTo;
import com.mivilia.ihome.module.activity.ActivityUserRegisterFindParam;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Description:(我的活动列表$)
 */

public class MyHomeActiveListActivity extends BaseListActivity<ActivityRegisterTo> implements OnItemClickListener<ActivityRegisterTo> {
    private MyActiveAdapter mMyActiveAdapter = null;

    /**
     * Last page requested; stepped back when a later page fails, so the next load-more asks for
     * the same page again.
     */
    private int mPageIndex = 0;
    /**
     * List given to the adapter in initData; responses change it in place and then notify the
     * adapter.
     */
    private List<ActivityRegisterTo> mRegisterList = new ArrayList<>();
    private TextView mTextTip;

    @Override
    protected void setToolBar() {
        super.setToolBar();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mToolbar.getLayoutParams();
        // A negative 5dp left margin pulls the toolbar toward the screen edge.
        params.leftMargin = -AndTools.dp2px(this, 5);
        mToolbar.setLayoutParams(params);
    }

    @Override
    protected void initView() {
        super.initView();
        mTextTip = (TextView) findViewById(R.id.text_tip);
    }


    @Override
    protected void initIntent() {
        super.initIntent();
    }

    @Override
    protected void initData() {
        super.initData();
        mToolBarTitle.setText("我的活动");
        // Placeholder icon drawn above the empty-list text, which is shown only while
        // mRegisterList is empty.
        mTextTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_default_events, 0, 0);
        mTextTip.setText("暂无活动\n快去报名吧");
        mMyActiveAdapter = new MyActiveAdapter(this);
        mMyActiveAdapter.setOnItemClickListener(this);
        mMyActiveAdapter.setList(mRegisterList);
        mPullLoadMoreRecyclerView.setAdapter(mMyActiveAdapter);
    }

    @Override
    protected void refreshList() {
        mPageIndex = 0;
        setList(mPageIndex);
    }

    private void setList(final int index) {
        ActivityApi api = ApiClient.create(ActivityApi.class);

        ActivityUserRegisterFindParam param = new ActivityUserRegisterFindParam();
        param.setUserSid(mUserHelper.getSid());
        param.setApartmentSid(mHelper.getSid());
        param.setIndex(index);
        api.findUserRegister(param, new HttpCallback<MessageTo<List<ActivityRegisterTo>>>(MyHomeActiveListActivity.this) {
            @Override
            public void success(MessageTo<List<ActivityRegisterTo>> msg, Response response) {
                // Called first in both callbacks so the refresh or load-more indicator stops
                // whatever the result.
                refreshOrLoaderMoreComplete();
                // A success code of 0 means the server accepted the request; any other code or a
                // null body goes to the error branch.
                if (msg != null && msg.getSuccess() == 0) {
                    // Page 0 comes from a refresh, so old rows are dropped before the new ones are
                    // added.
                    if(index == 0){
                        mRegisterList.clear();
                    }
                    if (msg.getData() != null) {
                        mRegisterList.addAll(msg.getData());
                    }
                    if (mRegisterList.size() > 0) {
                        mTextTip.setVisibility(View.GONE);
                    } else {
                        mTextTip.setVisibility(View.VISIBLE);
                    }
                    mMyActiveAdapter.notifyDataSetChanged();
                } else {
                    // Rolls the page back. For example, pages 0 and 1 are loaded and moreList asks
                    // for 2, which fails: mPageIndex returns to 1, so the next scroll asks for 2
                    // again. The equality check skips this when a refresh has reset the counter in
                    // the meantime.
                    if (index > 0 && mPageIndex == index) { mPageIndex--; }
                    AndTools.showToast(getThisContext(), msg == null ? null : msg.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                refreshOrLoaderMoreComplete();
                // Same rollback as the error branch of success.
                if (index > 0 && mPageIndex == index) { mPageIndex--; }
                super.failure(error);
            }
        });
    }

    @Override
    protected void moreList() {
        mPageIndex++;
        setList(mPageIndex);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected String toPageName() {
        return "我的活动列表";
    }

    @Override
    public void onItemClick(ActivityRegisterTo item) {
        // The whole item goes in the extra keyed ActivityRegisterTo for the detail screen to read.
        Intent intent = new Intent(this, MyActiveDetailActivity.class);
        intent.putExtra("ActivityRegisterTo", item);
        startActivity(intent);
    }
}
