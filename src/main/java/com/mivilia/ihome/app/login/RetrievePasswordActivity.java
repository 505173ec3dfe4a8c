/*
 * Resets a forgotten password by phone number and verification code, then logs the user straight
 * in. The send-code and resend buttons ask VerifyCode to send a code and start a 60-second
 * countdown held in mCountDownTimer. Text watchers lock the phone once a code is typed and enable
 * submit from six password characters. Submit validates all three fields and calls reset2; on
 * success it stores the user, the login flag and a default apartment, uploads the push client id,
 * opens MainActivity and finishes every activity in Constant.activityArrayList, which onCreate
 * joins and onBackPressed leaves.
 */
package com.mivilia.ihome.app.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.UserApi;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.constant.Constant;
import com.mivilia.ihome.app.home.MainActivity;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.CustomDialogFragment;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.apartment.ApartmentInfoTo;
import com.mivilia.ihome.module.owner.OwnerHouseTo;
import com.mivilia.ihome.module.owner.ResetPwdParam;
import com.mivilia.ihome.module.owner.UserInfoTo;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class RetrievePasswordActivity extends BaseActivity implements View.OnClickListener {
    private AppCompatEditText mEditPhone, mEditVerifyCode, mEditPassword;
    private AppCompatButton mBtnSubmit;
    private AppCompatTextView mBtnSendCode, mBtnResend, mDownTimer;
    /**
     * Holds the countdown most recently started; it stays null until a code is first sent, and the
     * phone watcher uses that to tell whether a countdown may be running.
     */
    private CountDownTimer mCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve_password);
        // The push SDK is started here; submit later reads its client id and skips the device
        // upload when that id is empty.
        PushManager.getInstance().initialize(this.getApplicationContext(), null);
        //add this activity to activity list
        Constant.activityArrayList.add(this);

        // Order matters: initData attaches watchers to the fields that initView looks up, so
        // calling it first would hit null fields.
        setToolbar();
        initView();
        initData();
    }

    /**
     * 设置图标和标题
     */
    @SuppressLint("RestrictedApi")
    private void setToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setNavigationIcon(R.drawable.btn_back_v3);
        // The toolbar's own title is blanked so that only the text_title view shows the screen
        // title.
        mToolbar.setTitle("");
        TextView mText = (TextView) findViewById(R.id.text_title);
        mText.setText("找回密码");

        // 把 Toolbar 当做ActionBar给设置进去
        setSupportActionBar(mToolbar);

        // 这个等同于 ActionBar ,显示一个返回箭头的视图
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        }
    }

    private void initView() {
        mEditPhone = (AppCompatEditText) findViewById(R.id.edit_phone);
        mEditVerifyCode = (AppCompatEditText) findViewById(R.id.edit_verify_code);
        mEditPassword = (AppCompatEditText) findViewById(R.id.edit_new_password);

        mBtnResend = (AppCompatTextView) findViewById(R.id.btn_resend);
        mBtnResend.setOnClickListener(this);
        mBtnSubmit = (AppCompatButton) findViewById(R.id.btn_submit);
        mBtnSubmit.setOnClickListener(this);
        mBtnSendCode = (AppCompatTextView) findViewById(R.id.btn_send_code);
        mBtnSendCode.setOnClickListener(this);
        // The countdown label shares its place with the resend button; after a send, the code
        // shows one or the other.
        mDownTimer = (AppCompatTextView) findViewById(R.id.text_down_time);


    }

    private void initData() {
        mEditPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the phone aborts a running countdown and brings the resend button back
                // at once. The null test skips this before any code has been sent, because no
                // timer exists yet.
                if (s.length() == 0 && mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                    mBtnResend.setVisibility(View.VISIBLE);
                    mDownTimer.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEditVerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // While any verification code is typed, the phone field is locked so the number
                // that received the code cannot be edited; emptying the code field unlocks it.
                if (s.length() > 0) {
                    mEditPhone.setEnabled(false);
                } else {
                    mEditPhone.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEditPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Submit is enabled from six characters counted untrimmed; checking later counts
                // trimmed characters, so an enabled button does not by itself mean the password
                // passes.
                if (s.length() >= 6) {
                    mBtnSubmit.setEnabled(true);
                } else {
                    mBtnSubmit.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow goes through onBackPressed, so it also leaves the
                // activity list and hides the keyboard.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                //提交信息
                if (!checking()) {
                    submit();
                }
                break;
            case R.id.btn_resend:
                // Resend does not run check; it sends to the current trimmed phone text and
                // restarts the countdown.
                VerifyCode.sendVerifyCode(getApplicationContext(), 1,
                        mEditPhone.getText().toString().trim(), mDownTimer,
                        mBtnResend);
                mDownTimer.setVisibility(View.VISIBLE);
                mBtnResend.setVisibility(View.GONE);
                mEditVerifyCode.requestFocus();
                // onClick already runs on the UI thread, so runOnUiThread executes countDownTimer
                // immediately rather than posting it.
                runOnUiThread(new Runnable() {
                    public void run() {
                        countDownTimer();
                    }
                });
                break;
            case R.id.btn_send_code:
                // check returns true for an invalid phone, so a code is sent only for a valid one.
                if (!check()) {
                    VerifyCode.sendVerifyCode(getApplicationContext(), 1,
                            mEditPhone.getText().toString().trim(), mDownTimer,
                            mBtnResend);
                    // The send-code button is hidden for good; later sends go through the resend
                    // button, which appears when the countdown ends or the phone is cleared.
                    mBtnSendCode.setVisibility(View.GONE);
                    mDownTimer.setVisibility(View.VISIBLE);
                    mBtnResend.setVisibility(View.GONE);
                    mEditVerifyCode.requestFocus();

                    runOnUiThread(new Runnable() {
                        public void run() {
                            countDownTimer();
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Removing this screen from the shared list keeps it out of the finish loop that runs
        // after a successful reset.
        Constant.removeThisActivity(this);
        //隐藏软键盘
        AndTools.hideKeyboard(this, this.getCurrentFocus());
        super.onBackPressed();
    }

    /**
     * 判断手机号合格
     */
    private boolean check() {
        // Returns true when the phone is invalid, after showing a toast; false means it may be
        // used. Empty input, a trimmed length other than 11, or a number that AndTools.regexPhone
        // does not accept all reject. That call gets the untrimmed text.
        boolean r = true;
        if (TextUtils.isEmpty(mEditPhone.getText()) || mEditPhone.getText().toString().trim().length() != 11
                || !AndTools.regexPhone(mEditPhone.getText().toString())) {
            AndTools.showToast(this, "输入正确手机号");
        } else {
            r = false;
        }
        return r;
    }

    /**
     * 判断手机号、验证码、密码合格
     */
    private boolean checking() {
        // Returns true on any failure. Checks run in the order phone, code, password and stop at
        // the first failure, each with its own toast: a valid phone with code "123" toasts the
        // code message and never looks at the password. The code must trim to exactly 4 characters
        // and the password to at least 6.
        boolean r = true;
        if (!check()) {
            if (TextUtils.isEmpty(mEditVerifyCode.getText()) || mEditVerifyCode.getText().toString().trim().length() != 4) {
                AndTools.showToast(this, "输入正确验证码");
            } else if (TextUtils.isEmpty(mEditPassword.getText()) || mEditPassword.getText().toString().trim().length() < 6) {
                AndTools.showToast(this, "输入正确密码");
            } else {
                r = false;
            }
        }
        return r;
    }

    @Override
    protected Context getThisContext() {
        // The anonymous callbacks below use this to reach the activity, since this inside them is
        // the callback.
        return this;
    }

    /**
     * 提交数据
     */
    private void submit() {
        UserApi api = ApiClient.create(UserApi.class);
        ResetPwdParam resetPwdParam = new ResetPwdParam();
        // Fields are sent untrimmed, although checking judged the phone and code by their trimmed
        // length.
        resetPwdParam.setAccount(mEditPhone.getText().toString());
        resetPwdParam.setPwd(mEditPassword.getText().toString());
        resetPwdParam.setVeriCode(mEditVerifyCode.getText().toString());

        //显示进度
        CustomDialogFragment dialogFragment = new CustomDialogFragment();
        // The progress dialog is shown before the request and dismissed in both callbacks;
        // dismissAllowingStateLoss avoids an exception when the response arrives after the
        // activity has saved its state.
        dialogFragment.show(getSupportFragmentManager(), "");
        api.reset2(resetPwdParam, new HttpCallback<MessageTo<UserInfoTo>>(this) {
            @Override
            public void success(MessageTo<UserInfoTo> msg, Response response) {
                dialogFragment.dismissAllowingStateLoss();
                // A success value of 0 is the only outcome treated as a completed reset; any other
                // value, or a null message, toasts the server message instead.
                if (msg != null && msg.getSuccess() == 0) {
                    //更新用户信息
                    mUserHelper.updateUser(msg.getData());
                    //更新登录情况
                    mUserHelper.updateLogin(true);

                    //更新登录小区
                    List<OwnerHouseTo> houseList = msg.getData().getHouseList();

                    // Only the first house becomes the current apartment, and only when no
                    // apartment is stored yet, so an existing choice is kept.
                    if (houseList != null &&
                            houseList.size() > 0) {
                        if (mHelper.getApartmentInfoTo() == null) {
                            ApartmentInfoTo apartmentInfoTo = new ApartmentInfoTo();
                            apartmentInfoTo.setApartmentSid(houseList.get(0).getApartmentSid());
                            apartmentInfoTo.setApartmentName(houseList.get(0).getApartmentName());
                            mHelper.updateApartment(apartmentInfoTo);
                        }
                    }
                    //uploadDevices接口
                    String cid = PushManager.getInstance().getClientid(getThisContext().getApplicationContext());
                    if (!TextUtils.isEmpty(cid)) {
                        UploadDevice.uploadDevice(getThisContext().getApplicationContext(),
                                msg.getData().getSid(), mHelper.getSid(),
                                cid);
                    }
                    // MainActivity is started before the loop, which finishes every registered
                    // screen including this one, so the new screen is left on top.
                    startActivity(new Intent(getThisContext(), MainActivity.class));
                    //leave all activity
                    for (Activity activity : Constant.activityArrayList) {
                        activity.finish();
                    }
                } else {
                    AndTools.showToast(getThisContext(),
                            msg != null ? msg.getMessage() : null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // The dialog is dismissed before the base failure handling runs.
                dialogFragment.dismissAllowingStateLoss();
                super.failure(error);
            }
        });


    }

    /**
     * 倒计时
     */
    private void countDownTimer() {
        // Runs for 60000 ms with a tick every 1000 ms; each tick shows the whole seconds left, so
        // 45300 ms becomes "45s".
        mCountDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // 不停的会调用它
                @SuppressLint("SetTextI18n")
                String mT = millisUntilFinished / 1000 + "s";
                mDownTimer.setText(mT);
            }

            @Override
            public void onFinish() {
                // 倒计时结束的时候就会调这个方法了
                mDownTimer.setVisibility(View.GONE);
                // When time runs out, the countdown label gives way to the resend button.
                mBtnResend.setVisibility(View.VISIBLE);
            }
        }.start();
    }
}
