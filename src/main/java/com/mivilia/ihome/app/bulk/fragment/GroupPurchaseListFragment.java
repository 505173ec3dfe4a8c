/*
 * Pages through the group purchases of the subclass's purchaseType. init sets up the adapter over
 * mList and starts the first load. refreshList reloads page 0 and moreList asks for the next page.
 * Every answer first ends the spinner or footer. Page 0 replaces the rows and later pages append.
 * A failed later page steps pageIndex back so the next pull asks for that page again.
 */
package com.mivilia.ihome.app.bulk.fragment;

import android.view.View;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.PurchaseApi;
import com.mivilia.ihome.app.base.BaseListFragment;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.purchase.GroupPurchaseTo;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * One tab of BulkActivity: the apartment's group purchases of one kind, paged.
 */
abstract class GroupPurchaseListFragment extends BaseListFragment<GroupPurchaseTo> {
    private final List<GroupPurchaseTo> mList = new ArrayList<>();
    private GroupPurchaseAdapter mAdapter;
    /**
     * Index of the last page requested; it starts at 0 for the first page.
     */
    private int pageIndex = 0;

    /** 0 the property's group purchases, 1 the reviewed merchants'. */
    protected abstract int purchaseType();

    @Override
    protected void init() {
        super.init();
        textTip.setText("暂无团购");
        mAdapter = new GroupPurchaseAdapter(getActivity(), "已预约");
        mAdapter.setList(mList);
        mPullLoadMoreRecyclerView.setAdapter(mAdapter);
        autoRefresh();
    }

    @Override
    public void refreshList() {
        pageIndex = 0;
        load(0);
    }

    @Override
    public void moreList() {
        // Incremented before the request: after page 0, the first pull asks for page 1.
        load(++pageIndex);
    }

    private void load(final int index) {
        ApiClient.create(PurchaseApi.class).findGroupPurchase(mHelper.getSid(), purchaseType(), index,
                new HttpCallback<MessageTo<List<GroupPurchaseTo>>>(getThisContext()) {
                    @Override
                    public void success(MessageTo<List<GroupPurchaseTo>> msg, Response response) {
                        refreshAndLoadMoreComplete();
                        if (msg == null || msg.getSuccess() != 0) {
                            // Steps back only when no newer page has been requested since. If
                            // pages 1 and 2 are both requested and page 1 fails, pageIndex stays
                            // 2.
                            if (index > 0 && pageIndex == index) {
                                pageIndex--;
                            }
                            AndTools.showToast(getThisContext(), msg != null ? msg.getMessage() : null);
                            return;
                        }
                        // A refresh clears the rows only when its answer arrives, so the old rows
                        // stay visible while it loads.
                        if (index == 0) {
                            mList.clear();
                        }
                        if (msg.getData() != null) {
                            mList.addAll(msg.getData());
                        }
                        textTip.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        refreshAndLoadMoreComplete();
                        if (index > 0 && pageIndex == index) {
                            pageIndex--;
                        }
                        // After restoring the page counter, HttpCallback's own failure handling
                        // runs.
                        super.failure(error);
                    }
                });
    }
}
