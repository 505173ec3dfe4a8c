/*
 * Pays with the partner object passed as "payPartner". onCreate shows its name. A tap on btn_pay
 * hands its payUrl to Alipay's PayTask on a worker thread. The result string comes back through
 * mHandler on the main thread, where PayResult extracts the status and the matching toast is
 * shown.
 */
package com.mivilia.ihome.app.aiKiaHut;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.alipay.PayResult;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.module.bill.PayPartnerTo;

/**
 * Pays one shop order ("billSid") with the "ALIPAY" partner chosen on AiKiaShopPayActivity
 * (extra "payPartner"): its payUrl goes to Alipay's PayTask, the result is toasted.
 */
public class AiKiaPayBillActivity extends BaseActivity implements View.OnClickListener {

    private PayPartnerTo mPayPartner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_bill);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        ((TextView) findViewById(R.id.toolbar_title)).setText("订单支付");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mPayPartner = (PayPartnerTo) getIntent().getSerializableExtra("payPartner");
        ((TextView) findViewById(R.id.text_pay_name)).setText(mPayPartner != null ? mPayPartner.getPayName() : "");
        Button pay = (Button) findViewById(R.id.btn_pay);
        pay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no partner in the intent the button does nothing, since there is no payUrl to send.
        if (v.getId() != R.id.btn_pay || mPayPartner == null) {
            return;
        }
        final String orderInfo = mPayPartner.getPayUrl();
        // PayTask.pay blocks until the Alipay flow ends, so it runs off the main thread; the UI
        // must be touched only from the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = new PayTask(AiKiaPayBillActivity.this).pay(orderInfo);
                mHandler.sendMessage(mHandler.obtainMessage(0, result));
            }
        }).start();
    }

    /**
     * Created with the no-argument constructor while the activity is being built on the main
     * thread, so its messages are handled on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String status = new PayResult((String) msg.obj).getResultStatus();
            // Only the status handled as success closes the screen. The pending and failure cases
            // keep it open so the user can check or pay again.
            if (TextUtils.equals(status, "9000")) {
                AndTools.showToast(getThisContext(), "支付成功");
                finish();
            } else if (TextUtils.equals(status, "8000")) {
                AndTools.showToast(getThisContext(), "支付结果确认中");
            } else {
                AndTools.showToast(getThisContext(), "支付失败");
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected Context getThisContext() {
        return this;
    }

    @Override
    protected String toPageName() {
        return "订单支付";
    }
}
