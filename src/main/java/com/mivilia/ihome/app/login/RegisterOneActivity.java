/*
 * First registration step: the user enters a phone number and password and can open
 * ApartmentListActivity to pick an apartment. On Next, the input is validated and
 * UserApi.sendRegisterVerificationCode is called for the apartment held in mHelper. A success
 * reply carries two verification codes separated by "-". These go to RegisterTwoActivity with the
 * phone number and the MD5 digest of the trimmed password. The apartment label is refreshed from
 * mHelper on every resume.
 */
package com.mivilia.ihome.app.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.UserApi;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.position.ApartmentListActivity;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.owner.RegVerCodeParam;
import com.mivilia.library.utils.MD5;

import retrofit.RetrofitError;
import retrofit.client.Response;

/***
 * 注册第一步
 */
public class RegisterOneActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvApartment;
    private EditText etPassWord;
    private EditText etPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_one);

        findById();
        initData();
    }

    private void findById() {

        mBack = (ImageView) findViewById(R.id.iv_back);
        mBack.setOnClickListener(this);

        etPhone = (EditText) findViewById(R.id.et_phones);
        etPassWord = (EditText) findViewById(R.id.et_password);

        tvApartment = (TextView) findViewById(R.id.tv_apartment);
        tvApartment.setOnClickListener(this);
        // setFlags replaces all paint flags with only the underline flag, so anti-aliasing is
        // switched on after it.
        tvApartment.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvApartment.getPaint().setAntiAlias(true);//抗锯齿


        //--------------下一步--------------

        Button btnNextStep = (Button) findViewById(R.id.btn_next_step);
        btnNextStep.setOnClickListener(this);


    }

    private void initData() {
        // 初始化小区位置
        tvApartment.setText(mHelper.getApartmentName());
    }

    @Override
    protected void onResume() {
        // Re-reads the apartment name from mHelper whenever the screen returns to the foreground,
        // such as after ApartmentListActivity closes, so the label shows mHelper's current
        // apartment.
        super.onResume();
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            case R.id.tv_apartment:
                // 搜索小区列表
                Intent intent1 = new Intent(this, ApartmentListActivity.class);
                intent1.putExtra("value", "15");
                startActivityForResult(intent1, 12);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.btn_next_step:
                if (!checking()) {
                    nextStep();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order, stop at the first failure, and return true when input is rejected.
     * After trimming, the phone must be 11 characters and match a 1, then one of 3, 4, 5, 7, 8 or
     * 9, then nine digits. "13812345678" passes; "12812345678" fails the pattern and clears the
     * field. Input of only spaces passes the empty check but fails the length check. A
     * six-character password is accepted and a five-character one is rejected.
     */
    private boolean checking() {
        boolean result = true;
        //检查手机号是否填写
        if (TextUtils.isEmpty(etPhone.getText())) {
            Toast.makeText(this, "似乎您忘记输入手机号码了", Toast.LENGTH_SHORT).show();
        } else if (etPhone.getText().toString().trim().length() != 11) {
            //检查手机号码长度
            Toast.makeText(this, "糟糕！注册失败。请检查您的手机号码输入是否正确", Toast.LENGTH_LONG).show();
        } else if (!etPhone.getText().toString().trim().matches("^(1[345789]\\d{9})$")) {
            Toast.makeText(this, getResources().getString(R.string.register_remind_02), Toast.LENGTH_LONG).show();
            //清空显示的不合法的电话号码，以便输入下一个正确的电话号码
            etPhone.setText("");
        } else if (TextUtils.isEmpty(etPassWord.getText())) {
            Toast.makeText(this, "似乎您忘记输入密码了", Toast.LENGTH_SHORT).show();
        } else if (etPassWord.getText().length() < 6) {
            //验证密码是否不少于6个字符
            Toast.makeText(this, "嘘...密码应该大于6个字符哦", Toast.LENGTH_LONG).show();
        } else {
            result = false;
        }

        return result;
    }

    private void nextStep() {
        // mHelper must hold an apartment whose place is non-null, because its uid is read
        // directly.
        final String phoneNo = etPhone.getText().toString().trim();

        RegVerCodeParam mParam = new RegVerCodeParam();
        mParam.setApartmentSid(mHelper.getSid());
        mParam.setUid(mHelper.getApartmentInfoTo().getPlace().getUid());
        mParam.setPhoneNo(phoneNo);

        UserApi api = ApiClient.create(UserApi.class);
        api.sendRegisterVerificationCode(mParam, new HttpCallback<MessageTo<String>>(this) {
            @Override
            public void success(MessageTo<String> msg, Response response) {
                if (msg.getSuccess() == 0) {
                    // The data is split on "-", so a reply of "1234-5678" gives code_one "1234"
                    // and code_two "5678"; only the first two parts are used.
                    String[] mStrings = msg.getData().split("-");
                    // The password is never passed in clear text. Its trimmed text is MD5-hashed
                    // here, and RegisterLoginActivity later submits that digest as pwd.
                    Intent intents = new Intent(getThisContext(), RegisterTwoActivity.class);
                    //验证码
                    intents.putExtra("code_one", mStrings[0]);
                    intents.putExtra("code_two", mStrings[1]);
                    //手机号
                    intents.putExtra("phone", etPhone.getText().toString().trim());
                    //用户密码
                    intents.putExtra("PassWord", MD5.getMD5(etPassWord.getText().toString().trim().getBytes()));
                    startActivity(intents);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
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

    @Override
    protected Context getThisContext() {
        return this;
    }
}
