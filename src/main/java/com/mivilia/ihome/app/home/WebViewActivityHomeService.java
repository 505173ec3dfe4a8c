/*
 * Shows a web page in a WebView and lets its JavaScript drive native actions, mainly paying a
 * home-service order. The page calls NativeBridge.handleOperation with an order as JSON. For
 * status HANDLE, the bridge fetches coupons, keeps those the price qualifies for, and may show a
 * picker dialog. It then requests payment parameters and runs PayTask on a worker thread, and
 * mHandler reports the result on the main thread. For status PAYMENT, it loads the order and opens
 * HomeServiceEvaluation. The order fields, coupon list and couponIndex are activity fields shared
 * by the bridge, dialog and network callbacks, so each handleOperation call overwrites the
 * previous order's state.
 */
package com.mivilia.ihome.app.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HomeServiceApi;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.aiKiaHut.CouponAdapter;
import com.mivilia.ihome.app.aiKiaHut.HomeServiceEvaluation;
import com.mivilia.ihome.app.aiKiaHut.UserCouponToChange;
import com.mivilia.ihome.app.aiKiaHut.fragment.DensityUtil;
import com.mivilia.ihome.app.alipay.PayResult;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.CustomDialog;
import com.mivilia.ihome.app.util.DialogShowUtils;
import com.mivilia.ihome.module.bill.PayPartnerTo;
import com.mivilia.ihome.module.coupon.UserCouponTo;
import com.mivilia.ihome.module.property.PropertyServiceOrderPaymentParam;
import com.mivilia.ihome.module.property.PropertyServiceOrderTo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 家政服务WebViewActivityHomeService
 */

public class WebViewActivityHomeService extends BaseActivity {
    /**
     * Start page taken from the "url" extra. Its host decides which tapped links stay inside the
     * WebView and which go to other apps.
     */
    private String url = "";
    private String nameStr = "";
    private WebView webView;
    private RelativeLayout layout;
    private TextView mTitle;
    private ProgressBar progressBar;
    private NativeBridge mNativeBridge;
    private Gson gson;
    private GsonBuilder builder;
    /**
     * Replaced by the order fetched in the PAYMENT branch before it is passed to
     * HomeServiceEvaluation.
     */
    private PropertyServiceOrderTo mPropertyServiceOrderTo=new PropertyServiceOrderTo();//物业服务订单列表实体
    /**
     * Filled wholesale by the coupon lookup in handleOperation, then read by the dialog's list
     * measuring, the item click listener and the confirm button.
     */
    private List<UserCouponToChange> mCouponList = new ArrayList<>();
    private CouponAdapter mAdapter;
    /**
     * Position in mCouponList of the tapped coupon. It is reset to -1 each time the dialog opens,
     * so confirming without a tap pays with no coupon.
     */
    private int couponIndex;
    /**
     * This field and those up to judgeAmount are filled from the page's order JSON in
     * handleOperation. orderSid starts as the "orderSid" extra but is overwritten there.
     */
    private String orderSid="";
    private String ownerSid="";
    private String apartmentSid="";
    private String userSid="";
    private String status="";
    private double bookingAmount=0D;
    private double amount=0D;
    private double judgeAmount=0D;
    private int range = 0;

    /**
     * setToolBar and findById must run before initData, which uses mTitle, webView and
     * progressBar. initIntentData must also run first, since initData loads url and sets the title
     * from nameStr.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertising_show);
        builder = new GsonBuilder();
        gson = builder.create();
        setToolBar();
        findById();
        webView.setWebChromeClient(new WebChrome());
        initIntentData();
        initData();
    }

    /**
     * Clears the toolbar's default title so the custom text_title view is the only title, and
     * shows the back icon as the Up button handled in onOptionsItemSelected.
     */
    @SuppressLint("RestrictedApi")
    private void setToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        //去除标题栏默认的应用名称，自定义了标题内容布局
        toolbar.setTitle("");
        mTitle = (TextView) findViewById(R.id.text_title);
        toolbar.setNavigationIcon(R.drawable.btn_back_v3);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * getStringExtra gives null for a missing extra. A null name just leaves the title unchanged,
     * because initData checks it with TextUtils.isEmpty.
     */
    private void initIntentData() {
        url = getIntent().getStringExtra("url");
        nameStr = getIntent().getStringExtra("name");
        orderSid = getIntent().getStringExtra("orderSid");
    }

