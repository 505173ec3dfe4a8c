/*
 * First registration step, where the user enters a phone number, an SMS code and a password. Send
 * or resend asks VerifyCode for a code with type 0 and starts a 60-second countdown. The countdown
 * is kept in a field so that clearing the phone can cancel it. Next validates the phone, a
 * 4-character code and the password, then calls UserApi.register2. On success it stores the user,
 * marks them logged in, opens RegisterSecondActivity and finishes every activity in
 * Constant.activityArrayList. Back removes this screen from that list and hides the keyboard.
 */
package com.mivilia.ihome.app.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.UserApi;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.constant.Constant;
import com.mivilia.ihome.app.home.WebViewActivity;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.CustomDialogFragment;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.owner.RegisterParam;
import com.mivilia.ihome.module.owner.UserInfoTo;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 用户注册
 */
public class RegisterFirstActivity extends BaseActivity implements View.OnClickListener {
    private AppCompatEditText mEditPhone, mEditVerifyCode, mEditPassword;
    private AppCompatTextView mTextAgree, mTextTimer, mBtnSend, mBtnResend;
    private AppCompatButton mBtnNextStep;
    /**
     * Holds the latest countdown so the phone watcher can cancel it. It stays null until the first
     * send or resend.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_first);
        // Registers this screen so a successful registration or login can finish it.
        Constant.activityArrayList.add(this);
        setToolBar();
        initView();
        initData();
    }

    @SuppressLint("RestrictedApi")
    private void setToolBar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        mToolbar.setNavigationIcon(R.drawable.btn_back_v3);
        ((TextView) findViewById(R.id.text_title)).setText("注册");
        setSupportActionBar(mToolbar);
        if (null != getSupportActionBar()) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        }
    }

    private void initView() {
        mEditPhone = (AppCompatEditText) findViewById(R.id.text_phone);
        mEditVerifyCode = (AppCompatEditText) findViewById(R.id.edit_verify_code);
        mEditPassword = (AppCompatEditText) findViewById(R.id.edit_password);

        mBtnNextStep = (AppCompatButton) findViewById(R.id.btn_next_step);
        mBtnNextStep.setOnClickListener(this);
        mBtnSend = (AppCompatTextView) findViewById(R.id.btn_send);
        mBtnSend.setOnClickListener(this);
        mTextAgree = (AppCompatTextView) findViewById(R.id.text_agree);
        mTextTimer = (AppCompatTextView) findViewById(R.id.text_timer);
        mBtnResend = (AppCompatTextView) findViewById(R.id.btn_resend);
        mBtnResend.setOnClickListener(this);
        mTextAgree.setOnClickListener(this);

    }

    private void initData() {
        String tipStr = String.format("<font color='#999999'>%s</font><font color='#e76055'>%s</font>",
                getString(R.string.register_text_agree_tip_01), getString(R.string.register_text_agree_tip_02));
        // From Android N onward, the two-argument fromHtml with legacy mode is used; older
        // versions use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mTextAgree.setText(Html.fromHtml(tipStr, Html.FROM_HTML_MODE_LEGACY));
        } else {
            mTextAgree.setText(Html.fromHtml(tipStr));
        }
        // When the phone is cleared to empty during a countdown, the timer is cancelled and the
        // resend link is shown in place of the timer.
        mEditPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() == 0 && countDownTimer != null) {
                    countDownTimer.cancel();
                    mBtnResend.setVisibility(View.VISIBLE);
                    mTextTimer.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The phone stays locked while any code text is present and becomes editable again once
        // the code is cleared.
        mEditVerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                if (s.length() > 0) {
                    mEditPhone.setEnabled(false);
                } else {
                    mEditPhone.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Next is enabled at 6 or more raw characters. checking() still tests the trimmed length,
        // so "12345 " enables the button but is then rejected.
        mEditPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() >= 6) {
                    mBtnNextStep.setEnabled(true);
                } else {
                    mBtnNextStep.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow goes through onBackPressed, so it also removes this screen
            // from the list and hides the keyboard.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                if (!check()) {
                    // Sends the untrimmed phone with type 2's counterpart, type 0, and hands the
                    // timer and resend views to VerifyCode.
                    VerifyCode.sendVerifyCode(getApplicationContext(), 0, mEditPhone.getText().toString(), mTextTimer, mBtnResend);
                    mBtnSend.setVisibility(View.GONE);
                    mTextTimer.setVisibility(View.VISIBLE);
                    mEditVerifyCode.requestFocus();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            countTime();
                        }
                    });
                }
                break;

            case R.id.btn_resend:
                // Resend skips check() and uses the current phone text as it stands.
                VerifyCode.sendVerifyCode(getApplicationContext(), 0, mEditPhone.getText().toString(), mTextTimer, mBtnResend);
                mTextTimer.setVisibility(View.VISIBLE);
                mBtnResend.setVisibility(View.GONE);
                mEditVerifyCode.requestFocus();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        countTime();
                    }
                });
                break;

            case R.id.text_agree:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", getString(R.string.server_base_url) + "/files/agreement.html");
                startActivity(intent);
                break;

            case R.id.btn_next_step:
                // checking() returns true when any field fails and has already shown the reason,
                // so nextStep runs only when all checks pass.
                if (!checking()) {
                    nextStep();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Returns true for an invalid phone and shows a toast. A valid phone has a trimmed length of
     * 11 and untrimmed text that passes AndTools.regexPhone.
     */
    private boolean check() {
        boolean state = false;
        if (TextUtils.isEmpty(mEditPhone.getText().toString()) || mEditPhone.getText().toString().trim().length() != 11 ||
                !AndTools.regexPhone(mEditPhone.getText().toString())) {
            AndTools.showToast(this, "请输入正确的手机号码");
            state = true;
        }
        return state;
    }

