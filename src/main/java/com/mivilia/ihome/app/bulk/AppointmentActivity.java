/*
 * Shows a group purchase passed in the intent extra "mode", lets the user pick a quantity, and
 * submits a reservation order for it. onCreate binds the views, reads the purchase object, then
 * fills the screen; that order matters because initDatas writes into the bound views and reads the
 * purchase. The quantity lives only as the text of tvNumber: the stepper buttons, the total price
 * and the submitted order all parse it back from there. Submitting first runs checking(), which
 * returns true on any error; only a clean result posts the order and, on success, opens the detail
 * screen for the returned purchase.
 */
package com.mivilia.ihome.app.bulk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.PurchaseApi;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.util.CustomDialogFragment;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.purchase.GroupPurchaseOrderParam;
import com.mivilia.ihome.module.purchase.GroupPurchaseOrderTo;
import com.mivilia.ihome.module.purchase.GroupPurchaseTo;
import com.mivilia.library.utils.DateUtil;

import java.util.Date;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 团购预约
 */
public class AppointmentActivity extends BaseActivity implements View.OnClickListener {

    private TextView purchaseTitle, unitPrice;  //团购标题，单价
    private TextView tvNumber, mTotalPrice; //订单数量,总价
    private Button btnReduce;   //减少预约数量
    private TextView mobile;    //手机号码
    /**
     * Filled only from the intent in initIntentDatas, and the price, validation and submit paths
     * all dereference it.
     */
    private GroupPurchaseTo purchaseTo; //团购数据


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grouppurchase_appointment);
        findById();
        initIntentDatas();
        initDatas();
    }

    @Override
    protected String toPageName() {
        return "预约页";
    }

    private void findById() {
        mBack = (ImageView) findViewById(R.id.iv_back);
        mBack.setOnClickListener(this);

        purchaseTitle = (TextView) findViewById(R.id.purchase_title);
        unitPrice = (TextView) findViewById(R.id.unit_price);

        tvNumber = (TextView) findViewById(R.id.tv_number);
        mTotalPrice = (TextView) findViewById(R.id.total_price);
        btnReduce = (Button) findViewById(R.id.btn_reduce);
        btnReduce.setOnClickListener(this);
        Button btnPlus = (Button) findViewById(R.id.btn_plus);
        btnPlus.setOnClickListener(this);
        Button btnSubmit = (Button) findViewById(R.id.submit_appointment);
        btnSubmit.setOnClickListener(this);

        mobile = (TextView) findViewById(R.id.mobile);
    }

    private void initIntentDatas() {
        Intent intent = getIntent();
        purchaseTo = (GroupPurchaseTo) intent.getSerializableExtra("mode");//团购数据
    }

    private void initDatas() {
        mobile.setText(mUserHelper.getPhone());
        purchaseTitle.setText(purchaseTo.getPurchaseTitle());
        unitPrice.setText(df.format(purchaseTo.getUnitPrice2()));
        // The first total comes from whatever number the layout puts in tvNumber, e.g. a unit
        // price of 12.5 with a starting "1" gives 12.5.
        float price = purchaseTo.getUnitPrice2() * Float.parseFloat(tvNumber.getText().toString());
        mTotalPrice.setText(df.format(price));
    }


    @Override
    @SuppressLint("SetTextI18n")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.btn_reduce:   //数量减一
                // At 1 the count stays put and the minus button is disabled instead; the plus
                // branch enables it again.
                int number = Integer.parseInt(tvNumber.getText().toString());
                if (number > 1) {
                    number -= 1;
                    tvNumber.setText(number + "");
                    tvNumber.setText(String.valueOf(number));
                    // The total is recomputed from the new count, e.g. 12.5 × 2 = 25.
                    float priceReduce = purchaseTo.getUnitPrice2() * Float.parseFloat(String.valueOf(number));
                    mTotalPrice.setText(df.format(priceReduce));
                } else {
                    btnReduce.setEnabled(false);
                }
                break;
            case R.id.btn_plus: //数量加一
                // Any increase makes a decrease possible again, so the minus button is re-enabled
                // before counting.
                btnReduce.setEnabled(true);
                number = Integer.parseInt(tvNumber.getText().toString());
                number = number + 1;
                tvNumber.setText(number + "");
                float planPrice = purchaseTo.getUnitPrice2() * Float.parseFloat(String.valueOf(number));
                mTotalPrice.setText(df.format(planPrice));
                break;
            case R.id.submit_appointment:   //提交预约
                if (!checking()) {
                    submitAppointment();
                }
                break;
        }
    }

    /**
     * 校验，有错误时返回 true
     */
    private boolean checking() {
        boolean flag = true;

        // Parsed up front so the date rule below can compare the exact due time with now.
        Date appointDateTime = DateUtil.getFormatDateLongTime(purchaseTo.getDueDate());
        Date nowTime = new Date();

        if (TextUtils.isEmpty(mobile.getText())) {
            Toast.makeText(AppointmentActivity.this, "似乎您忘记输入手机号码了", Toast.LENGTH_LONG).show();
            // Mobile numbers start 13 to 19 (the class [3|4|5|7|8] let "|" pass and refused 16x/19x).
        } else if (!mobile.getText().toString().trim().matches("^(1[3-9]\\d{9})$") || mobile.getText().length() < 11) {
            Toast.makeText(AppointmentActivity.this, "糟糕！请检查您的手机号码输入是否正确", Toast.LENGTH_LONG).show();
        } else if (purchaseTo.getDueDate().equals(DateUtil.getDateTimeFormat("yyyy-MM-dd", nowTime)) && appointDateTime.before(nowTime)) {
            // Reached only when the due date string equals today's date as yyyy-MM-dd and its
            // parsed time has already passed; a due date on any other day does not stop the
            // booking here.
            Toast.makeText(this, "活动已结束，无法预约", Toast.LENGTH_LONG).show();
        } else {
            // Only reached when the phone is present and well-formed and the date rule does not
            // fire; the false result is what lets onClick submit.
            flag = false;
        }
        return flag;
    }

    /**
     * 提交
     */
    private void submitAppointment() {
        PurchaseApi api = ApiClient.create(PurchaseApi.class);
        GroupPurchaseOrderParam orderParam = new GroupPurchaseOrderParam();
        orderParam.setContactPhone(mobile.getText().toString());
        // The quantity is read again from the counter's text, so the order matches the number on
        // screen.
        orderParam.setPurchaseQty(Integer.parseInt(tvNumber.getText().toString()));
        orderParam.setPurchaseSid(purchaseTo.getPurchaseSid());
        // The order records the logged-in user's sid as owner, read from the shared user helper.
        orderParam.setPurchaseOwner(mUserHelper.getSid());

        // The loading dialog is dismissed on every outcome: success, server error and network
        // failure.
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");
        api.addGroupPurchaseOrder(orderParam, new HttpCallback<MessageTo<GroupPurchaseOrderTo>>(getThisContext()) {
            @Override
            public void success(MessageTo<GroupPurchaseOrderTo> msg, Response response) {
                // A success code of 0 means the order was accepted; any other code shows the
                // server's message and keeps the user on this screen.
                if (msg.getSuccess() == 0) {
                    dialogFragment.dismissAllowingStateLoss();
                    Intent intent = new Intent(getThisContext(), GroupPurchaseDetailActivity.class);
                    intent.putExtra("mode", msg.getData().getPurchaseSid());
                    // CLEAR_TOP removes activities above an existing detail screen in the task, so
                    // the back stack does not keep the old detail screen and this form.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    // Finishing removes this form so that back does not return to an order already
                    // submitted.
                    finish();
                } else {
                    Toast.makeText(getThisContext(), msg.getMessage(), Toast.LENGTH_LONG).show();
                    dialogFragment.dismissAllowingStateLoss();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dialogFragment.dismissAllowingStateLoss();
                // The base callback's own failure handling runs after the dialog is closed.
                super.failure(error);
            }
        });
    }

    @Override
    protected Context getThisContext() {
        return AppointmentActivity.this;
    }
}
