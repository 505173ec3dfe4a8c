/*
 * Collects a phone number and asks the server to share the current gateway with it. onCreate
 * builds the toolbar and then the views; the button's listener strips spaces, checks the number
 * with AndTools.regexPhone and, on a match, calls mobilePhoneShared. mobilePhoneShared builds a
 * GatewaySharedParam from the static IntelligentMeow_Adapter.item_Sn, the user's sid and the phone
 * text, then posts it. The reply decides between a toast, the success screen or closing this
 * screen.
 */
package com.mivilia.ihome.app.IntelligentMeow.IntelligentMeow_gateway.Share_add;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.IntelligentMeowApi;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.IntelligentMeow.IntelligentMeow_Adapter;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.vendor.GatewaySharedParam;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class Share_add_Activity extends BaseActivity implements View.OnClickListener {
    private Button saa_lower;
    private EditText saa_cellphone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_add_adapter);
        setToolBar();
        initHand();
        initView();
        initIntent();
        initData();
    }

    protected void initHand() {

    }

    @SuppressLint("RestrictedApi")
    private void setToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.btn_back_v3);
        ((TextView) findViewById(R.id.text_title)).setText("添加分享");
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
        // A negative left margin pulls the toolbar 5dp to the left.
        lp.leftMargin = -AndTools.dp2px(this, 5);
        toolbar.setLayoutParams(lp);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);//设置返回键可用
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);//设置返回键可用
        }
    }

    private void initView() {
        saa_lower = (Button) findViewById(R.id.saa_lower);
        saa_cellphone = (EditText) findViewById(R.id.saa_cellphone);
        // The phone field takes digits (this was set on the button).
        saa_cellphone.setInputType(InputType.TYPE_CLASS_NUMBER);
        saa_lower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces are removed before the check, so "138 0013 8000" is tested as
                // "13800138000".
                String phone = saa_cellphone.getText().toString().replaceAll(" ", "");
                if (AndTools.regexPhone(phone)) {
                    // mobilePhoneShared reads the field again and strips spaces the same way, so
                    // the number sent is the one checked here.
                    mobilePhoneShared();

                } else {
                    AndTools.showToast(getThisContext(), "请输入正确的手机号码");
                }
            }
        });


    }

    private void initIntent() {

    }

    @SuppressLint("SetTextI18n")
    private void initData() {


    }

    /**
     * The send button has its own anonymous listener set in initView; this switch has no cases.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar arrow behaves like the hardware back key.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected String toPageName() {
        return "";
    }


    /*通过手机分享*/
    private void mobilePhoneShared() {
        IntelligentMeowApi mIntelligentMeowApi = ApiClient.create(IntelligentMeowApi.class);
        GatewaySharedParam mGatewaySharedParam = new GatewaySharedParam();
        // The serial comes from a static field, so it is whatever value was last stored there
        // before this screen opened.
        mGatewaySharedParam.setGatewaySn(IntelligentMeow_Adapter.item_Sn);
        // mUserHelper is inherited from BaseActivity; the sid marks the requesting owner.
        mGatewaySharedParam.setOwnerSid(mUserHelper.getSid());
        mGatewaySharedParam.setPhone(saa_cellphone.getText().toString().replaceAll(" ", ""));

        mIntelligentMeowApi.phoneShared(mGatewaySharedParam, new HttpCallback<MessageTo<String>>(this) {
            @Override
            public void success(MessageTo<String> stringMessageTo, Response response) {
                // Only HTTP 200 leads to the success screen. Any other status that still reaches
                // success() closes this screen without a message.
                // A refused share (success code other than 0) shows the server's reason; it used to
                // reach the success screen too.
                if (response.getStatus() == 200 && stringMessageTo != null && stringMessageTo.getSuccess() != 0) {
                    AndTools.showToast(getThisContext(), stringMessageTo.getMessage());
                } else if (response.getStatus() == 200) {
                    // This screen is not finished here; the success screen's back handling clears
                    // the stack down to Share_Activity.
                    Intent intent = new Intent(Share_add_Activity.this, Share_add_Success_Activity.class);
                    startActivity(intent);
                } else {
                    finish();
                }

            }

            @Override
            public void failure(RetrofitError error) {
                // Failures are handled entirely by HttpCallback's default behaviour.
                super.failure(error);
            }
        });


    }



}