    /**
     * Checks run in order: phone, then a trimmed 4-character code, then a password of at least 6
     * trimmed characters, then a password other than "123456". Each failure shows one toast and
     * leaves state true.
     */
    private boolean checking() {
        boolean state = true;

        if (!check()) {
            if (!TextUtils.isEmpty(mEditVerifyCode.getText()) && mEditVerifyCode.getText().toString().trim().length() == 4) {
                if (TextUtils.isEmpty(mEditPassword.getText()) || mEditPassword.getText().toString().trim().length() < 6) {
                    AndTools.showToast(this, "输入正确密码");
                } else {
                    // matches() with a pattern that has no regex symbols is true only for the
                    // exact text. "123456" is refused; "1234567" passes.
                    if (mEditPassword.getText().toString().trim().matches("123456")) {
                        AndTools.showToast(this, "密码不能为123456");
                    } else {
                        state = false;
                    }
                }
            } else {
                AndTools.showToast(this, "输入正确验证码");
            }
        }
        return state;

    }

    /**
     * Sends the untrimmed phone, password and code. The dialog is shown before the call and
     * dismissed at the start of both callbacks.
     */
    private void nextStep() {
        UserApi api = ApiClient.create(UserApi.class);

        RegisterParam param = new RegisterParam();
        param.setAccount(mEditPhone.getText().toString());
        param.setPwd(mEditPassword.getText().toString());
        param.setVeriCode(mEditVerifyCode.getText().toString());
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");
        api.register2(param, new HttpCallback<MessageTo<UserInfoTo>>(this) {
            @Override
            public void success(MessageTo<UserInfoTo> msg, Response response) {
                dialogFragment.dismissAllowingStateLoss();
                // A success value of 0 means registration succeeded. Otherwise the server message
                // is shown, or null if the response body was null.
                if (msg != null && msg.getSuccess() == 0) {
                    mUserHelper.updateUser(msg.getData());
                    mUserHelper.updateLogin(true);

                    startActivity(new Intent(getThisContext(), RegisterSecondActivity.class));
                    // Finishes every registered screen, this one included, after starting the
                    // second step.
                    for (Activity activity : Constant.activityArrayList) {
                        activity.finish();
                    }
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

    private void countTime() {
        // Stored in the field so the phone watcher can cancel it. Ticks every second for 60
        // seconds and shows whole seconds left.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                mTextTimer.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                mTextTimer.setVisibility(View.GONE);
                mBtnResend.setVisibility(View.VISIBLE);
            }
        }.start();
    }


    @Override
    public void onBackPressed() {
        // Leaving the list before finishing means later finish-all loops no longer include this
        // screen.
        Constant.removeThisActivity(this);
        // The keyboard is hidden only when some view has focus, since it needs a focused view.
        if (null != getCurrentFocus()) {
            AndTools.hideKeyboard(this, getCurrentFocus());
        }
        super.onBackPressed();
    }

}
