/*
 * Shows a paged list of home-service orders for one order status and handles the buttons on each
 * order, with an Alipay payment as the last step. Loads come from init, refreshList, moreList and
 * onStart, all through setList, which asks the server for page listIndex using the style string
 * that setOrderStatus derived, then merges the reply into mOrderMainList, the list the
 * ServiceAdapter shows. Row buttons come back through callback. Cancel, hide, evaluate and detail
 * go straight to their target, while pay first fetches coupons and may open a picker dialog. It
 * then requests payment data and runs the Alipay task on a worker thread, whose result reaches the
 * UI through mHandler.
 */
package com.mivilia.ihome.app.aiKiaHut.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HomeServiceApi;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.aiKiaHut.CouponAdapter;
import com.mivilia.ihome.app.aiKiaHut.HomeServiceEvaluation;
import com.mivilia.ihome.app.aiKiaHut.UserCouponToChange;
import com.mivilia.ihome.app.aiKiaHut.adapter.ServiceAdapter;
import com.mivilia.ihome.app.alipay.PayResult;
import com.mivilia.ihome.app.base.BaseListFragment;
import com.mivilia.ihome.app.home.WebViewActivityHomeService;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.CustomDialog;
import com.mivilia.ihome.module.bill.PayPartnerTo;
import com.mivilia.ihome.module.coupon.UserCouponTo;
import com.mivilia.ihome.module.property.PropertyServiceOrderPaymentParam;
import com.mivilia.ihome.module.property.PropertyServiceOrderTo;
import com.mivilia.ihome.module.shop.StoreOrderQueryParam;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Registers itself as the ServiceAdapter callback, so every row button ends up in callback with
 * the row's sid, action code, order and price.
 */
public class OrderFragmentAlter extends BaseListFragment<PropertyServiceOrderTo> implements ServiceAdapter.Callback {

