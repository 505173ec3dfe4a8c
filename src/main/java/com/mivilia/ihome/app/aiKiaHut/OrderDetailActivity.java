/*
 * Shows one shop order fetched by its id, and lets the user act on it according to its status.
 * onCreate sets up the toolbar and views, reads the order id from the intent and starts the load.
 * A successful load stores the order in mOrderMainTo and calls updateDetail, which every later
 * change also calls to redraw the screen. Cancel, confirm-receipt and comment results change the
 * stored status locally instead of reloading, and set a flag so going back returns RESULT_OK to
 * the caller. Delete returns the order id and closes the screen.
 */
package com.mivilia.ihome.app.aiKiaHut;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.ShopApi;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.home.MainApp;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.CustomDialogFragment;
import com.mivilia.ihome.app.util.ShapedImageView;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.shop.StoreItemCommentTo;
import com.mivilia.ihome.module.shop.StoreOrderDetailTo;
import com.mivilia.ihome.module.shop.StoreOrderMainTo;
import com.mivilia.ihome.module.shop.StoreOrderOperationParam;
import com.mivilia.ihome.module.shop.StoreOrderQueryParam;
import com.mivilia.ihome.module.shop.StoreOrderStatusParam;
import com.mivilia.library.utils.DateUtil;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Replaced in initIntent by the "orderSid" extra, which is null if the caller gave none. Only
     * the load query and the cancel and confirm requests use this value; delete, remind and pay
     * take the id from the loaded order instead.
     */
    private String orderSid = "";
    private TextView mTextOrderNo;
    private TextView mTextOrderCreateOn;
    private TextView mTextOrderPayTime;
    private TextView mTextOrderStatus;
    private TextView mTextGoodsReceiverName;
    private TextView mTextGoodsReceiverAddress;
    private TextView mTextGoodsReceiverPhone;
    private TextView mTextGoodsFromSupplier;
    private LinearLayout mLinearGoodsGroup;
    private TextView mTextItemNumber;
    private TextView mTextGoodsTotalMoney;
    private TextView mTextBuyerLeave;
    private Button mButtonPay;
    private Button mButtonCancelOrder;
    private Button mButtonConfirmReceived;
    private Button mButtonWantReminder;
    private Button mButtonDeleteOrder;
    /**
     * Set only when the load succeeds. The action methods and onActivityResult read it without a
     * null check, so they rely on the load having finished. Status updates and comment results
     * change it in place, and updateDetail redraws from it.
     */
    private StoreOrderMainTo mOrderMainTo;
    /**
     * Set by a successful status update or a returned comment. onBackPressed reads it to decide
     * whether to report RESULT_OK.
     */
    private boolean orderStatusChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initView must run before the load, because its success callback draws
        // into the view fields. initIntent must run before initData so the query carries the order
        // id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        setToolBar();
        initView();
        initIntent();
        initData();
    }

    @SuppressLint("RestrictedApi")
    private void setToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title is shown in the layout's own text_title view, so the toolbar's built-in title
        // is blanked.
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.btn_back_v3);
        ((TextView) findViewById(R.id.text_title)).setText("订单详情");
        // The cast assumes the toolbar's parent is a LinearLayout. The negative 5dp left margin
        // moves the toolbar, and its back icon, toward the screen edge.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
        params.leftMargin = -AndTools.dp2px(this, 5);
        toolbar.setLayoutParams(params);
        setSupportActionBar(toolbar);
        // getSupportActionBar can return null, so the up-arrow settings are applied only when a
        // bar exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        }
    }

    private void initView() {
        mButtonPay = (Button) findViewById(R.id.btn_pay);
        mButtonPay.setOnClickListener(this);
        mButtonCancelOrder = (Button) findViewById(R.id.btn_cancel_order);
        mButtonCancelOrder.setOnClickListener(this);
        mButtonConfirmReceived = (Button) findViewById(R.id.btn_confirm_received);
        mButtonConfirmReceived.setOnClickListener(this);
        mButtonWantReminder = (Button) findViewById(R.id.btn_want_reminder);
        mButtonWantReminder.setOnClickListener(this);
        mButtonDeleteOrder = (Button) findViewById(R.id.btn_delete_order);
        mButtonDeleteOrder.setOnClickListener(this);

        mTextOrderNo = (TextView) findViewById(R.id.text_order_no);
        mTextOrderCreateOn = (TextView) findViewById(R.id.text_order_create_on);
        mTextOrderStatus = (TextView) findViewById(R.id.text_order_status);
        mTextGoodsReceiverName = (TextView) findViewById(R.id.text_receiver_name);
        mTextGoodsReceiverAddress = (TextView) findViewById(R.id.text_receiver_address);
        mTextGoodsReceiverPhone = (TextView) findViewById(R.id.text_receiver_phone);
        mTextGoodsFromSupplier = (TextView) findViewById(R.id.text_goods_from_supplier);
        mLinearGoodsGroup = (LinearLayout) findViewById(R.id.layout_goods_group);
        mTextItemNumber = (TextView) findViewById(R.id.text_item_number);
        mTextGoodsTotalMoney = (TextView) findViewById(R.id.text_goods_total_money);
        mTextOrderPayTime = (TextView) findViewById(R.id.text_order_pay_time);
        mTextBuyerLeave = (TextView) findViewById(R.id.text_buyer_leave);
    }

    private void initIntent() {
        orderSid = getIntent().getStringExtra("orderSid");
    }

    private void initData() {
        // The query carries the order id, the current user's sid and the apartment sid from the
        // base helpers.
        ShopApi api = ApiClient.create(ShopApi.class);
        StoreOrderQueryParam param = new StoreOrderQueryParam();
        param.setOrderSid(orderSid);
        param.setUserSid(mUserHelper.getSid());
        param.setApartmentSid(mHelper.getSid());

        // A blocking loading dialog stays up for the whole request. Both callbacks dismiss it.
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");

        api.findOrderV2(param, new HttpCallback<MessageTo<StoreOrderMainTo>>(this) {
            @Override
            public void success(MessageTo<StoreOrderMainTo> msg, Response response) {
                // The state-loss variant is used because the response can arrive after the
                // activity has saved its state, when a normal dismiss would throw.
                dialogFragment.dismissAllowingStateLoss();
                // A success code of 0 means the call worked, here and in every request below. Any
                // other code leaves the screen blank, with no message.
                if (msg != null && msg.getSuccess() == 0) {
                    mOrderMainTo = msg.getData();
                    updateDetail();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dialogFragment.dismissAllowingStateLoss();
                // After closing the dialog, network errors are left to HttpCallback's default
                // handling.
                super.failure(error);
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void updateDetail() {
        mTextOrderNo.setText("订单号：" + mOrderMainTo.getOrderNo());

        mTextOrderCreateOn.setText("创建时间：" + DateUtil.getDateString(mOrderMainTo.getCreatedOn(), "yyyy-MM-dd HH:mm:ss"));
        // With no pay time the line is cleared, so a status change never leaves an old value
        // showing.
        if (mOrderMainTo.getPayTime() != null) {
            mTextOrderPayTime.setText("支付时间：" + DateUtil.getDateString(mOrderMainTo.getPayTime(), "yyyy-MM-dd HH:mm:ss"));
        } else {
            mTextOrderPayTime.setText("");
        }

        // Each status sets the label and the five action buttons. For example, 1 (awaiting
        // payment) shows only Pay and Cancel, while 2 and 6 both read awaiting receipt and show
        // Confirm and Remind. Closed, awaiting review, complete and refunded (0, 3, 4, 5) show
        // only Delete. An unknown code changes nothing, so the label and buttons stay as they
        // were.
        switch (mOrderMainTo.getOrderStatus()) {
            case 0:
                mTextOrderStatus.setText("交易关闭");
                mButtonPay.setVisibility(View.GONE);
                mButtonCancelOrder.setVisibility(View.GONE);
                mButtonConfirmReceived.setVisibility(View.GONE);
                mButtonWantReminder.setVisibility(View.GONE);
                mButtonDeleteOrder.setVisibility(View.VISIBLE);
                break;
            case 1:
                mTextOrderStatus.setText("待付款");
                mButtonPay.setVisibility(View.VISIBLE);
                mButtonCancelOrder.setVisibility(View.VISIBLE);
                mButtonConfirmReceived.setVisibility(View.GONE);
                mButtonWantReminder.setVisibility(View.GONE);
                mButtonDeleteOrder.setVisibility(View.GONE);
                break;
            case 2:
                mTextOrderStatus.setText("待收货");
                mButtonPay.setVisibility(View.GONE);
                mButtonCancelOrder.setVisibility(View.GONE);
                mButtonConfirmReceived.setVisibility(View.VISIBLE);
                mButtonWantReminder.setVisibility(View.VISIBLE);
                mButtonDeleteOrder.setVisibility(View.GONE);
                break;
            case 3:
                mTextOrderStatus.setText("待评价");
                mButtonPay.setVisibility(View.GONE);
                mButtonCancelOrder.setVisibility(View.GONE);
                mButtonConfirmReceived.setVisibility(View.GONE);
                mButtonWantReminder.setVisibility(View.GONE);
                mButtonDeleteOrder.setVisibility(View.VISIBLE);
                break;
            case 4:
                mTextOrderStatus.setText("交易完成");
                mButtonPay.setVisibility(View.GONE);
                mButtonCancelOrder.setVisibility(View.GONE);
                mButtonConfirmReceived.setVisibility(View.GONE);
                mButtonWantReminder.setVisibility(View.GONE);
                mButtonDeleteOrder.setVisibility(View.VISIBLE);
                break;
            case 5:
                mTextOrderStatus.setText("交易退款");
                mButtonPay.setVisibility(View.GONE);
                mButtonCancelOrder.setVisibility(View.GONE);
                mButtonConfirmReceived.setVisibility(View.GONE);
                mButtonWantReminder.setVisibility(View.GONE);
                mButtonDeleteOrder.setVisibility(View.VISIBLE);
                break;
            case 6:
                mTextOrderStatus.setText("待收货");
                mButtonPay.setVisibility(View.GONE);
                mButtonCancelOrder.setVisibility(View.GONE);
                mButtonConfirmReceived.setVisibility(View.VISIBLE);
                mButtonWantReminder.setVisibility(View.VISIBLE);
                mButtonDeleteOrder.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // A missing receiver name leaves just the label, without any name after it.
        if (mOrderMainTo.getReceiver() != null) {
            mTextGoodsReceiverName.setText("收货人：" + mOrderMainTo.getReceiver());
        } else {
            mTextGoodsReceiverName.setText("收货人：");
        }
        mTextGoodsReceiverAddress.setText("收货房号：" + mOrderMainTo.getAddress());
        mTextGoodsReceiverPhone.setText(mOrderMainTo.getPhone());
        mTextGoodsFromSupplier.setText(mOrderMainTo.getGroupName());
        List<StoreOrderDetailTo> detailList = mOrderMainTo.getDetails();
        // Old rows are removed first, so redrawing does not add a second copy of each product.
        mLinearGoodsGroup.removeAllViews();
        // The index starts at -1, so the first increment gives 0 for the first row.
        int index = -1;
        int itemCount = 0;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        for (final StoreOrderDetailTo detail : detailList) {
            index++;
            // The count adds up quantities, not rows. Rows with quantities 3 and 1 give "共4件商品".
            itemCount += detail.getItemQty();
            View view = getLayoutInflater().inflate(R.layout.item_goods, null);
            ShapedImageView imageView = (ShapedImageView) view.findViewById(R.id.image_goods_icon);
            TextView mTextGoodsName = (TextView) view.findViewById(R.id.text_goods_name);
            TextView mTextGoodsPrice = (TextView) view.findViewById(R.id.text_goods_price);
            TextView mTextBuyNumber = (TextView) view.findViewById(R.id.text_single_number);
            Button btnComment = (Button) view.findViewById(R.id.button_comment);
            btnComment.setVisibility(View.INVISIBLE);
            RelativeLayout mLayoutItem = (RelativeLayout) view.findViewById(R.id.layout_item);
            mTextGoodsName.setTextColor(0xff333333);
            // Only the first row has no top margin; each later row sits 4dp below the one above
            // it.
            if (index == 0) {
                params.topMargin = 0;
            } else {
                params.topMargin = AndTools.dp2px(this, 4);
            }
            mLayoutItem.setLayoutParams(params);
            // Images are a semicolon-separated list, and only the first path is shown. split drops
            // trailing empty strings, so length is 0 only when the text is made of semicolons
            // alone; an empty text gives one empty element.
            String[] path = detail.getImages().split(";");
            if (path.length > 0) {
                mImageLoader.displayImage(MainApp.getImagePath(path[0]), new ImageViewAware(imageView, true), MainApp.mActivityDefaultIcon);
            } else {
                mImageLoader.displayImage("", new ImageViewAware(imageView, true), MainApp.mActivityDefaultIcon);
            }

            // The comment button appears only for status 3 or 4, and only on rows with no comment
            // yet. In every other case it is hidden.
            if (mOrderMainTo.getOrderStatus() == 3 || mOrderMainTo.getOrderStatus() == 4) {
                if (detail.getCommentTo() == null) {
                    btnComment.setVisibility(View.VISIBLE);
                } else {
                    btnComment.setVisibility(View.GONE);
                }
            } else {
                btnComment.setVisibility(View.GONE);
            }
            // The row's detail object is stored as the tag so the shared-style listener can send
            // it to the evaluation screen. Request code 1 matches the case handled in
            // onActivityResult.
            btnComment.setTag(detail);
            btnComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getThisContext(), GoodsEvaluationActivity.class);
                    intent.putExtra("StoreOrderDetailTo", (StoreOrderDetailTo) view.getTag());
                    startActivityForResult(intent, 1);
                }
            });
            mTextGoodsName.setText(detail.getName());
            // The first character (the currency sign) is drawn at 12sp, the middle at 14sp and the
            // last three characters at 12sp. For "￥12.50", "12" is 14sp and ".50" is 12sp. The
            // text must be at least four characters long, or the middle range ends before it
            // starts and setSpan rejects it.
            SpannableString spannablePrice = new SpannableString("￥" + detail.getItemPrice());
            spannablePrice.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannablePrice.setSpan(new AbsoluteSizeSpan(14, true), 1, spannablePrice.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannablePrice.setSpan(new AbsoluteSizeSpan(12, true), spannablePrice.length() - 3, spannablePrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTextGoodsPrice.setTextColor(0xff333333);
            mTextGoodsPrice.setText(spannablePrice);
            mTextBuyNumber.setText("x" + detail.getItemQty());
            // The item sid is stored as the tag so a tap on the row opens that product's detail
            // page.
            mLayoutItem.setTag(detail.getItemSid());
            mLayoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getThisContext(), GoodsDetailActivity.class);
                    intent.putExtra("itemSid", (String) view.getTag());
                    startActivity(intent);
                }
            });
            mLinearGoodsGroup.addView(view);
        }
        mTextItemNumber.setText("共" + itemCount + "件商品");
        // The order total uses the same three-part sizing as the row prices, but with a larger
        // 16sp middle.
        SpannableString spannable = new SpannableString("￥" + mOrderMainTo.getOrderMoney());
        spannable.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(16, true), 1, spannable.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(12, true), spannable.length() - 3, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTextGoodsTotalMoney.setTextColor(0xff333333);
        mTextGoodsTotalMoney.setText(spannable);
        mTextBuyerLeave.setText(mOrderMainTo.getOrderRemark());
    }

    /**
     * The toolbar's up arrow goes through onBackPressed, so it reports the same result as the back
     * key.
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

    /**
     * RESULT_OK is sent without data here. The caller only learns that something changed, unlike
     * delete, which also returns the order id.
     */
    @Override
    public void onBackPressed() {
        if (orderStatusChange) {
            setResult(Activity.RESULT_OK);
        }
        finish();
        super.onBackPressed();
    }

    /**
     * Sends each action button to its handler. Which buttons can be pressed depends on the
     * visibility set by updateDetail.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_pay:
                payOrder();
                break;
            case R.id.btn_cancel_order:
                cancelOrder();
                break;
            case R.id.btn_confirm_received:
                confirmReceived();
                break;
            case R.id.btn_want_reminder:
                wantReminder();
                break;
            case R.id.btn_delete_order:
                deleteOrder();
                break;
            default:
                break;
        }
    }

    /**
     * On success, this returns RESULT_OK with the deleted order's id and closes the screen. On a
     * non-zero code it shows the server's message and stays open.
     */
    private void deleteOrder() {
        ShopApi api = ApiClient.create(ShopApi.class);
        StoreOrderOperationParam param = new StoreOrderOperationParam();
        param.setOrderSid(mOrderMainTo.getOrderSid());
        param.setUserSid(mUserHelper.getSid());

        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");

        api.delOrderV2(param, new HttpCallback<MessageTo<String>>() {
            @Override
            public void success(MessageTo<String> msg, Response response) {
                dialogFragment.dismissAllowingStateLoss();
                if (msg != null && msg.getSuccess() == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("orderSid", mOrderMainTo.getOrderSid());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    AndTools.showToast(getThisContext(), msg != null ? msg.getMessage() : null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dialogFragment.dismissAllowingStateLoss();
                super.failure(error);
            }
        });
    }

    /**
     * Sends a reminder for the order and shows a toast. It changes no local state and does not
     * redraw.
     */
    private void wantReminder() {
        ShopApi api = ApiClient.create(ShopApi.class);
        StoreOrderOperationParam param = new StoreOrderOperationParam();
        param.setOrderSid(mOrderMainTo.getOrderSid());
        param.setUserSid(mUserHelper.getSid());

        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");

        api.reminderOrderV2(param, new HttpCallback<MessageTo<Void>>(this) {
            @Override
            public void success(MessageTo<Void> msg, Response response) {
                dialogFragment.dismissAllowingStateLoss();
                if (msg != null && msg.getSuccess() == 0) {
                    AndTools.showToast(getThisContext(), "催单成功");
                } else {
                    AndTools.showToast(getThisContext(), msg != null ? msg.getMessage() : null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dialogFragment.dismissAllowingStateLoss();
                super.failure(error);
            }
        });
    }

    /**
     * Type 2 confirms receipt. On success, updateOrderStatus moves the local status to 3.
     */
    private void confirmReceived() { // 确认收货
        updateOrderStatus(orderSid, 2);
    }

    /**
     * Type 1 cancels the order. On success, updateOrderStatus moves the local status to 0.
     */
    private void cancelOrder() { // 取消订单
        updateOrderStatus(orderSid, 1);
    }

    /**
     * The payment screen is started without a request code, so onActivityResult here gets nothing
     * back from it.
     */
    private void payOrder() { // 支付订单
        Intent i = new Intent(this, ShopPayActivity.class);
        i.putExtra("orderSid", mOrderMainTo.getOrderSid());
        startActivity(i);
    }

    /**
     * Only request code 1 (a returned comment) is handled, and only with RESULT_OK. The comment is
     * attached to the row whose item sid matches, and the order becomes status 4. In status 4,
     * rows still without a comment keep their button, while the commented row loses it. The change
     * flag and redraw happen even when no data came back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        StoreItemCommentTo commentTo = (StoreItemCommentTo) data.getSerializableExtra("StoreItemCommentTo");
                        String itemSid = data.getStringExtra("itemSid");
                        List<StoreOrderDetailTo> detailList = mOrderMainTo.getDetails();
                        for (StoreOrderDetailTo detailTo : detailList) {
                            if (TextUtils.equals(itemSid, detailTo.getItemSid())) {
                                detailTo.setCommentTo(commentTo);
                                break;
                            }
                        }
                        mOrderMainTo.setOrderStatus(4);
                    }
                    orderStatusChange = true;
                    updateDetail();
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 功能：更新订单状态
     * 参数：
     * 参数1 orderSid--订单编号
     * 参数2 type--修改类型 1取消订单 2确认收货
     */
    private void updateOrderStatus(String orderSid, final int type) {
        // On success the returned data is not used. The local status is set directly: type 1 gives
        // 0 (closed, only Delete shown) and type 2 gives 3 (awaiting review, comment buttons
        // appear). The screen is then redrawn and the change flag is set. On a non-zero code the
        // server's message is shown and nothing changes.
        StoreOrderStatusParam param = new StoreOrderStatusParam();
        param.setUserSid(mUserHelper.getSid());
        param.setOrderSid(orderSid);
        param.setType(type);
        ShopApi api = ApiClient.create(ShopApi.class);
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");
        api.updateOrderStatusV2(param, new HttpCallback<MessageTo<StoreOrderMainTo>>(this) {
            @Override
            public void success(MessageTo<StoreOrderMainTo> msg, Response response) {
                dialogFragment.dismissAllowingStateLoss();
                if (msg != null && msg.getSuccess() == 0) {
                    orderStatusChange = true;
                    if (type == 1) {
                        mOrderMainTo.setOrderStatus(0);
                    }
                    if (type == 2) {
                        mOrderMainTo.setOrderStatus(3);
                    }
                    updateDetail();
                } else {
                    AndTools.showToast(getThisContext(), msg != null ? msg.getMessage() : null);
                }

            }

            @Override
            public void failure(RetrofitError error) {
                dialogFragment.dismissAllowingStateLoss();
                super.failure(error);
            }
        });
    }

    /**
     * Supplies this screen's page name to BaseActivity.
     */
    @Override
    protected String toPageName() {
        return "订单详情";
    }
}
