/*
 * Shows a paged list of the user's shop orders filtered by a status code, and carries out the
 * per-order actions that OrderAdapter calls back through IOrderMain. init picks the empty-state
 * text for the status, gives the adapter the shared mOrderMainList and calls autoRefresh. The
 * refreshList and moreList overrides fetch pages through setList. The pay, comment and detail
 * actions open screens with request codes 3, 0 and 1, and onActivityResult refreshes or prunes the
 * list when they return. The reminder, delete and status-change actions call the shop API behind a
 * progress dialog, then update the same list in place.
 */
package com.mivilia.ihome.app.aiKiaHut.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.ShopApi;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.aiKiaHut.GoodsEvaluationActivity;
import com.mivilia.ihome.app.aiKiaHut.OrderDetailActivity;
import com.mivilia.ihome.app.aiKiaHut.ShopPayActivity;
import com.mivilia.ihome.app.aiKiaHut.adapter.OrderAdapter;
import com.mivilia.ihome.app.base.BaseListFragment;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.CustomDialogFragment;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.shop.StoreOrderDetailTo;
import com.mivilia.ihome.module.shop.StoreOrderMainTo;
import com.mivilia.ihome.module.shop.StoreOrderOperationParam;
import com.mivilia.ihome.module.shop.StoreOrderQueryParam;
import com.mivilia.ihome.module.shop.StoreOrderStatusParam;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 订单列表
 */
public class OrderFragment extends BaseListFragment<StoreOrderMainTo> implements OrderAdapter.IOrderMain {
    /**
     * Created in init rather than in the constructor, so it stays null until init runs. The
     * network callbacks call notifyDataSetChanged on it.
     */
    private OrderAdapter mOrderAdapter;
    /**
     * Handed to the adapter in init and changed only by the callbacks below, each of which then
     * notifies the adapter.
     */
    private List<StoreOrderMainTo> mOrderMainList;
    /**
     * Status filter sent with every query and used to pick the empty-state text. Only 0, 1, 3 and
     * 6 have their own text here.
     */
    private int mOrderStatus;
    /**
     * Page most recently requested. It resets to 0 on refresh, goes up before a load-more request
     * and is rolled back when that request fails.
     */
    private int pageIndex = 0;

    public OrderFragment() {
        mOrderAdapter = null;
        mOrderMainList = new ArrayList<>();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        ((LinearLayout) view.findViewById(R.id.layout_item)).setBackgroundColor(0xfff7f7f0);
    }

