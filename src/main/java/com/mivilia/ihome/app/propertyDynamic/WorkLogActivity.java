/*
 * Shows the apartment's work logs one page at a time. refreshList sets pageIndex to 0, and
 * moreList increments it, before each calls setList. Page 0 replaces the contents of mWorkLogList,
 * while later pages are appended to it. The adapter was given that same list, so a notify is
 * enough to redraw. When a later page fails, pageIndex is stepped back so the next load-more asks
 * for the same page again.
 */
package com.mivilia.ihome.app.propertyDynamic;

import android.widget.LinearLayout;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.UserApi;
import com.mivilia.ihome.app.base.BaseListActivity;
import com.mivilia.ihome.app.propertyDynamic.adapter.WorkLogAdapter;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.owner.UserWorkLogFindParam;
import com.mivilia.ihome.module.owner.UserWorkLogTo;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * @ClassName: WorkLogActivity
 * @Description: 工作日志
 */
public class WorkLogActivity extends BaseListActivity<UserWorkLogTo> {
    private int pageIndex = 0;
    private WorkLogAdapter mAdapter = null;
    private List<UserWorkLogTo> mWorkLogList = new ArrayList<UserWorkLogTo>();

    protected void setToolBar() {
        super.setToolBar();
        mToolBarTitle.setText("工作日志");
        //改变工具栏布局
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mToolbar.getLayoutParams();
        // A negative margin of 5 dp, converted to pixels, shifts the toolbar left.
        layoutParams.leftMargin = -AndTools.dp2px(this, 5);
        mToolbar.setLayoutParams(layoutParams);
    }

    protected void initView() {
        super.initView();
    }

    protected void initIntent() {
        super.initIntent();
    }

    protected void initData() {
        super.initData();
        mAdapter = new WorkLogAdapter(this);
        mAdapter.setList(mWorkLogList);
        mPullLoadMoreRecyclerView.setAdapter(mAdapter);

    }

    @Override
    protected void refreshList() {
        pageIndex = 0;
        setList(pageIndex);
    }

    @Override
    protected void moreList() {
        // The page number is advanced before the request is sent. setList rolls it back if that
        // page fails.
        pageIndex++;
        setList(pageIndex);
    }

    /**
     * index is final so the callback knows which page this reply belongs to, even if pageIndex has
     * changed since the request was sent.
     */
    private void setList(final int index) {
        UserApi api = ApiClient.create(UserApi.class);
        UserWorkLogFindParam userWorkLog = new UserWorkLogFindParam();
        userWorkLog.setIndex(index);
        userWorkLog.setApartmentSid(mHelper.getSid());

        api.findByApartment(userWorkLog, new HttpCallback<MessageTo<List<UserWorkLogTo>>>(this) {
            @Override
            public void success(MessageTo<List<UserWorkLogTo>> messageTo, Response response) {
                refreshOrLoaderMoreComplete();
                if (messageTo != null && messageTo.getSuccess() == 0) {//成功
                    // Only the first page clears the list. If a refresh is rejected, the old rows
                    // stay on screen.
                    if (index == 0) {
                        mWorkLogList.clear();
                    }
                    if (messageTo.getData() != null) {
                        mWorkLogList.addAll(messageTo.getData());
                    }

                    mAdapter.notifyDataSetChanged();
                } else {//失败
                    // Rolls back only for a load-more (index above 0) that is still the latest
                    // request. Example: moreList moves pageIndex to 2 and page 2 fails, so
                    // pageIndex returns to 1 and the next moreList asks for page 2 again. If a
                    // refresh has reset pageIndex to 0 in the meantime, 2 does not equal 0 and
                    // nothing changes.
                    if (index > 0 && index == pageIndex) {
                        pageIndex--;
                    }
                    AndTools.showToast(getThisContext(), messageTo != null ? messageTo.getMessage() : null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (index > 0 && index == pageIndex) {
                    pageIndex--;
                }
                refreshOrLoaderMoreComplete();
                super.failure(error);
            }
        });
    }
}
