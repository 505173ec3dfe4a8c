/*
 * Lists the invoices linked to the current user's phone number and opens an invoice's detail
 * screen on tap. init turns off load-more, binds MyInvoiceAdapter to mInvoiceList and starts a
 * refresh. Each refresh makes one InvoiceApi.findByPhone call whose result replaces the whole
 * list. onItemClick starts InvoiceDetailActivity with the invoice's order number.
 */
package com.mivilia.ihome.app.ticket.fragment;

import android.content.Intent;
import android.view.View;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.InvoiceApi;
import com.mivilia.common.bean.InvoiceTo;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseListFragment;
import com.mivilia.ihome.app.commonInterface.OnItemClickListener;
import com.mivilia.ihome.app.ticket.InvoiceDetailActivity;
import com.mivilia.ihome.app.ticket.adapter.MyInvoiceAdapter;
import com.mivilia.ihome.app.util.AndTools;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class InvoiceFragment extends BaseListFragment<InvoiceTo> implements OnItemClickListener<InvoiceTo> {

    /* 列表页 */
    private List<InvoiceTo> mInvoiceList = new ArrayList<>();
    private MyInvoiceAdapter mInvoiceAdapter = null;

    @Override
    protected void initIntent() {
        super.initIntent();
    }

    @Override
    protected void init() {
        super.init();
        textTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pic_default_invoice, 0, 0);
        textTip.setText("您还没有发票哦");

        // The whole invoice set comes back in one response, so pull-to-load-more is turned off and
        // moreList is never needed.
        mPullLoadMoreRecyclerView.setIsLoadMore(false);
        mPullLoadMoreRecyclerView.setHasMore(false);

        mInvoiceAdapter = new MyInvoiceAdapter(getActivity());
        mInvoiceAdapter.setOnItemClickListener(this);
        mInvoiceAdapter.setList(mInvoiceList);
        mPullLoadMoreRecyclerView.setAdapter(mInvoiceAdapter);

        autoRefresh();
    }

    @Override
    public void refreshList() {
        setList();
    }

    /**
     * Left empty because load-more is disabled in init.
     */
    @Override
    public void moreList() {
        //不需要实现
    }

    private void setList() {
        InvoiceApi api = ApiClient.create(InvoiceApi.class);
        // Invoices are looked up by the user's phone number, not by a user id.
        api.findByPhone(mUserHelper.getPhone(), new HttpCallback<List<InvoiceTo>>() {
            @Override
            public void success(List<InvoiceTo> invoiceTos, Response response) {
                refreshAndLoadMoreComplete();
                // The list is replaced only on HTTP 200; any other status leaves the shown list as
                // it was.
                if (response.getStatus() == 200) {
                    // Clearing first means a null or empty result leaves the list empty, which
                    // then shows the empty hint.
                    mInvoiceList.clear();
                    if (invoiceTos != null && invoiceTos.size() > 0) {
                        mInvoiceList.addAll(invoiceTos);
                    }
                    if (mInvoiceList.size() > 0) {
                        textTip.setVisibility(View.GONE);
                    } else {
                        textTip.setVisibility(View.VISIBLE);
                    }
                    mInvoiceAdapter.notifyDataSetChanged();
                } else {
                    // For a status other than 200, the response is handed to AndTools.showResponse
                    // to inform the user.
                    AndTools.showResponse(getThisContext(), response);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                refreshAndLoadMoreComplete();
                super.failure(error);
            }
        });
    }

    @Override
    public void onItemClick(InvoiceTo item) {
        if(item != null) {
            Intent intent = new Intent(getThisContext(), InvoiceDetailActivity.class);
            // The detail screen receives only the order number, under the key "orderNum".
            intent.putExtra("orderNum", item.getOrderNum());
            startActivity(intent);
        }
    }
}
