/*
 * Second registration step: it shows the apartment and phone number and compares the typed
 * verification code with the two codes received from RegisterOneActivity. On a match it forwards
 * the phone number and hashed password to RegisterLoginActivity. The resend button requests new
 * codes with the same UserApi call and replaces the stored pair, so only the latest codes are
 * accepted. A TextWatcher swaps the resend area for the verify button as soon as any code is
 * typed.
 */
package com.mivilia.ihome.app.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.UserApi;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.position.ApartmentListActivity;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.owner.RegVerCodeParam;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class RegisterTwoActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvApartment;
    private TextView tvPhone;
    //注册重发验证码
    private Button mReSend;
    /**
     * Filled from the intent in getIntentData and overwritten by each successful resend.
     */
    private String mCodeOne = "";
    private String mCodeTwo = "";
    private String mPhoneNumber = "";
    private String mPassWord = "";
    private EditText etVerifyCode;
    private LinearLayout llReg;
    private Button btnVerifyCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_two);

        // 初始化Push配置
        PushManager.getInstance().initialize(getApplicationContext());

        // findById must run before initDatas, which sets text and a listener on the views that
        // findById looks up.
        findById();
        getIntentData();
        initDatas();
    }

    private void getIntentData() {
        mCodeOne = getIntent().getStringExtra("code_one");
        mCodeTwo = getIntent().getStringExtra("code_two");
        mPhoneNumber = getIntent().getStringExtra("phone");
        mPassWord = getIntent().getStringExtra("PassWord");
    }

    private void findById() {
        mBack = (ImageView) findViewById(R.id.iv_back);
        mBack.setOnClickListener(this);

        tvApartment = (TextView) findViewById(R.id.tv_apartment);
        tvApartment.getPaint().setUnderlineText(true);
        // setFlags replaces all paint flags with only the underline flag, so anti-aliasing is
        // switched on after it.
        tvApartment.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvApartment.getPaint().setAntiAlias(true);//抗锯齿
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        etVerifyCode = (EditText) findViewById(R.id.et_verify_code);
        btnVerifyCode = (Button) findViewById(R.id.btn_verify_login);
        btnVerifyCode.setOnClickListener(this);

        Button mEditorPhone = (Button) findViewById(R.id.edit_phone);
        mEditorPhone.setOnClickListener(this);
        mReSend = (Button) findViewById(R.id.re_send);
        mReSend.setOnClickListener(this);
        llReg = (LinearLayout) findViewById(R.id.ll_reg);
    }

    private void initDatas() {
        tvApartment.setText(mHelper.getApartmentName());
        tvPhone.setText(mPhoneNumber);
        etVerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text, even one character, hides llReg and shows the verify button. Deleting
                // back to empty restores the resend area.
                if (s.length() > 0) {
                    llReg.setVisibility(View.GONE);
                    btnVerifyCode.setVisibility(View.VISIBLE);
                } else {
                    llReg.setVisibility(View.VISIBLE);
                    btnVerifyCode.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Ten seconds after the screen opens, the resend button text is set to white.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mReSend.setTextColor(Color.WHITE);
            }
        }, 10 * 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            case R.id.tv_apartment:
                Intent intent1 = new Intent(this, ApartmentListActivity.class);
                intent1.putExtra("value", "13");
                startActivity(intent1);
                break;
            case R.id.edit_phone:
                // Opens a new RegisterOneActivity and finishes this one so a different phone
                // number can be entered; the codes held here are discarded.
                startActivity(new Intent(this, RegisterOneActivity.class));
                finish();
                break;
            case R.id.re_send:
                //重发时改变文字颜色，10秒后恢复白色
                mReSend.setTextColor(0xFFB55646);

                // The text colour changes and a new request is sent at once. The 10-second timer
                // below sets the colour back to white.
                ReSendVerifyCode();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mReSend.setTextColor(Color.WHITE);
                    }
                }, 1000 * 10);
                break;
            case R.id.btn_verify_login:
                // String.matches needs the whole entry to match a stored code used as a pattern,
                // and either code is enough. For example, with codes "1234" and "5678", entering
                // "1234" or "5678" passes and "12345" fails.
                if (!etVerifyCode.getText().toString().matches(mCodeOne) && !etVerifyCode.getText().toString().matches(mCodeTwo)) {
                    Toast.makeText(this, "验证码似乎有问题，请检查您输入的验证码是否正确", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(this, RegisterLoginActivity.class);
                    // The password extra is still the MD5 digest made in RegisterOneActivity.
                    intent.putExtra("PassWord", mPassWord);
                    intent.putExtra("PhoneNumber", mPhoneNumber);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected Context getThisContext() {
        return this;
    }

    /**
     * 重发验证码
     */
    private void ReSendVerifyCode() {
        // Builds the same request as RegisterOneActivity, using the phone number from the intent.
        // mHelper must still hold an apartment with a non-null place.
        RegVerCodeParam mParam = new RegVerCodeParam();
        mParam.setUid(mHelper.getApartmentInfoTo().getPlace().getUid());
        mParam.setPhoneNo(mPhoneNumber);
        mParam.setApartmentSid(mHelper.getSid());

        UserApi api = ApiClient.create(UserApi.class);
        api.sendRegisterVerificationCode(mParam, new HttpCallback<MessageTo<String>>(this) {
            @Override
            public void success(MessageTo<String> msg, Response response) {
                if (msg.getSuccess() == 0) {
                    // On success the reply is split on "-" as in the first step and both stored
                    // codes are replaced, so a code from the earlier message no longer passes. A
                    // non-zero success value keeps the old codes and shows the server message.
                    String[] mStrings = msg.getData().split("-");
                    mCodeOne = mStrings[0];
                    mCodeTwo = mStrings[1];
                } else {
                    Toast.makeText(getThisContext(), msg.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
            }
        });
    }
}
