/*
 * First step of password recovery. It collects a phone number, validates its format, and asks the
 * server to send a verification code for the selected apartment. On success the trimmed number and
 * the returned code go to ResetLoginActivity as the PhoneNumber and VerifyCode extras. The
 * apartment name shown is re-read from mHelper on every resume, so a choice made in
 * ApartmentListActivity appears when the user returns.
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
import com.mivilia.ihome.module.owner.FindVerCodeParam;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvApartment;
    private EditText etPhone;
    /**
     * Trimmed number captured before the request, so the success callback forwards the same value
     * that was sent.
     */
    private String phoneNo = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        findById();
        initDatas();
    }

    private void findById() {
        mBack = ((ImageView) findViewById(R.id.iv_back));
        mBack.setOnClickListener(this);
        tvApartment = ((TextView) findViewById(R.id.tv_apartment));
        tvApartment.setOnClickListener(this);
        tvApartment.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvApartment.getPaint().setAntiAlias(true);
        etPhone = ((EditText) findViewById(R.id.et_phone_num));
        Button btnReset = ((Button) findViewById(R.id.btn_reset));
        btnReset.setOnClickListener(this);
    }

    private void initDatas() {
        tvApartment.setText(mHelper.getApartmentName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the apartment name after returning from ApartmentListActivity, because the new
        // choice is read through mHelper.
        initDatas();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                overridePendingTransition(R.anim.slide_in_left,
                        R.anim.slide_out_right);
                break;
            case R.id.tv_apartment:
                Intent mIntent = new Intent(this, ApartmentListActivity.class);
                mIntent.putExtra("value", "17");
                // Opens the apartment picker, tagged "17", with request code 19000. The selected
                // apartment is picked up through mHelper in onResume.
                startActivityForResult(mIntent, 19000);
                break;
            case R.id.btn_reset:
                if (!checking()) {
                    resetPassWord();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true when the number is rejected. The empty check uses the raw text, and the pattern
     * check uses the trimmed text: 11 digits, starting with 1, with a second digit of 3, 4, 5, 7,
     * 8 or 9. For example, "13812345678" passes, while "12812345678" and the 10-digit "1381234567"
     * fail.
     */
    private boolean checking() {
        if (TextUtils.isEmpty(etPhone.getText().toString())) {
            Toast.makeText(this, "似乎您忘记输入手机号码了", Toast.LENGTH_LONG).show();
            return true;
        }
        if (!etPhone.getText().toString().trim().matches("^(1[345789]\\d{9})$")) {
            Toast.makeText(this, "糟糕！重置失败。请检查您的手机号码输入是否正确", Toast.LENGTH_LONG).show();
            return true;
        }
        return false;
    }

    private void resetPassWord() {
        phoneNo = etPhone.getText().toString().trim();
        FindVerCodeParam mCodeParam = new FindVerCodeParam();
        // Stops with a prompt to choose an apartment when none is selected or it has no place,
        // because the uid and sid below are read from it.
        if (mHelper.getApartmentInfoTo() == null || mHelper.getApartmentInfoTo().getPlace() == null) {
            Toast.makeText(this, "请选择小区", Toast.LENGTH_LONG).show();
            return;
        }
        mCodeParam.setUid(mHelper.getApartmentInfoTo().getPlace().getUid());
        mCodeParam.setPhoneNo(phoneNo);
        mCodeParam.setApartmentSid(mHelper.getApartmentInfoTo().getApartmentSid());
        UserApi api = ApiClient.create(UserApi.class);
        api.sendFindPasswordVerificationCode(mCodeParam, new HttpCallback<MessageTo<String>>(this) {
            @Override
            public void success(MessageTo<String> msg, Response response) {
                // A success flag of 0 moves on to the code entry screen. This activity is not
                // finished, so it stays beneath the next screen.
                if (msg.getSuccess() == 0) {
                    Intent mIntent = new Intent(getThisContext(),
                            ResetLoginActivity.class);
                    mIntent.putExtra("PhoneNumber", phoneNo);
                    mIntent.putExtra("VerifyCode", msg.getData());
                    startActivity(mIntent);
                    overridePendingTransition(R.anim.slide_in_right,
                            R.anim.slide_out_left);
                } else {
                    Toast.makeText(getThisContext(), msg.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Transport errors get HttpCallback's default handling, and the user stays on this
                // screen.
                super.failure(error);
            }
        });

    }

    @Override
    protected Context getThisContext() {
        return this;
    }

}