    @Override
    protected void init() {
        super.init();
        // Places the empty-order icon above the tip text.
        textTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_default_no_bill, 0, 0);
        // The messages read as: no orders for 0, none awaiting payment for 1, none awaiting review
        // for 3 and none awaiting receipt for 6. Any other value leaves the tip text as the base
        // class set it.
        switch (mOrderStatus) {
            case 0:
                textTip.setText("您还没有订单哦");
                break;
            case 1:
                textTip.setText("您还没有待付款订单哦");
                break;
            case 3:
                textTip.setText("您还没有待评价订单哦");
                break;
            case 6:
                textTip.setText("您还没有待收货订单哦");
                break;
        }
        // Built here rather than in the constructor because it needs getActivity.
        mOrderAdapter = new OrderAdapter(getActivity());
        mOrderAdapter.setList(mOrderMainList);
        mOrderAdapter.setIOrderMain(this);
        mPullLoadMoreRecyclerView.setAdapter(mOrderAdapter);
        // Triggers the first load once the adapter is attached.
        autoRefresh();
    }

    @Override
    public void refreshList() {
        // Starts over from page 0. setList clears the list only once that page arrives
        // successfully.
        pageIndex = 0;
        setList(0);
    }

    @Override
    public void moreList() {
        // Increments before the request so pageIndex names the page in flight. For example, at
        // page 2 this asks for page 3; if that fails, setList sets pageIndex back to 2, so the
        // next scroll asks for 3 again.
        ++pageIndex;
        setList(pageIndex);

    }

    /**
     * Each query carries the user sid, the apartment sid from mHelper, the page index and the
     * status filter.
     */
    private void setList(final int index) {
        ShopApi shopApi = ApiClient.create(ShopApi.class);
        StoreOrderQueryParam orderQueryParam = new StoreOrderQueryParam();
        orderQueryParam.setUserSid(mUserHelper.getSid());
        orderQueryParam.setApartmentSid(mHelper.getSid());
        orderQueryParam.setPageIndex(index);
        orderQueryParam.setStatus(mOrderStatus);
        shopApi.findOrderListV2(orderQueryParam, new HttpCallback<MessageTo<List<StoreOrderMainTo>>>(getThisContext()) {
            @Override
            public void success(MessageTo<List<StoreOrderMainTo>> data, Response response) {
                // Stops the pull and load-more indicators whether or not the reply is usable.
                refreshAndLoadMoreComplete();
                // A success code of 0 means the request worked. A null body or any other code is
                // treated as failure and shown as a toast.
                if (data == null || data.getSuccess() != 0) {
                    // Rolls back only when this reply is for the newest page requested, and never
                    // below 0. A late reply for an older index leaves pageIndex alone.
                    if (index > 0 && index == pageIndex)
                        pageIndex--;
                    AndTools.showToast(getThisContext(), data != null ? data.getMessage() : null);
                    return;
                }
                // Page 0 replaces the list; later pages are appended to it.
                if (index == 0)
                    mOrderMainList.clear();
                if (data.getData() != null) {
                    mOrderMainList.addAll(data.getData());
                }
                // The empty tip appears only when the first page is empty. An empty later page
                // just hides it.
                if (index == 0 && mOrderMainList.size() == 0) {
                    textTip.setVisibility(View.VISIBLE);
                } else {
                    textTip.setVisibility(View.GONE);
                }
                mOrderAdapter.notifyDataSetChanged();

            }

            @Override
            public void failure(RetrofitError error) {
                refreshAndLoadMoreComplete();
                // Same rollback as for a server-side error, applied when the transport fails.
                if (index > 0 && index == pageIndex)
                    pageIndex--;
                super.failure(error);
            }
        });
    }

    /**
     * 评论
     *
     * @param detialTo
     */
    @Override
    public void orderComment(StoreOrderDetailTo detialTo) {
        // Does nothing for a null detail or when the fragment is detached from its activity.
        if (detialTo != null) {
            if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), GoodsEvaluationActivity.class);
                intent.putExtra("StoreOrderDetailTo", detialTo);
                // Request code 0: an OK result only reloads the list.
                startActivityForResult(intent, 0);
            }
        }
    }

    @Override
    public void orderDetail(String orderSid) {
        if (!TextUtils.isEmpty(orderSid)) {
            Intent intent = new Intent(getThisContext(), OrderDetailActivity.class);
            intent.putExtra("orderSid", orderSid);
            // Request code 1: the result may name an order to drop from the list.
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are not handled here and only reach super.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    autoRefresh();
                    break;
                case 1:
                    // Without returned data, the order to drop is unknown, so the whole list is
                    // reloaded.
                    if (data == null) {
                        autoRefresh();
                        break;
                    }
                    // Removes the first order with this sid locally instead of reloading. An empty
                    // sid leaves the list untouched.
                    String orderSid = data.getStringExtra("orderSid");
                    if (!TextUtils.isEmpty(orderSid)) {
                        for (Iterator each = mOrderMainList.iterator(); each.hasNext(); ) {
                            StoreOrderMainTo storeOrderMainTo = (StoreOrderMainTo) each.next();
                            if (TextUtils.equals(storeOrderMainTo.getOrderSid(), orderSid)) {
                                each.remove();
                                break;
                            }
                        }
                        mOrderAdapter.notifyDataSetChanged();
                    }
                    break;
                // Request code 3 comes from the pay screen. The list reloads, and if the pay
                // screen returned an orderSid, that order's detail screen opens.
                case 3://刷新列表
                    autoRefresh();
                    if (data == null || TextUtils.isEmpty(data.getStringExtra("orderSid"))) {
                        break;
                    }
                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                    intent.putExtra("orderSid", data.getStringExtra("orderSid"));
                    // Opened with startActivity, so this detail screen's result does not come back
                    // through case 1.
                    startActivity(intent);
                    break;
            }

        }
        // Always forwards the result, including after the cases above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 付款
     *
     * @param orderSid
     */
    @Override
    public void toPay(String orderSid) {
        Intent intent = new Intent(getActivity(), ShopPayActivity.class);
        intent.putExtra("orderSid", orderSid);
        // Request code 3 ties the payment result to the refresh-then-show-detail branch.
        startActivityForResult(intent, 3);
    }

    /**
     * 催单
     *
     * @param orderSid
     */
    @Override
    public void orderReminder(String orderSid) {
        ShopApi shopApi = ApiClient.create(ShopApi.class);
        StoreOrderOperationParam storeOrderOperationParam = new StoreOrderOperationParam();
        storeOrderOperationParam.setUserSid(mUserHelper.getSid());
        storeOrderOperationParam.setOrderSid(orderSid);
        // The dialog is shown before the call and dismissed in both success and failure, so it
        // cannot stay on screen after a reply.
        final CustomDialogFragment progressSchedule = new CustomDialogFragment();
        progressSchedule.show(getFragmentManager(), "");
        shopApi.reminderOrderV2(storeOrderOperationParam, new HttpCallback<MessageTo<Void>>(getThisContext()) {
            @Override
            public void success(MessageTo<Void> data, Response response) {
                // Dismisses with state loss allowed, since the reply may arrive after the
                // fragment's state is saved.
                progressSchedule.dismissAllowingStateLoss();
                if (data == null || data.getSuccess() != 0) {
                    assert getActivity() != null;
                    AndTools.showToast(getActivity(), data != null ? data.getMessage() : null);
                    return;
                }
                assert getActivity() != null;
                AndTools.showToast(getActivity(), "催单成功");
            }

            @Override
            public void failure(RetrofitError error) {
                progressSchedule.dismissAllowingStateLoss();
                super.failure(error);
            }
        });
    }

    /**
     * 确认收货
     *
     * @param orderSid
     */
    @Override
    public void confirmReceiver(String orderSid) {
        updateOrderStatus(orderSid, 2);
    }

    /**
     * 删除订单
     *
     * @param orderSid
     */
    @Override
    public void orderDelete(final String orderSid) {
        ShopApi shopApi = ApiClient.create(ShopApi.class);
        StoreOrderOperationParam storeOrderOperationParam = new StoreOrderOperationParam();
        storeOrderOperationParam.setOrderSid(orderSid);
        storeOrderOperationParam.setUserSid(mUserHelper.getSid());
        final CustomDialogFragment progressSchedule = new CustomDialogFragment();
        progressSchedule.show(getFragmentManager(), "");
        // This callback is built with getActivity, not getThisContext as the list query uses.
        shopApi.delOrderV2(storeOrderOperationParam, new HttpCallback<MessageTo<String>>(getActivity()) {
            @Override
            public void success(MessageTo<String> data, Response response) {
                progressSchedule.dismissAllowingStateLoss();
                if (data == null || data.getSuccess() != 0) {
                    assert getActivity() != null;
                    AndTools.showToast(getActivity(), data != null ? data.getMessage() : null);
                    return;
                }
                // Removes the order locally only after the server confirms, and only the first
                // entry with a matching sid.
                for (Iterator each = mOrderMainList.iterator(); each.hasNext(); ) {
                    StoreOrderMainTo storeOrderMainTo = (StoreOrderMainTo) each.next();
                    if (TextUtils.equals(storeOrderMainTo.getOrderSid(), orderSid)) {
                        each.remove();
                        break;
                    }
                }
                mOrderAdapter.notifyDataSetChanged();

            }

            @Override
            public void failure(RetrofitError error) {
                progressSchedule.dismissAllowingStateLoss();
                super.failure(error);
            }
        });
    }

    /**
     * 取消订单
     *
     * @param orderSid
     */
    @Override
    public void orderCancel(String orderSid) {
        updateOrderStatus(orderSid, 1);
    }

    /**
     * 订单状态更改
     *
     * @param orderSid 订单号
     * @param type     1:取消,2:确认收货
     */
    private void updateOrderStatus(String orderSid, int type) {
        // When detached, nothing happens at all: no dialog and no request.
        if (getActivity() != null) {
            final StoreOrderStatusParam storeOrderStatusParam = new StoreOrderStatusParam();
            storeOrderStatusParam.setUserSid(mUserHelper.getSid());
            storeOrderStatusParam.setOrderSid(orderSid);
            storeOrderStatusParam.setType(type);
            ShopApi shopApi = ApiClient.create(ShopApi.class);
            final CustomDialogFragment progressSchedule = new CustomDialogFragment();
            progressSchedule.show(getFragmentManager(), "");
            shopApi.updateOrderStatusV2(storeOrderStatusParam, new HttpCallback<MessageTo<StoreOrderMainTo>>(getActivity()) {
                @Override
                public void success(MessageTo<StoreOrderMainTo> data, Response response) {
                    progressSchedule.dismissAllowingStateLoss();
                    if (data != null && data.getSuccess() == 0) {
                        // Matches on the sid of the order the server returned and copies its new
                        // status onto every matching entry, with no early break. This relies on a
                        // successful reply carrying the order.
                        for (StoreOrderMainTo storeOrderMainTo : mOrderMainList) {
                            if (TextUtils.equals(storeOrderMainTo.getOrderSid(), data.getData().getOrderSid())) {
                                storeOrderMainTo.setOrderStatus(data.getData().getOrderStatus());
                            }
                        }
                        mOrderAdapter.notifyDataSetChanged();
                    } else if (getActivity() != null) {
                        AndTools.showToast(getActivity(), data != null ? data.getMessage() : null);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    progressSchedule.dismissAllowingStateLoss();
                    super.failure(error);
                }
            });

        }

    }

    @Override
    public String toPageName() {
        // Page name given to the base class.
        return "我的订单列表";
    }

    /**
     * init reads this for the tip text, and every query reads it. A change made after init affects
     * the next fetch but not the tip.
     */
    public void setOrderStatus(int status) {
        mOrderStatus = status;
    }
}