    private ServiceAdapter mOrderAdapter = null;
    /**
     * Shared with mOrderAdapter. Loads clear it and append to it in place and then notify the
     * adapter, so the adapter keeps showing this same list object.
     */
    private List<PropertyServiceOrderTo> mOrderMainList = new ArrayList<PropertyServiceOrderTo>();
    /**
     * Coupon rows for the picker dialog. Each coupon fetch replaces the whole list, and when the
     * list is not empty its last entry is the "no coupon" placeholder.
     */
    private List<UserCouponToChange> mCouponList = new ArrayList<UserCouponToChange>();
    /**
     * Status selector from 0 to 3. It picks the empty-state text in init and the style sent to the
     * server, and for 2 the server is not queried at all.
     */
    public int mOrderStatus;
    private CouponAdapter mAdapter;
    /**
     * Zero-based page number sent with serviceList. A refresh or a successful cancel or hide
     * resets it to 0, moreList raises it, and a failed later page steps it back.
     */
    private int listIndex = 0;
    /**
     * Query filter derived from mOrderStatus. It stays null if setOrderStatus never ran, and keeps
     * its previous value for status 2 or any unlisted status.
     */
    private String style;
    /**
     * Holds the worker thread that runs the blocking Alipay call, so the UI thread is not held up.
     */
    private Thread payThread;
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Sid of the order whose button was pressed last. The payment thread reads it to call
     * emptyCoupon after a result other than 9000.
     */
    private String OrderSid = "";
    @Override
    protected void initView(View view) {
        super.initView(view);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout_item);
        layout.setBackgroundColor(0xfff7f7f0);
    }

    @Override
    protected void init() {
        super.init();
        // The empty-state tip gets its icon first, then the switch below picks its text by status;
        // unlisted statuses keep the layout's default text.
        textTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_default_no_bill, 0, 0);
        mOrderMainList.clear();
        switch (mOrderStatus) {
            case 0:
                textTip.setText("您还没有订单哦");
                break;
            case 1:
                textTip.setText("您还没有待付款订单哦");
                break;
            case 2:
                textTip.setText("您还没有待收货订单哦");
                break;
            case 3:
                textTip.setText("您还没有待评价订单哦");
                break;
            default:
                break;
        }
        // A new adapter is built on each init but is handed the same mOrderMainList, so data
        // already loaded into that list is shown again.
        mOrderAdapter = new ServiceAdapter(getActivity(),this);
        mOrderAdapter.setList(mOrderMainList);
        mPullLoadMoreRecyclerView.setAdapter(mOrderAdapter);
        autoRefresh();
    }


    @Override
    public void refreshList() {
        // A pull-to-refresh restarts from page 0 and drops old rows before the reply arrives; the
        // page-0 clear inside setList then covers replies that overlap.
        listIndex = 0;
        mOrderMainList.clear();
        refreshInit();

    }

    @Override
    public void moreList() {
        // The page is advanced before the request. If that page fails, the failure handler in
        // setList steps it back, so the next load-more asks for the same page again.
        listIndex++;
        refreshInit();
    }

    private void refreshInit() {
        setList();
    }

    /**
     * 获取数据源
     */
    private void setList() {
        // Status 2 never reaches the server. It just shows the empty tip and stops the refresh
        // spinner, so that tab always looks empty.
        if (mOrderStatus == 2) {
            textTip.setVisibility(View.VISIBLE);
            refreshAndLoadMoreComplete();
            return;
        }
        HomeServiceApi api = ApiClient.create(HomeServiceApi.class);
        StoreOrderQueryParam param = new StoreOrderQueryParam();
        // The page is captured here, so the callback knows which page it answers even if listIndex
        // has changed in the meantime through a refresh or onStart.
        final int index = listIndex;
        api.serviceList(mHelper.getSid(), mUserHelper.getSid(), listIndex, style,

                new HttpCallback<List<PropertyServiceOrderTo>>(getThisContext()) {
                    @Override
                    public void success(List<PropertyServiceOrderTo> msg, Response response) {
                        refreshAndLoadMoreComplete();
                        // Each page is appended to mOrderMainList, and an empty page still
                        // notifies the adapter. A page-0 reply replaces the list: init's
                        // autoRefresh and onStart both load page 0, and both replies used to append.
                        if (index == 0) {
                            mOrderMainList.clear();
                        }
                        if (msg != null && msg.size() != 0) {
                            mOrderMainList.addAll(msg);
                            mOrderAdapter.notifyDataSetChanged();
                        } else {
                            mOrderAdapter.notifyDataSetChanged();
                        }
                        if (mOrderMainList.size() == 0) {
                            textTip.setVisibility(View.VISIBLE);
                        } else {
                            textTip.setVisibility(View.GONE);
                        }

                    }
                    @Override
                    public void failure(RetrofitError error) {
                        refreshAndLoadMoreComplete();
                        // A page is rolled back only if no other load moved listIndex meanwhile.
                        // For example, if page 2 fails, listIndex goes back to 1; if a refresh had
                        // already reset it to 0, it stays 0.
                        if (index > 0 && listIndex == index) { listIndex--; }
                        super.failure(error);
                    }
                });

    }

    /**
     * Call this before the fragment first loads, because setList sends the style that Style_String
     * derives here.
     */
    public void setOrderStatus(int orderStatus) {
        mOrderStatus = orderStatus;
        Style_String();
    }

    @Override
    public String toPageName() {
        return "我的订单列表";
    }

    /**
     * 按钮点击
     *
     * @param v            v
     * @param orderSid     订单id
     * @param identifying  具体类型
     * @param price        金额
     * @param propertyServiceOrderTo
     */
    @Override
    public void callback(View v, String orderSid, int identifying,PropertyServiceOrderTo propertyServiceOrderTo, BigDecimal price) {
        HomeServiceApi api = ApiClient.create(HomeServiceApi.class);
        OrderSid = orderSid;
        // Action codes: 0 cancels, 1 and 5 hide the order, 3 starts payment, 4 opens evaluation
        // and 10 opens the web detail page; any other code does nothing.
        switch (identifying) {
            case 0:
                HomeServiceApi api1 = ApiClient.create(HomeServiceApi.class);
                // On success the list reloads from page 0 with the current style. A null reply
                // leaves the list as it is and shows no toast.
                api1.cancelOrder(orderSid, mUserHelper.getSid(),
                        new HttpCallback<PropertyServiceOrderTo>(getActivity()) {
                            @Override
                            public void success(PropertyServiceOrderTo msg, Response response) {
                                if (msg != null ) {
                                    mOrderMainList.clear();
                                    listIndex = 0;
                                    refreshInit();
                                    AndTools.showToast(getThisContext(), "您已成功取消该服务");
                                }
                            }


                            @Override
                            public void failure(RetrofitError error) {
                                super.failure(error);
                            }
                        });
                break;
            case 1 :
                api = ApiClient.create(HomeServiceApi.class);
                // Hides the order on the server, then reloads page 0 and shows a toast. This is
                // the same flow as code 5 below.
                api.hideOrder(orderSid, mUserHelper.getSid(),
                        new HttpCallback<PropertyServiceOrderTo>(getActivity()) {

                            @Override
                            public void success(PropertyServiceOrderTo msg, Response response) {
                                if (msg != null ) {
                                    mOrderMainList.clear();
                                    listIndex = 0;
                                    refreshInit();
                                    AndTools.showToast(getThisContext(), "您的订单已被成功删除");
                                }
                            }
                            @Override
                            public void failure(RetrofitError error) {
                                super.failure(error);
                            }
                        });
                break;
            case 3:
                // Fetches the user's coupons, then either shows the picker or pays straight away.
                // Every path of this callback, failure included, ends in a payment request.
                api.findCoupon(mHelper.getSid(), mUserHelper.getSid(), 3,
                        new HttpCallback<List<UserCouponTo>>(getThisContext()) {
                            @Override
                            public void success(List<UserCouponTo> msg, Response response) {
                                refreshAndLoadMoreComplete();
                                if (msg != null && msg.size() != 0) {
                                    mCouponList.clear();
                                    List<UserCouponToChange> Splicing = new ArrayList<UserCouponToChange>();
                                    for (int i = 0; i < msg.size(); i++) {
                                        BigDecimal Zero = new BigDecimal(0);
                                        UserCouponToChange userCouponToChange = new UserCouponToChange();
                                        // A coupon is offered when the order price is strictly
                                        // above its start amount, or when its start amount is
                                        // exactly zero. For example, with a price of 100, start
                                        // amounts 50 and 0 qualify but 100 and 120 do not.
                                        if (price.compareTo(msg.get(i).getStartAmount()) == 1) {
                                            userCouponToChange.setUserCouponTo(msg.get(i));
                                            userCouponToChange.setSelected(false);
                                            Splicing.add(userCouponToChange);
                                        }else if (Zero.compareTo(msg.get(i).getStartAmount()) == 0) {
                                            userCouponToChange.setUserCouponTo(msg.get(i));
                                            userCouponToChange.setSelected(false);
                                            Splicing.add(userCouponToChange);
                                        }
                                    }
                                    if (Splicing.size() > 0) {
                                        // The placeholder has an empty sid and goes last, so the
                                        // dialog's default couponIndex (size - 1) selects it, and
                                        // confirming it pays with an empty coupon sid.
                                        UserCouponToChange notUse = new UserCouponToChange();
                                        UserCouponTo notUseTo = new UserCouponTo();
                                        notUseTo.setDescription("不使用优惠卷");
                                        notUseTo.setSid("");
                                        notUse.setUserCouponTo(notUseTo);
                                        notUse.setSelected(false);
                                        Splicing.add(notUse);
                                    }
                                    // mCouponList is swapped for the new list. When no coupon
                                    // qualified, the list is empty and payment goes ahead without
                                    // the dialog.
                                    mCouponList = Splicing;
                                    if (mCouponList != null && mCouponList.size() != 0) {
                                        showViewDialogFragment(orderSid);
                                    }else {
                                        immediatePayment(orderSid,"");
                                    }
                                } else {
                                    immediatePayment(orderSid,"");
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                refreshAndLoadMoreComplete();
                                super.failure(error);
                                // A failed coupon lookup does not block payment; it pays with no
                                // coupon after the default error handling.
                                immediatePayment(orderSid,"");
                            }
                        });
                break;
            case 4:
                // Passes the whole order to the evaluation screen as the extra
                // "PropertyServiceOrderTo".
                Intent intent = new Intent(getThisContext(),HomeServiceEvaluation.class);
                intent.putExtra("PropertyServiceOrderTo", propertyServiceOrderTo);
                startActivity(intent);
                break;
            case 5:
                HomeServiceApi api2 = ApiClient.create(HomeServiceApi.class);
                api2.hideOrder(orderSid, mUserHelper.getSid(),
                        new HttpCallback<PropertyServiceOrderTo>(getActivity()) {

                            @Override
                            public void success(PropertyServiceOrderTo msg, Response response) {
                                if (msg != null ) {
                                    mOrderMainList.clear();
                                    listIndex = 0;
                                    refreshInit();
                                    AndTools.showToast(getThisContext(), "您的订单已被成功删除");
                                }
                            }
                            @Override
                            public void failure(RetrofitError error) {
                                super.failure(error);
                            }
                        });
                break;
            case 10:
                // The server base url, shop sid, user sid and detail path fill the four %s slots in order.
                String url = String.format("%s" + "/app/" + "%s" + "/" + "%s" + "/android/"
                        + "%s", new Object[]{mContext.getString(R.string.server_base_url), mHelper.getSid(), mUserHelper.getSid(),
                        "ps-home-service-detail?serviceSid=" + orderSid});
                Intent intentTwo = new Intent(mContext, WebViewActivityHomeService.class);
                intentTwo.putExtra("name", "到家服务");
                intentTwo.putExtra("url", url);
                intentTwo.putExtra("orderSid",orderSid);
                mContext.startActivity(intentTwo);
                break;
        }
    }



    /**
     * 弹出dialog选择优惠券
     */
    private int couponIndex;
    public void showViewDialogFragment(final String orderSid) {
        couponIndex = mCouponList.size() - 1;
        final CustomDialog dialog = new CustomDialog(getActivity(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .WRAP_CONTENT, R.layout.coupon_dialog, R.style.myDialogTheme);
        final RecyclerView mRecycle = (RecyclerView) dialog.findViewById(R.id.recycle);
        final TextView mConfirm = (TextView) dialog.findViewById(R.id.confirm);
        mRecycle.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int
                    heightSpec) {
                // The dialog list is 50dp per row and at most 250dp tall. For example, 3 coupons
                // give 150dp, while 6 or more give 250dp and the list scrolls.
                if (mCouponList.size() > 5) {
                    setMeasuredDimension(View.MeasureSpec.getSize(widthSpec), DensityUtil.dp2px(mContext, 250));
                } else {
                    setMeasuredDimension(View.MeasureSpec.getSize(widthSpec), DensityUtil.dp2px(mContext, mCouponList
                            .size() * 50));
                }
            }
        });
        mAdapter = new CouponAdapter(mCouponList);
        mAdapter.notifyDataSetChanged();
        mRecycle.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new CouponAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Single selection: every flag is cleared before the tapped row is marked, so at
                // most one coupon shows as selected.
                for(int i = 0 ; i < mCouponList.size() ; i++){
                    mCouponList.get(i).setSelected(false);
                }
                mCouponList.get(position).setSelected(true);
                // couponIndex is reset to the last entry ("no coupon") when the dialog opens. If
                // the user confirms without tapping, payment goes ahead without a coupon.
                couponIndex = position;
                mAdapter.notifyDataSetChanged();
            }
        });
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pays with the sid of the chosen entry; choosing the placeholder sends its empty
                // sid.
                if( mCouponList.size() > 0){
                    immediatePayment(orderSid,mCouponList.get(couponIndex).getUserCouponTo().getSid());
                }else {
                    immediatePayment(orderSid,"");
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }



    /**
     * 立即支付
     */
    private void immediatePayment(String orderSid,String couponSid) {
        // Asks the server for payment data for the order with the chosen coupon sid (empty for
        // none). Only a non-null reply goes on to Alipay; a failure stops after the default error
        // handling.
        HomeServiceApi api = ApiClient.create(HomeServiceApi.class);
        PropertyServiceOrderPaymentParam param = new PropertyServiceOrderPaymentParam();
        param.setOrderSid(orderSid);
        param.setUserSid(mUserHelper.getSid());
        param.setCouponSid(couponSid);
        api.payment(param,
                new HttpCallback<PayPartnerTo>(getThisContext()) {
                    @Override
                    public void success(PayPartnerTo msg, Response response) {
                        if (msg != null) {
                            aliPayWallet(msg);
                        }

                    }
                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                    }
                });
    }

    /**
     * Maps status to the server style: 0 gives the empty string, 1 gives HANDLE and 3 gives
     * PAYMENT, and any other value leaves style unchanged.
     */
    private void Style_String() {
        switch (mOrderStatus) {
            case 0:
                style = "";
                break;
            case 1:
                style = "HANDLE";
                break;
            case 3:
                style = "PAYMENT";
                break;
            default:
                break;
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        // Every time the fragment becomes visible, page 0 is reloaded from scratch, so changes
        // made on other screens, such as after an evaluation, show up here.
        listIndex = 0;
        mOrderMainList.clear();
        refreshInit();
    }
    /**
     * 支付宝付款
     * @param payPartnerTo
     */
    private void aliPayWallet(PayPartnerTo payPartnerTo) {
        // The pay URL from the server is the order string passed to PayTask.pay.
        final String payPartner = payPartnerTo.getPayUrl();
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                // PayTask.pay blocks until the Alipay flow returns, which is why it runs on
                // payThread and not on the UI thread.
                final String result = alipay.pay(payPartner);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The raw result goes to mHandler for the toasts on the UI thread, and the same
                // thread also parses it below.
                mHandler.sendMessage(msg);

                final PayResult payResult = new PayResult((String) msg.obj);
                String resultStatus = payResult.getResultStatus();
                // Status 9000 is handled as success here as well: the host activity gets RESULT_OK
                // with its own intent and is finished.
                if (TextUtils.equals(resultStatus, "9000")) {
                    Intent intent = getActivity().getIntent();
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }else {
                    // Any other status sends a new payment request for the saved OrderSid with no
                    // coupon, and on success reloads the list.
                    emptyCoupon(OrderSid,"");
                }

            }
        };
        payThread = new Thread(payRunnable);
        payThread.start();
    }



    /**
     * Created with the no-argument constructor, so it handles messages on the looper of the thread
     * that builds the fragment, and its toasts run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Status 9000 shows the success toast and finishes the activity with
                    // RESULT_OK.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        AndTools.showToast(getActivity(), "支付成功");
                        Intent intent = getActivity().getIntent();
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    } else {
                        // Status 8000 only shows a "confirming" toast, and only while the fragment
                        // is attached; any other status shows nothing here.
                        if (TextUtils.equals(resultStatus, "8000")) {
                            if (getActivity() != null) {
                                AndTools.showToast(getActivity(), "支付结果确认中");
                            }
                        }
                    }
                    break;
                }

                default:
                    break;
            }
        }


    };

    /**
     * Sends the same payment request as immediatePayment, but does not open Alipay: a non-null
     * reply only clears mOrderMainList and reloads the current listIndex page.
     */
    private void emptyCoupon(String orderSid,String couponSid) {
        HomeServiceApi api = ApiClient.create(HomeServiceApi.class);
        PropertyServiceOrderPaymentParam param = new PropertyServiceOrderPaymentParam();
        param.setOrderSid(orderSid);
        param.setUserSid(mUserHelper.getSid());
        param.setCouponSid(couponSid);
        api.payment(param,
                new HttpCallback<PayPartnerTo>(getThisContext()) {
                    @Override
                    public void success(PayPartnerTo msg, Response response) {
                        if (msg != null) {
                            mOrderMainList.clear();
                            refreshInit();
                        }

                    }
                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                    }
                });

    }
}
