/*
 * Runs the payment screen for one shop order. It takes the order id from the launching intent and
 * asks the server for the amount and the list of payment partners, showing a loading dialog while
 * it waits. It then draws the amount and one tappable row per partner, and each tap starts a
 * WeChat or Alipay payment depending on the partner code. The Alipay result comes back through
 * mHandler on the main thread, which marks the status as paid, returns the order id and closes the
 * screen. Back navigation checks that status, and asks for confirmation while it is still unpaid.
 */
package com.mivilia.ihome.app.aiKiaHut;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.ShopApi;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.alipay.PayResult;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.home.MainApp;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.CustomDialogFragment;
import com.mivilia.ihome.app.util.DialogShowUtils;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.bill.PayPartnerTo;
import com.mivilia.ihome.module.shop.ShopOrderPayParam;
import com.mivilia.ihome.module.shop.ShopPayInfoTo;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 功能：商城订单支付页面
 */

public class ShopPayActivity extends BaseActivity {
    /**
     * WeChat API handle, created in initData; weiXinPay depends on initData having run first,
     * which onCreate guarantees.
     */
    private IWXAPI api;
    /**
     * Tag for the message that carries the Alipay result from the worker thread in aliPayWallet to
     * mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Replaced by the intent extra in getIntentData, so it is null if the extra is missing; it is
     * sent to the server and put into every result intent.
     */
    private String orderSid = "";
    /**
     * Stays "0" until mHandler receives an Alipay result and sets it to "1"; goToBack and
     * onKeyDown branch on these two values only.
     */
    private String mPayStatus = "0";
    private LinearLayout mViewGroup;
    private TextView mBillMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_choice);
        setToolBar();
        findById();
        // Must run before initData, because the request parameter reads orderSid; findById must
        // also come first, because the callback writes to mBillMoney and mViewGroup.
        getIntentData();
        initData();
    }

    @SuppressLint("RestrictedApi")
    private void setToolBar() {
        Toolbar mToolbar = findViewById(R.id.toolbar);
        // 标题的文字需在setSupportActionBar之前，不然会无效
        mToolbar.setTitle("");
        TextView mTitle = findViewById(R.id.text_title);
        mTitle.setText("订单支付");
        // The cast needs the toolbar's parent to be a LinearLayout; the negative margin of 5dp
        // moves the toolbar left so the back arrow sits closer to the edge.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mToolbar.getLayoutParams();
        lp.leftMargin = -AndTools.dp2px(ShopPayActivity.this, 5);
        mToolbar.setLayoutParams(lp);

        // 使用Toolbar代替ActionBar
        setSupportActionBar(mToolbar);
        // 显示左上角返回箭头
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void findById() {
        mBillMoney = findViewById(R.id.bill_money);
        mViewGroup = findViewById(R.id.viewGroup);
    }

    private void getIntentData() {
        orderSid = getIntent().getStringExtra("orderSid");
    }

    private void initData() {
        // The app is registered with WeChat here, before any sendReq in weiXinPay.
        api = WXAPIFactory.createWXAPI(ShopPayActivity.this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        // In the rest of this method, api means this local ShopApi, which hides the WeChat field
        // of the same name.
        ShopApi api = ApiClient.create(ShopApi.class);
        ShopOrderPayParam param = new ShopOrderPayParam();
        // mHelper and mUserHelper are inherited from BaseActivity and supply the apartment and
        // user ids.
        param.setApartmentSid(mHelper.getSid());
        param.setUserSid(mUserHelper.getSid());
        param.setOrderSid(orderSid);
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        // The dialog is dismissed in both success and failure; dismissAllowingStateLoss avoids an
        // exception if the activity state was already saved.
        dialogFragment.show(getSupportFragmentManager(), "");
        api.payInfoV2(param, new HttpCallback<MessageTo<ShopPayInfoTo>>(getThisContext()) {
            @Override
            @SuppressLint("SetTextI18n")
            public void success(MessageTo<ShopPayInfoTo> msg, Response response) {
                dialogFragment.dismissAllowingStateLoss();
                // Only success code 0 with non-null data draws the page; anything else shows the
                // server message as a toast.
                if (msg != null && msg.getSuccess() == 0 && msg.getData() != null) {
                    Log.d("支付方式", msg.getData().toString());
                    String billMoneyStr = msg.getData().getMoney();
                    if (billMoneyStr == null) {
                        billMoneyStr = "";
                    }
                    SpannableString spannableString = new SpannableString("￥");
                    // The currency sign is always drawn at size 32, ahead of the amount.
                    spannableString.setSpan(new AbsoluteSizeSpan(32), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    SpannableString mSpannableString = new SpannableString(billMoneyStr);
                    // The last three characters (the decimal point and two digits) are drawn at 32
                    // and the rest at 48. For example, "128.50" draws "128" large and ".50" small.
                    // A money string shorter than three characters is drawn at 48 only.
                    int smallStart = billMoneyStr.length() >= 3 ? billMoneyStr.length() - 3 : billMoneyStr.length();
                    // These guards skip zero-length spans; for "12", smallStart is 2, so only the
                    // size-48 span is set, and for an empty string no span is set.
                    if (smallStart > 0) {
                        mSpannableString.setSpan(new AbsoluteSizeSpan(48), 0, smallStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (smallStart < billMoneyStr.length()) {
                        mSpannableString.setSpan(new AbsoluteSizeSpan(32), smallStart, billMoneyStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                    stringBuilder.append(spannableString).append(mSpannableString);
                    mBillMoney.setText(stringBuilder);
                    List<PayPartnerTo> payPartnerToList = msg.getData().getPayPartners();
                    if (payPartnerToList != null && payPartnerToList.size() > 0) {
                        // Clears rows left by an earlier response so partners are not listed
                        // twice.
                        if (mViewGroup.getChildCount() > 0) {
                            mViewGroup.removeAllViews();
                        }
                        DisplayMetrics dm = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(dm);
                        float scale = dm.density;
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mViewGroup.getLayoutParams();
                        // The container height is 100dp per partner; with 2 partners at density
                        // 3.0 this is 600 pixels. The cast needs a RelativeLayout parent.
                        lp.height = (int) (100 * scale * payPartnerToList.size());
                        mViewGroup.setLayoutParams(lp);
                        LayoutInflater inflater = LayoutInflater.from(getThisContext());
                        for (int i = 0; i < payPartnerToList.size(); i++) {
                            // Inflating with a null root means the row's own root layout params
                            // are not applied.
                            View mView = inflater.inflate(R.layout.list_item_pay_way, null);
                            ImageView mPayIcon = mView.findViewById(R.id.payIcon);
                            TextView mPayName = mView.findViewById(R.id.payName);
                            ImageView dividerLine = mView.findViewById(R.id.divider_line);
                            mImageLoader.displayImage(MainApp.getImagePath(payPartnerToList.get(i).getPayIcon()), mPayIcon);
                            mPayName.setText(payPartnerToList.get(i).getPayName());
                            // The last row hides its divider, so a divider appears only between
                            // rows.
                            if (i == payPartnerToList.size() - 1) {
                                dividerLine.setVisibility(View.GONE);
                            } else {
                                dividerLine.setVisibility(View.VISIBLE);
                            }
                            // The partner is stored as the tag, so the single click logic below
                            // reads back whichever row was tapped.
                            mView.setTag(payPartnerToList.get(i));
                            mViewGroup.addView(mView);
                            mView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PayPartnerTo payPartnerTo = (PayPartnerTo) v.getTag();
                                    // The code is upper-cased before comparing, so "alipay_wallet"
                                    // also matches; any other partner code does nothing on tap.
                                    if (TextUtils.equals(payPartnerTo.getPayPartner().toUpperCase(), "ALIPAY_WALLET")) {
                                        aliPayWallet(payPartnerTo);
                                    } else if (TextUtils.equals(payPartnerTo.getPayPartner().toUpperCase(), "WEIXIN_PAY")) {
                                        weiXinPay(payPartnerTo);
                                    }
                                }
                            });
                        }
                    }
                } else {
                    // If msg is null, a null text is passed to the toast.
                    AndTools.showToast(ShopPayActivity.this.getThisContext(), msg != null ? msg.getMessage() : null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dialogFragment.dismissAllowingStateLoss();
                // The dialog is dismissed first, then HttpCallback's own failure handling runs.
                super.failure(error);
            }
        });
    }

    private void weiXinPay(PayPartnerTo payPartnerTo) {
        // Compares the support level reported by the installed WeChat against a fixed minimum;
        // below it, or with WeChat not installed, a toast is shown and nothing is sent.
        boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
        if (!isPaySupported) {
            AndTools.showToast(this, "微信版本太低，不支持支付功能或未安装微信");
        } else {
            try {
                if (payPartnerTo == null) {
                    AndTools.showToast(this, "暂不支持支付功能");
                } else {
                    // An empty payUrl gets the same toast as a missing partner, so no request is
                    // built.
                    if (TextUtils.isEmpty(payPartnerTo.getPayUrl())) {
                        AndTools.showToast(this, "暂不支持支付功能");
                        return;
                    }
                    // payUrl holds a JSON object with the server-signed fields; if any key below
                    // is missing, getString throws and the catch shows the exception message.
                    JSONObject json = new JSONObject(payPartnerTo.getPayUrl());
                    if (json != null) {
                        PayReq req = new PayReq();
                        req.appId = json.getString("appid");
                        req.partnerId = json.getString("partnerid");
                        req.prepayId = json.getString("prepayid");
                        req.nonceStr = json.getString("noncestr");
                        req.timeStamp = json.getString("timestamp");
                        req.packageValue = json.getString("package");
                        req.sign = json.getString("sign");
                        req.extData = "app data"; // optional
                        // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
                        api.sendReq(req);
                    } else {
                        AndTools.showToast(this, "返回错误" + json.getString("retmsg"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                AndTools.showToast(this, e.getMessage());
            }
        }
    }

    private void aliPayWallet(PayPartnerTo payPartnerTo) {
        // For Alipay, payUrl is passed unchanged to PayTask.pay as the order string.
        final String payPartner = payPartnerTo.getPayUrl();
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(ShopPayActivity.this);
                // pay blocks until the Alipay flow ends, which is why it runs on its own thread;
                // the result string is then posted to mHandler.
                String result = alipay.pay(payPartner);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Set to "1" for every Alipay result, including failure and cancel, so back
                    // navigation no longer asks for confirmation.
                    mPayStatus = "1";
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    //返回到支付界面
                    Intent intent = new Intent();
                    intent.putExtra("orderSid", orderSid);
                    setResult(RESULT_OK, intent);
                    ShopPayActivity.this.finish();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        AndTools.showToast(getThisContext(), "支付成功");
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // Only the "8000" branch checks the context for null before showing
                            // its toast.
                            if (getThisContext() != null)
                                AndTools.showToast(getThisContext(), "支付结果确认中");
                        } else {
                            AndTools.showToast(getThisContext(), "支付失败");
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected Context getThisContext() {
        // The activity itself serves as the context for dialogs, toasts and the HTTP callback.
        return ShopPayActivity.this;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar arrow follows the same status rules as the back key, and then the
                // event is still passed to the superclass.
                goToBack();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void goToBack() {
        // "0" asks for confirmation and "1" returns the order id at once; any other value does
        // nothing.
        if (TextUtils.equals(mPayStatus, "0")) {
            goToDialog();
        } else if (TextUtils.equals(mPayStatus, "1")) {
            Intent intent = new Intent();
            intent.putExtra("orderSid", orderSid);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void goToDialog() {
        // Confirming also returns RESULT_OK with orderSid, so the caller gets the same result
        // whether the user paid or gave up.
        DialogShowUtils.showConfirmDialog(getThisContext(), "确定要放弃此次支付吗？", new DialogShowUtils.Call() {
            @Override
            public void callback() {
                Intent intent = new Intent();
                intent.putExtra("orderSid", orderSid);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With status "0" the back key goes through the confirmation dialog; with "1" it only sets
        // the result and does not finish here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (TextUtils.equals(mPayStatus, "0")) {
                goToBack();
            } else if (TextUtils.equals(mPayStatus, "1")) {
                Intent intent = new Intent();
                intent.putExtra("orderSid", orderSid);
                setResult(RESULT_OK, intent);
            }
        }
        // Returning true consumes every key, so the default back handling never runs from this
        // method.
        return true;
    }
}
