/*
 * Loads one group purchase by the sid passed in the intent extra "mode". It shows the participant
 * count, the remaining time, the shortfall to the minimum quantity and an HTML description in a
 * WebView. purchaseTo is filled only by a successful response. The reserve button needs both that
 * object and a logged-in user, and after checking() clears the due-date rule it hands the whole
 * object on to AppointmentActivity. A loading dialog covers the request and is closed on success
 * and on failure, and onDestroy detaches and destroys the WebView.
 */
package com.mivilia.ihome.app.bulk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.PurchaseApi;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.login.UserLoginActivity;
import com.mivilia.ihome.app.util.CustomDialogFragment;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.purchase.GroupPurchaseTo;
import com.mivilia.library.utils.DateUtil;
import com.mivilia.library.utils.HtmlUtil;

import java.util.Date;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 团购详情
 */

public class GroupPurchaseDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView purchaseQty;   //预约人数
    private TextView dueDate;//剩余时间
    /**
     * Holds the last wrapped description page handed to the WebView.
     */
    private String html = "";
    private String purchaseSid = "";    //团购id
    private WebView webView;
    private RelativeLayout layoutDetail;
    private TextView tvNum;
    private GroupPurchaseTo purchaseTo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grouppurchase_detail);
        findById();
        initIntentDatas();
        initDatas();
    }

    @Override
    protected String toPageName() {
        return "团购详情页";
    }

    private void findById() {
        mBack = (ImageView) findViewById(R.id.iv_back);
        mBack.setOnClickListener(this);
        purchaseQty = (TextView) findViewById(R.id.purchaseQty);
        tvNum = (TextView) findViewById(R.id.number);
        // Stays hidden unless the response shows the minimum quantity has not yet been exceeded.
        tvNum.setVisibility(View.INVISIBLE);
        findViewById(R.id.btn_appointment).setOnClickListener(this);
        dueDate = (TextView) findViewById(R.id.due_date);   //剩余时间

        webView = (WebView) findViewById(R.id.webView);
        layoutDetail = (RelativeLayout) findViewById(R.id.layout_detail);

    }

    private void initIntentDatas() {
        Intent intent = getIntent();
        purchaseSid = intent.getStringExtra("mode");    //团购id
    }

    @SuppressLint("setJavaScriptEnabled")
    private void initDatas() {

        PurchaseApi api = ApiClient.create(PurchaseApi.class);

        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");
        api.findGroupPurchaseBySid(purchaseSid, new HttpCallback<MessageTo<GroupPurchaseTo>>(getThisContext()) {
            @Override
            public void success(MessageTo<GroupPurchaseTo> msg, Response response) {
                // The dialog is closed before the message is checked, so it never stays open on an
                // unusable response.
                dialogFragment.dismissAllowingStateLoss();
                if (msg != null) {
                    if (msg.getSuccess() == 0) {
                        purchaseTo = msg.getData();
                        WebSettings settings = webView.getSettings();
                        // JavaScript is turned on before any description is loaded into the page.
                        settings.setJavaScriptEnabled(true);
                        if (purchaseTo != null) {
                            purchaseQty.setText(purchaseTo.getPurchaseQty() + "");
                        }
                        if (purchaseTo != null && !TextUtils.isEmpty(purchaseTo.getReminTime())) {
                            dueDate.setText(purchaseTo.getReminTime());
                        } else {
                            // A missing or empty remaining-time text is shown as ended.
                            dueDate.setText("已结束");
                        }

                        // The shortfall is the minimum minus the number booked, e.g. 10 and 7 give
                        // "还差3份起购"; a minimum exactly reached gives 0 and is still shown.
                        if (purchaseTo.getLowerLimitQty() - purchaseTo.getPurchaseQty() >= 0) {
                            tvNum.setVisibility(View.VISIBLE);
                            tvNum.setText("(还差" + String.valueOf(purchaseTo.getLowerLimitQty() - purchaseTo.getPurchaseQty()) + "份起购)");
                        } else {
                            // A negative shortfall, e.g. -2 for 12 booked against a minimum of 10,
                            // only sets the text and leaves the label in its hidden starting
                            // state.
                            tvNum.setText(String.valueOf(purchaseTo.getLowerLimitQty() - purchaseTo.getPurchaseQty()));
                        }

                        // The description is wrapped in a full page whose style shrinks images to
                        // the WebView width; %% is the format escape for a literal percent sign.
                        html = String.format("<html><head><style>img{max-width:100%%;height:auto !important;width:auto !important;};</style></head><body style='margin:0; padding:0;'>%s</body></html>"
                                , purchaseTo.getPurchaseDesc());
                        settings.setDefaultTextEncodingName("UTF-8");
                        // A null base URL loads the formatted markup as data, with UTF-8 set both
                        // in the settings and in the call.
                        webView.loadDataWithBaseURL(null, HtmlUtil.formatHtml(html), "text/html", "UTF-8", null);
                    } else {
                        Toast.makeText(getThisContext(), msg.getMessage(), Toast.LENGTH_LONG).show();
                    }

                }
            }

            @Override
            public void failure(RetrofitError error) {
                dialogFragment.dismissAllowingStateLoss();
                super.failure(error);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:  //返回上一级
                onBackPressed();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            case R.id.btn_appointment:  //预约
                if (!mUserHelper.isLogin()) {  //判断是否登录
                    // Without a login the user is sent to log in, and no reservation screen opens
                    // from this tap.
                    startActivityForResult(new Intent(getThisContext(), UserLoginActivity.class), 102);

                } else {
                    if (!checking()) {
                        Intent intent = new Intent(getThisContext(), AppointmentActivity.class);
                        // Passes the loaded object as a Serializable extra, which
                        // AppointmentActivity reads back under the same key.
                        intent.putExtra("mode", purchaseTo);
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    @Override
    protected Context getThisContext() {
        return GroupPurchaseDetailActivity.this;
    }

    /**
     * 校验，活动已结束时返回 true
     */
    private boolean checking() {
        boolean flag = true;

        String dateTime = purchaseTo.getDueDate();
        Date appointDateTime = DateUtil.getFormatDateLongTime(dateTime);
        Date nowTime = new Date();

        // Blocks only when the due date string equals today's date as yyyy-MM-dd and its parsed
        // time has already passed; due dates on other days pass.
        if (purchaseTo.getDueDate().equals(DateUtil.getDateTimeFormat("yyyy-MM-dd", nowTime)) && appointDateTime.before(nowTime)) {
            Toast.makeText(this, "活动已结束，无法预约", Toast.LENGTH_LONG).show();
        } else {
            flag = false;
        }
        return flag;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is removed from its parent before destroy, so it is no longer attached when
        // torn down.
        layoutDetail.removeView(webView);
        webView.removeAllViews();
        webView.destroy();
    }
}
