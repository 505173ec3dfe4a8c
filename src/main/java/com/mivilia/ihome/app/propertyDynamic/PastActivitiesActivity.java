/*
 * Shows a paged list of notices of type 1 for the current apartment and user, and opens a notice
 * detail screen when one is tapped. refreshList asks for page 0 and moreList asks for the page
 * after the last one loaded. pageIndex changes only when a request succeeds, so a failed load-more
 * asks for the same page on the next try. Successful results go into mNoticeList, which the
 * adapter holds directly, and the size of that list decides whether the empty-state tip is shown.
 */
package com.mivilia.ihome.app.propertyDynamic;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.NoticeApi;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseListActivity;
import com.mivilia.ihome.app.commonInterface.OnItemClickListener;
import com.mivilia.ihome.app.community.NoticeDetailActivity;
import com.mivilia.ihome.app.propertyDynamic.adapter.PastActivitiesAdapter;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.notice.HomeNoticeTo;
import com.mivilia.ihome.module.notice.NoticeFindParam;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/***************************************
 *
 * @des 以往活动
 */
public class PastActivitiesActivity extends BaseListActivity<HomeNoticeTo> implements OnItemClickListener<HomeNoticeTo> {

    private int pageIndex = 0;
    private List<HomeNoticeTo> mNoticeList = new ArrayList<>();
    private PastActivitiesAdapter mAdapter = null;


    @Override
    protected void setToolBar() {
        super.setToolBar();
        mToolBarTitle.setText("社区活动");
        // The cast requires the toolbar's layout params to be LinearLayout params; the negative
        // left margin moves the toolbar 8 dp to the left.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mToolbar.getLayoutParams();
        param.leftMargin = -AndTools.dp2px(this, 8);
        mToolbar.setLayoutParams(param);
    }

    @Override
    protected void initView() {
        super.initView();

    }

    @Override
    protected void initIntent() {
        super.initIntent();
    }


    @Override
    protected void initData() {
        super.initData();

        textTip.setText("暂无数据");
        // The placeholder image is drawn to the right of the tip text.
        textTip.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pic_default, 0);


        mAdapter = new PastActivitiesAdapter(this);
        mAdapter.setOnItemClickListener(this);
        // The adapter shares this list instance, so the callback updates it in place.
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
        // pageIndex is left unchanged here, e.g. with pageIndex 2 this requests page 3, and only a
        // successful response sets pageIndex to 3.
        setList(pageIndex + 1);
    }

    private void setList(final int index) {

        NoticeApi api = ApiClient.create(NoticeApi.class);
        NoticeFindParam param = new NoticeFindParam();
        param.setApartmentSid(mHelper.getSid());
        param.setIndex(index);
        param.setUserSid(mUserHelper.getSid());
        param.setType(1);
        api.find(param, new HttpCallback<MessageTo<List<HomeNoticeTo>>>(this) {
            @Override
            public void success(MessageTo<List<HomeNoticeTo>> msg, Response response) {
                refreshOrLoaderMoreComplete();
                if (msg != null && msg.getSuccess() == 0) {
                    // The page is recorded only on success, so the next moreList continues from
                    // the last page that actually loaded.
                    pageIndex = index;
                        // Page 0 replaces the list contents; later pages are appended.
                        if (index == 0) {
                            mNoticeList.clear();
                        }

                    if (msg.getData() != null) {
                        mNoticeList.addAll(msg.getData());
                    }
                    if (mNoticeList.size() > 0) {
                        textTip.setVisibility(View.GONE);
                    } else {
                        textTip.setVisibility(View.VISIBLE);
                    }

                    mAdapter.notifyDataSetChanged();
                } else {
                    // On a rejected response only the message is shown; the list and pageIndex
                    // stay as they were.
                    AndTools.showToast(getThisContext(), msg != null ? msg.getMessage() : null);
                }
            }

            @Override
            public void failure(RetrofitError error) {

                // Ends the refresh or load-more state before the default failure handling runs.
                refreshOrLoaderMoreComplete();
                super.failure(error);
            }
        });
    }

    @Override
    public void onItemClick(HomeNoticeTo item) {
        if (item != null) {
            Intent intent = new Intent(this,NoticeDetailActivity.class);
            intent.putExtra("sid",item.getNoticeSid());
            startActivity(intent);
        }
    }
}
