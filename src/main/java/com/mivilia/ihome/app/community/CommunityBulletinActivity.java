/*
 * Lists the current apartment's bulletin notices in a pull-to-refresh list. refreshList and
 * moreList set the page index and call setList, which asks NoticeApi for that page and merges the
 * answer into mNoticeList, the same list the adapter holds. Page 0 replaces the list and later
 * pages append to it. When a request fails, the index that moreList advanced is stepped back, so
 * the next load asks for the same page again.
 */
package com.mivilia.ihome.app.community;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.NoticeApi;
import com.mivilia.ihome.app.base.BaseListActivity;
import com.mivilia.ihome.app.commonInterface.OnItemClickListener;
import com.mivilia.ihome.app.propertyDynamic.adapter.PastActivitiesAdapter;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.notice.HomeNoticeTo;
import com.mivilia.ihome.module.notice.NoticeFindParam;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 社区公告: the bulletin (notices of type 0) of the current apartment, paged; a notice opens
 * NoticeDetailActivity.
 */
public class CommunityBulletinActivity extends BaseListActivity<HomeNoticeTo> implements OnItemClickListener<HomeNoticeTo> {

    /**
     * Last page asked for; 0 is the first page.
     */
    private int pageIndex = 0;
    private List<HomeNoticeTo> mNoticeList = new ArrayList<>();
    private PastActivitiesAdapter mAdapter = null;

    @Override
    protected void setToolBar() {
        super.setToolBar();
        mToolBarTitle.setText("社区公告");
    }

    @Override
    protected void initData() {
        super.initData();
        textTip.setText("暂无公告");
        mAdapter = new PastActivitiesAdapter(this);
        mAdapter.setOnItemClickListener(this);
        // The adapter keeps this very list, so setList's success path only has to change it and
        // notify.
        mAdapter.setList(mNoticeList);
        mPullLoadMoreRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void refreshList() {
        pageIndex = 0;
        setList(pageIndex);
    }

    @Override
    protected void moreList() {
        pageIndex++;
        setList(pageIndex);
    }

    private void setList(final int index) {
        NoticeFindParam param = new NoticeFindParam();
        param.setApartmentSid(mHelper.getSid());
        param.setUserSid(mUserHelper.getSid());
        param.setIndex(index);
        param.setType(0);
        ApiClient.create(NoticeApi.class).find(param, new HttpCallback<MessageTo<List<HomeNoticeTo>>>(this) {
            @Override
            public void success(MessageTo<List<HomeNoticeTo>> msg, Response response) {
                // Ends the refresh or load-more spinner first, whatever the answer is.
                refreshOrLoaderMoreComplete();
                // A success code of 0 marks an accepted answer.
                if (msg != null && msg.getSuccess() == 0) {
                    if (index == 0) {
                        mNoticeList.clear();
                    }
                    if (msg.getData() != null) {
                        mNoticeList.addAll(msg.getData());
                    }
                    textTip.setVisibility(mNoticeList.size() > 0 ? View.GONE : View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                } else {
                    // Undoes moreList's increment only when no later refresh or load has moved
                    // pageIndex since. For example, a load of page 3 fails while pageIndex is
                    // still 3, so pageIndex goes back to 2 and the next moreList asks for page 3
                    // again.
                    if (index > 0 && pageIndex == index) {
                        pageIndex--;
                    }
                    AndTools.showToast(getThisContext(), msg != null ? msg.getMessage() : null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                refreshOrLoaderMoreComplete();
                if (index > 0 && pageIndex == index) {
                    pageIndex--;
                }
                super.failure(error);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(HomeNoticeTo item) {
        if (item != null) {
            Intent intent = new Intent(this, NoticeDetailActivity.class);
            // NoticeDetailActivity reads "sid" with getStringExtra.
            intent.putExtra("sid", item.getNoticeSid());
            startActivity(intent);
        }
    }
}
