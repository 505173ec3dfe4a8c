/*
 * Phone-and-SMS-code login screen. Send or resend asks VerifyCode for a code and starts a
 * 60-second countdown that swaps the timer text for the resend link. Text watchers enable Confirm
 * only once a phone number and a code are both entered. Confirm posts a LoginParam through
 * UserApi.login2 and stores the returned user. It then opens MainActivity if the user has houses,
 * or RegisterSecondActivity if not. Finally it finishes every activity in
 * Constant.activityArrayList, including this one, which registers itself in onCreate.
 */
package com.mivilia.ihome.app.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.mivilia.ihome.app.home.WebViewActivity;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.CustomDialogFragment;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.apartment.ApartmentInfoTo;
import com.mivilia.ihome.module.owner.LoginParam;
import com.mivilia.ihome.module.owner.OwnerHouseTo;
import com.mivilia.ihome.module.owner.UserInfoTo;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 手机验证码登陆
 */
public class MobileLoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Phone and code inputs; the phone field is locked whenever the watchers enable Confirm.
     */
    private AppCompatEditText mEditTextPhone, mEditVerifyCode;
    /**
     * mTextTimer and mTextResend take turns being visible: the timer shows during a countdown, and
     * the resend link shows after it ends.
     */
    private AppCompatTextView mTextTimer, mBtnSendCode, mBtnConfirm, mTextResend, mTextAgree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_login);
        // The push SDK is started before any login, because mobileLogin later reads its client id
        // to upload the device.
        PushManager.getInstance().initialize(getApplicationContext(), null);
        // Adding this screen to the shared list lets a successful login here, or on another
        // screen, finish it.
        Constant.activityArrayList.add(this);
        setToolbar();
        initView();
        initData();
        // Runs after the views are set up, so the permission prompt appears over the finished
        // screen.
        checkUserPermission();
    }

    /**
     * RestrictedApi is suppressed for setDefaultDisplayHomeAsUpEnabled on the support action bar.
     */
    @SuppressLint("RestrictedApi")
    private void setToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setNavigationIcon(R.drawable.white);
        mToolbar.setTitle("");
        ((TextView) findViewById(R.id.text_title)).setText("无密码登录");
        setSupportActionBar(mToolbar);
        if (null != getSupportActionBar()) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * 检查用户安卓6.0权限
     */
    private void checkUserPermission() {
        // Checks ten permissions. If any one is missing on Android 6.0 or later, all ten are
        // requested together; below M nothing is requested.
        if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS)
                != PackageManager.PERMISSION_GRANTED)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_PHONE_STATE};
            // The request code 0x01 identifies this batch if a result callback is used.
            requestPermissions(permissions, 0x01);
        }
    }

    private void initView() {
        mEditTextPhone = (AppCompatEditText) findViewById(R.id.text_phone);

        mBtnSendCode = (AppCompatTextView) findViewById(R.id.btn_send);
        mBtnSendCode.setOnClickListener(this);

        mTextTimer = (AppCompatTextView) findViewById(R.id.text_timer);

        mBtnConfirm = (AppCompatTextView) findViewById(R.id.btn_confirm);
        // Confirm starts disabled, and only the text watchers in initData can enable it.
        mBtnConfirm.setEnabled(false);
        mBtnConfirm.setOnClickListener(this);

        mTextResend = (AppCompatTextView) findViewById(R.id.btn_resend);
        mTextResend.setOnClickListener(this);
        mEditVerifyCode = (AppCompatEditText) findViewById(R.id.edit_verify_code);

        findViewById(R.id.text_password_login).setOnClickListener(this);
        mTextAgree = (AppCompatTextView) findViewById(R.id.text_agree);
        mTextAgree.setOnClickListener(this);
    }

    private void initData() {
        String tipStr = String.format("<font color='#999999'>%s</font><font color='#e76055'>%s</font>",
                getString(R.string.register_text_agree_tip_01), getString(R.string.register_text_agree_tip_02));
        mTextAgree.setText(Html.fromHtml(tipStr));
        // Phone watcher: Confirm is enabled when the phone is non-empty and the code has any text.
        // It does not check the code's length or the phone's format.
        mEditTextPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0 && !TextUtils.isEmpty(mEditVerifyCode.getText().toString().trim())) {
                    mEditTextPhone.setEnabled(false);
                    mBtnConfirm.setEnabled(true);
                } else {
                    mEditTextPhone.setEnabled(true);
                    mBtnConfirm.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Code watcher, which is stricter: Confirm is enabled only when the code has exactly 4
        // characters and the phone text passes AndTools.regexPhone. For example, typing the third
        // digit leaves Confirm off and the phone editable. The fourth digit, with a valid phone,
        // locks the phone and enables Confirm.
        mEditVerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() == 4 && !TextUtils.isEmpty(mEditTextPhone.getText()) &&
                        AndTools.regexPhone(mEditTextPhone.getText().toString())) {
                    mEditTextPhone.setEnabled(false);
                    mBtnConfirm.setEnabled(true);
                } else {
                    mEditTextPhone.setEnabled(true);
                    mBtnConfirm.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_send:
                // check() returns true when the phone is invalid and shows its own toast, so the
                // code is sent only when it returns false.
                if (!check()) {
                    // Sends the trimmed phone with type 2 and passes the timer and resend views to
                    // VerifyCode.
                    VerifyCode.sendVerifyCode(getApplicationContext(), 2, mEditTextPhone.getText().toString().trim(),
                            mTextTimer, mTextResend);
                    mBtnSendCode.setVisibility(View.GONE);
                    mTextTimer.setVisibility(View.VISIBLE);
                    mEditVerifyCode.requestFocus();
                    // The click handler already runs on the UI thread, so the countdown starts at
                    // once on the main looper and its callbacks can touch the views.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            countTime();
                        }
                    });
                }
                break;

            case R.id.btn_resend:
                // Resend skips check() and reuses whatever phone text is currently entered.
                VerifyCode.sendVerifyCode(getApplicationContext(), 2, mEditTextPhone.getText().toString().trim(),
                        mTextTimer, mTextResend);
                mTextTimer.setVisibility(View.VISIBLE);
                mTextResend.setVisibility(View.GONE);
                mEditVerifyCode.requestFocus();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        countTime();
                    }
                });
                break;

            case R.id.btn_confirm:
                mobileLogin();
                break;

            case R.id.text_password_login:
                startActivity(new Intent(this, UserLoginActivity.class));
                break;

            case R.id.text_agree:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", getString(R.string.server_base_url) + "/files/agreement.html");
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Shows a progress dialog, then calls login2 with the trimmed phone and code. Both callback
     * branches dismiss the dialog first. dismissAllowingStateLoss is used so the dialog can still
     * close if the activity state was saved while the request was in flight.
     */
    private void mobileLogin() {
        UserApi api = ApiClient.create(UserApi.class);
        LoginParam param = new LoginParam();
        param.setAccount(mEditTextPhone.getText().toString().trim());
        param.setVerificationCode(mEditVerifyCode.getText().toString().trim());
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");
        api.login2(param, new HttpCallback<MessageTo<UserInfoTo>>() {
            @Override
            public void success(MessageTo<UserInfoTo> msg, Response response) {
                dialogFragment.dismissAllowingStateLoss();
                // The server reports success with a success value of 0. Any other value, or a null
                // message, ends in the toast below.
                if (msg != null && msg.getSuccess() == 0) {
                    mUserHelper.updateLogin(true);
                    mUserHelper.updateUser(msg.getData());
                    //上传设备信息
                    String clientId = PushManager.getInstance().getClientid(getThisContext().getApplicationContext());
                    // The device is uploaded only when the push SDK already has a non-empty client
                    // id.
                    if (!TextUtils.isEmpty(clientId)) {
                        UploadDevice.uploadDevice(getThisContext().getApplicationContext(), msg.getData().getSid(),
                                mHelper.getSid(), clientId);
                    }
                    final List<OwnerHouseTo> houseList = msg.getData().getHouseList();
                    // A non-empty house list means an existing owner. If no apartment is stored
                    // yet, the first house's sid and name become the current apartment.
                    if (houseList != null && houseList.size() > 0) {
                        if (mHelper.getApartmentInfoTo() == null) {
                            ApartmentInfoTo apartmentInfoTo = new ApartmentInfoTo();
                            apartmentInfoTo.setApartmentSid(houseList.get(0).getApartmentSid());
                            apartmentInfoTo.setApartmentName(houseList.get(0).getApartmentName());
                            mHelper.updateApartment(apartmentInfoTo);
                        }
                        Intent intent = new Intent(getThisContext(), MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        // A user with no houses goes on to the second registration step.
                        startActivity(new Intent(getThisContext(), RegisterSecondActivity.class));
                    }

                    // Closes every registered screen after the next activity has been started, so
                    // the login flow leaves no screens on the back stack.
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
                // Lets HttpCallback handle the error after the dialog is closed.
                super.failure(error);
            }
        });
    }

    /**
     * Counts down 60 seconds in 1-second ticks. Each tick shows the whole seconds left by integer
     * division; for example, 42850 ms displays as "42s". The timer is not stored, so nothing here
     * can cancel it.
     */
    private void countTime() {
        new CountDownTimer(60 * 1000, 1000) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                mTextTimer.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                mTextTimer.setVisibility(View.GONE);
                mTextResend.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    /**
     * Returns true for an invalid phone. A phone is valid when its trimmed text has exactly 11
     * characters and the untrimmed text passes AndTools.regexPhone; empty input fails the first
     * test.
     */
    private boolean check() {
        boolean state = false;
        if (TextUtils.isEmpty(mEditTextPhone.getText().toString().trim()) ||
                mEditTextPhone.getText().toString().trim().length() != 11 ||
                !AndTools.regexPhone(mEditTextPhone.getText().toString())) {
            AndTools.showToast(this, "请输入正确的手机号码");
            state = true;
        }
        return state;
    }
}