    private void findById() {
        webView = (WebView) findViewById(R.id.webView);
        layout = (RelativeLayout) findViewById(R.id.layout_adv);
        progressBar = (ProgressBar) findViewById(R.id.progress);
    }
    // 支付宝回滚参数
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Created during construction on the main thread, so handleMessage runs there. It receives the
     * raw PayTask result string that aliPayWallet posts from its worker thread.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case SDK_PAY_FLAG: {
                    // PayResult parses the raw string, and only its resultStatus decides which
                    // toast is shown and whether the activity closes.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // On success the intent that started this screen is handed back with
                        // RESULT_OK, so the caller can refresh before this activity finishes.
                        AndTools.showToast(getThisContext(),"支付成功");
                        // 获取跳转到该页面的意图
                        Intent intent = getIntent();
                        // 设置结果，并进行传送
                        setResult(RESULT_OK, intent);
                        finish();

                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            if(getThisContext()!=null){
                                AndTools.showToast(getThisContext(),"支付结果确认中");
                            }
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            AndTools.showToast(getThisContext(),"支付失败");
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    @SuppressLint("setJavaScriptEnabled")
    private void initData() {
        if (!TextUtils.isEmpty(nameStr)) {
            mTitle.setText(nameStr);
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        mNativeBridge = new NativeBridge(this);
        webView.addJavascriptInterface(mNativeBridge, "NativeBridge");

        webView.getSettings().setDomStorageEnabled(true);
        // 设置缓存
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getApplicationContext().getCacheDir()
                .getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);

        // setMixedContentMode exists only from Lollipop, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // The progress bar is shown on page start and hidden on finish. WebChrome also toggles it
        // as progress arrives.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A link whose host matches the start page's host is loaded in this WebView.
                // Anything else is offered to other apps through ACTION_VIEW. For example, a tel:
                // link has no host, so unless the start page also lacks one it goes to
                // ACTION_VIEW, and if no app handles it the tap is silently dropped.
                Uri target = Uri.parse(url);
                if (TextUtils.equals(target.getHost(), Uri.parse(WebViewActivityHomeService.this.url).getHost())) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, target));
                    } catch (ActivityNotFoundException e) {
                        // 无可处理该链接的应用
                    }
                }
                // Returning true stops the WebView from loading the link itself, which is why the
                // same-host branch calls loadUrl explicitly.
                return true;
            }
        });
        //加载需要显示的网页
        webView.loadUrl(url);
    }


    /**
     * Loading stops when the screen is hidden, and onStart reloads the page when it becomes
     * visible again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        webView.stopLoading();
    }

    /**
     * Up walks back through the WebView's history first. Only at the first page does it hide the
     * soft keyboard, using the decor view's window token, and then leave the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) { // actionbar返回键设置
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home: {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    View view = getWindow().peekDecorView();
                    if (view != null) {
                        InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    onBackPressed();
                }

                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The hardware back key follows the same rule as Up through Return: history first, then close.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Return();
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * Goes back one page in the WebView if it has history, otherwise finishes the activity without
     * setting a result.
     */
    public void Return() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }


    // webViewChromeClient
    private class WebChrome extends WebChromeClient {
        /**
         * Below 100 the bar is shown, updated and its animation restarted on every progress step.
         * At 100 it is hidden.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                //已完成
                progressBar.setVisibility(View.GONE);
            } else {
                //未完成
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
                progressBar.startAnimation(AnimationUtils.loadAnimation(getThisContext(), R.anim.progress_animal));
            }
            super.onProgressChanged(view, newProgress);
        }
    }


    /**
     * Methods called from page JavaScript. mContext is this activity; it builds dialogs and API
     * callbacks and is cast to Activity for PayTask. OrderSid keeps a copy of the last order's sid
     * for emptyCoupon after a payment that did not succeed.
     */
    private class NativeBridge {
        private String OrderSid;
        private Context mContext;

        public NativeBridge(Context context) {
            mContext = context;
        }

        /**
         * 返回刷新列表
         */
        @JavascriptInterface
        public void handleBack(String param) {
        }
        /**
         *
         * 打电话
         * @param phone
         */
        @JavascriptInterface
        public void handleCall(final String phone) {
            // Asks for confirmation first. The callback branch opens the dialer prefilled with
            // "tel:" plus the page-supplied number; ACTION_DIAL does not place the call by itself.
            DialogShowUtils.customViewDialogButton(getThisContext(), "\n是否拨打电话","", "取消","拨打"  , new DialogShowUtils.CallButton() {
                @Override
                public void callback() {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    startActivity(intent);
                }

                @Override
                public void confirm() {

                }
            });
        }
        @JavascriptInterface
        public void handleOperation(String param)throws JSONException{
            JSONObject jsonObject=new JSONObject(param);
            orderSid=(String)jsonObject.get("sid");
            // Concatenating with "" turns createdUser into its JSON text so it can be parsed
            // again. This works whether the page sent a nested object or a string containing JSON.
            JSONObject jsonob=new JSONObject(""+jsonObject.get("createdUser"));
            ownerSid=(String)jsonob.get("sid");
            apartmentSid=(String) jsonObject.get("apartmentSid");
            // The coupon lookup uses the order creator's sid, while the payment requests use
            // mUserHelper.getSid().
            userSid=ownerSid;
            bookingAmount=jsonObject.getDouble("bookingAmount");
            amount=jsonObject.getDouble("amount");
            judgeAmount=0;
            status=jsonObject.getString("status");
            OrderSid=orderSid;
            //金额是否为零
            if(amount==0){
                judgeAmount=bookingAmount;
            }else{
                judgeAmount=amount;
            }
            // Locale.US forces a dot as the decimal separator. For example, 128.5 becomes
            // "128.50", which BigDecimal can parse.
            final String price_string = String.format(Locale.US, "%.2f", judgeAmount);

            //金额增大
            SpannableString priceString = new SpannableString(price_string);
            //金额增大管用
            priceString.setSpan(new AbsoluteSizeSpan(12, true), price_string.length() - 2, price_string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Concatenation takes the span's plain text, so price is judgeAmount rounded to two
            // places, for example 128.50.
            final BigDecimal price = new BigDecimal(""+priceString);

            HomeServiceApi api = ApiClient.create(HomeServiceApi.class);
            // Statuses other than HANDLE and PAYMENT only update the shared fields.
            if(status.equals("HANDLE")){
                //满足条件的优惠券
                api.findCoupon(apartmentSid,userSid,3, new HttpCallback<List<UserCouponTo>>(mContext) {
                    @Override
                    public void success(List<UserCouponTo> msg, Response response) {
                        // A null or empty coupon list goes straight to payment with an empty
                        // coupon sid.
                        if(msg!=null&&msg.size()!=0){
                            //满足条件的优惠券列表
                            mCouponList.clear();
                            List<UserCouponToChange> Splicing=new ArrayList<>();
                            UserCouponToChange userCouponToChange;
                            for(int i=0;i<msg.size();i++) {
                                BigDecimal Zero = new BigDecimal(0);
                                userCouponToChange= new UserCouponToChange();
                                // compareTo returning 1 means the price is strictly above the
                                // coupon's start amount. With price 128.50, a start of 100 is kept
                                // and a start of 128.50 is dropped. A start of 0 is kept by the
                                // next branch even when the price is 0.00.
                                if (price.compareTo(msg.get(i).getStartAmount()) == 1) {
                                    userCouponToChange.setUserCouponTo(msg.get(i));
                                    userCouponToChange.setSelected(false);
                                    Splicing.add(userCouponToChange);
                                } else if (Zero.compareTo(msg.get(i).getStartAmount()) == 0) {
                                    userCouponToChange.setUserCouponTo(msg.get(i));
                                    userCouponToChange.setSelected(false);
                                    Splicing.add(userCouponToChange);
                                }
                            }
                            //不使用优惠券
                            if(Splicing.size()>0){
                                UserCouponToChange notUse= new UserCouponToChange();
                                UserCouponTo notUseTo=new UserCouponTo();
                                notUseTo.setDescription("不使用优惠券");
                                notUseTo.setSid("");
                                notUse.setUserCouponTo(notUseTo);
                                notUse.setSelected(false);
                                Splicing.add(notUse);
                            }
                            mCouponList=Splicing;
                            // The list is non-empty only when a coupon qualified, in which case it
                            // holds at least two entries and the picker is shown. Otherwise
                            // payment proceeds without a coupon.
                            if (mCouponList != null&&mCouponList.size()!=0) {
                                showViewDialogFragment(orderSid);
                            }else{
                                immediatePayment(orderSid,"");
                            }
                        }else{
                            immediatePayment(orderSid,"");
                        }
                    }
                    // After the base callback's handling, a failed lookup still proceeds to
                    // payment without a coupon.
                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                        immediatePayment(orderSid,"");
                    }
                });
            }else if(status.equals("PAYMENT")){
                HomeServiceApi api1 = ApiClient.create(HomeServiceApi.class);
                // Fetches the full order and opens the evaluation screen with it as an extra. A
                // null result does nothing.
                api1.findOrder(orderSid, new HttpCallback<PropertyServiceOrderTo>(getThisContext()) {
                    @Override
                    public void success(PropertyServiceOrderTo msg, Response response) {
                        if (msg != null) {
                            mPropertyServiceOrderTo = msg;
                            Intent intent = new Intent(getThisContext(), HomeServiceEvaluation.class);
                            intent.putExtra("PropertyServiceOrderTo", mPropertyServiceOrderTo);
                            startActivity(intent);
                        }
                    }
                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                    }
                });
            }

        }

        //服务报价-选择优惠券

        public void showViewDialogFragment(final String orderSid) {
            final CustomDialog dialog = new CustomDialog(mContext, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.layout.coupon_dialog, R.style.myDialogTheme);
            couponIndex = -1;
            RecyclerView mRecycle = (RecyclerView) dialog.findViewById(R.id.recycle);
            TextView mConfirm = (TextView) dialog.findViewById(R.id.confirm);
            mRecycle.setLayoutManager(new LinearLayoutManager(getThisContext()) {
                @Override
                public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
                    // The sizing rule gives 50dp per entry, capped at 250dp when there are more
                    // than 5. For example, 3 entries measure 150dp.
                    if (mCouponList.size() > 5) {
                        setMeasuredDimension(View.MeasureSpec.getSize(widthSpec), DensityUtil.dp2px(mContext, 250));
                    } else {
                        setMeasuredDimension(View.MeasureSpec.getSize(widthSpec), DensityUtil.dp2px(mContext, mCouponList.size() * 50));
                    }
                }
            });
            mRecycle.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            mAdapter = new CouponAdapter(mCouponList);
            mAdapter.notifyDataSetChanged();
            mRecycle.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(new CouponAdapter.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    // Single selection: every entry is cleared, then only the tapped one is marked
                    // and remembered in couponIndex.
                    for (int i = 0; i < mCouponList.size(); i++) {
                        mCouponList.get(i).setSelected(false);
                    }
                    mCouponList.get(position).setSelected(true);
                    couponIndex = position;
                    mAdapter.notifyDataSetChanged();
                }
            });
            mConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The bounds check covers the initial -1, so confirming without a tap sends an
                    // empty coupon sid.
                    if (couponIndex >= 0 && couponIndex < mCouponList.size()) {
                        immediatePayment(orderSid, mCouponList.get(couponIndex).getUserCouponTo().getSid());
                    } else {
                        immediatePayment(orderSid, "");
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        //立即支付
        private void immediatePayment(String orderSid, String couponSid) {
            HomeServiceApi api = ApiClient.create(HomeServiceApi.class);
            PropertyServiceOrderPaymentParam param = new PropertyServiceOrderPaymentParam();
            param.setOrderSid(orderSid);
            param.setUserSid(mUserHelper.getSid());
            param.setCouponSid(couponSid);
            api.payment(param, new HttpCallback<PayPartnerTo>(mContext) {
                @Override
                public void success(PayPartnerTo msg, Response response) {
                    if (msg != null) {
                        //支付宝支付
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
         * PayTask.pay blocks until the payment flow ends, so it runs on a new thread. Its result
         * goes to mHandler for the toast and close on the main thread, and is also parsed again
         * here.
         */
        private void aliPayWallet(final PayPartnerTo payPartnerTo) {
            final String payPartner =payPartnerTo.getPayUrl();
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask((Activity) mContext);
                    String result = alipay.pay(payPartner);

                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);

                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // Any status other than 9000, including 8000, leads to emptyCoupon for the
                    // stored OrderSid.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Intent intent = getIntent();
                        // 设置结果，并进行传送
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        emptyCoupon(OrderSid,"");
                    }
                }
            };
            // 必须异步调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
        /**
         * Sends the same payment request as immediatePayment with the given coupon sid. A non-null
         * response only reloads the page; it does not start PayTask.
         */
        private void emptyCoupon(String orderSid,String couponSid) {
            HomeServiceApi api = ApiClient.create(HomeServiceApi.class);
            PropertyServiceOrderPaymentParam param = new PropertyServiceOrderPaymentParam();
            param.setOrderSid(orderSid);
            param.setUserSid(mUserHelper.getSid());
            param.setCouponSid(couponSid);
            api.payment(param, new HttpCallback<PayPartnerTo>(getThisContext()) {
                @Override
                public void success(PayPartnerTo msg, Response response) {
                    if (msg != null) {
                       webView.reload();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    super.failure(error);
                }
            });
        }
    }


    /**
     * The WebView is detached from layout_adv before destroy, and the field is cleared afterwards.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 摧毁webview实例
        layout.removeView(webView);
        webView.removeAllViews();
        webView.destroy();
        webView = null;
    }

    /**
     * Reloads every time the screen becomes visible, including right after initData's first load
     * and on return from the evaluation screen. This lets the page reflect order changes made
     * elsewhere.
     */
    @Override
    protected void onStart() {
        super.onStart();
        webView.reload();
    }
}
