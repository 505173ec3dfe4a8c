/*
 * Screen where a signed-in user binds a new phone number. The send and resend buttons first
 * validate the typed number, then request a verification code and start a 60-second countdown;
 * when it ends, the timer is swapped for the resend button. Each edit of the code or password
 * field enables confirm only while both fields hold text. Confirm sends the user sid, password,
 * phone number and code in one change-phone request behind a progress dialog. A success code of 0
 * stores the returned user, sets RESULT_OK and closes the screen; back navigation hides the soft
 * keyboard first.
 */
package com.mivilia.ihome.app.personalCenter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.UserApi;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.login.VerifyCode;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.CustomDialogFragment;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.owner.UserChangePhoneParam;
import com.mivilia.ihome.module.owner.UserInfoTo;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 更改绑定手机号；
 *
 */
public class ChangePhoneNumberActivity extends BaseActivity implements View.OnClickListener {


    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.text_title)
    TextView mTextToolBarTitle;
    @InjectView(R.id.text_phone)
    AppCompatEditText mEditTextPhone;
    @InjectView(R.id.btn_send)
    AppCompatTextView mTextSendCode;
    @InjectView(R.id.text_timer)
    AppCompatTextView mTextTimer;
    @InjectView(R.id.btn_resend)
    AppCompatTextView mTextReSendCode;
    @InjectView(R.id.edit_verify_code)
    AppCompatEditText mEditTextVerifyCode;
    @InjectView(R.id.text_password)
    AppCompatEditText mEditTextPassWord;
    @InjectView(R.id.btn_confirm)
    AppCompatTextView mTextViewConfirm;
    /**
     * Holds the latest countdown started by countTime; each send or resend replaces it with a new
     * timer.
     */
    private CountDownTimer mCountDownTimer;

    /**
     * The order matters: injection needs the content view, and the three setup methods use the
     * injected fields, so they run after ButterKnife.inject.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone_number);
        ButterKnife.inject(this);
        setToolBar();
        initView();
        initData();
    }

    private void setToolBar() {
        mToolbar.setNavigationIcon(R.drawable.btn_back_v3);
        // Blanks the toolbar's own title so the title text shows only in mTextToolBarTitle.
        mToolbar.setTitle("");
        mTextToolBarTitle.setText("更改绑定手机");
        setSupportActionBar(mToolbar);
        // The up arrow enabled here arrives as android.R.id.home in onOptionsItemSelected.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void initView() {
        mTextSendCode.setOnClickListener(this);
        mTextReSendCode.setOnClickListener(this);
        mTextViewConfirm.setOnClickListener(this);
    }

    private void initData() {
        mEditTextVerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


                // Each watcher checks its own new text plus the other field's current text. For
                // example, code "1234" with an empty password leaves confirm disabled.
                if (charSequence.length() > 0 && !TextUtils.isEmpty(mEditTextPassWord.getText())) {
                    mTextViewConfirm.setEnabled(true);
                } else {
                    mTextViewConfirm.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable charSequence) {


            }
        });
        mEditTextPassWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (charSequence.length() > 0 && !TextUtils.isEmpty(mEditTextVerifyCode.getText())) {
                    mTextViewConfirm.setEnabled(true);
                } else {
                    mTextViewConfirm.setEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable charSequence) {


            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow is routed through onBackPressed so the keyboard is hidden before leaving.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // getCurrentFocus returns null when no view has focus; the keyboard is hidden only when
        // there is a focused view.
        if (getCurrentFocus() != null) {
            AndTools.hideKeyboard(this, getCurrentFocus());
        }
        super.onBackPressed();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_send:
                // checking returns true when the number is invalid, so a code is requested only
                // when it returns false.
                if (!checking()) {
                    VerifyCode.sendVerifyCode(getApplicationContext(), 3, mEditTextPhone.getText().toString().trim(), mTextTimer, mTextSendCode);
                    mTextSendCode.setVisibility(View.GONE);
                    mTextTimer.setVisibility(View.VISIBLE);
                    mEditTextVerifyCode.requestFocus();
                    // onClick already runs on the UI thread, so runOnUiThread runs countTime at
                    // once rather than posting it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            countTime();
                        }
                    });
                }
                break;
            // Resend mirrors send but hides the resend button; onFinish of the new countdown shows
            // it again.
            case R.id.btn_resend:
                if (!checking()) {
                    // the same code type (3, change phone) as the first send: the server checks the code by its type
                    VerifyCode.sendVerifyCode(getApplicationContext(), 3, mEditTextPhone.getText().toString().trim(), mTextTimer, mTextReSendCode);
                    mTextTimer.setVisibility(View.VISIBLE);
                    mTextReSendCode.setVisibility(View.GONE);
                    mEditTextVerifyCode.requestFocus();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            countTime();
                        }
                    });

                }
                break;
            // This handler does not check the phone number again; it relies on the enabled state
            // kept by the text watchers.
            case R.id.btn_confirm:

                confirmUpdatePhoneNumber();
                break;
            default:
                break;
        }
    }

    private boolean checking() {
        boolean isFailure = false;
        // Fails on an empty number, on a length other than 11 after trimming, or on a failed
        // AndTools.regexPhone. For example, the 10-digit "1380000000" fails the length test and
        // shows the toast.
        if (TextUtils.isEmpty(mEditTextPhone.getText().toString().trim()) || mEditTextPhone.getText().toString().trim().length() != 11 || !AndTools.regexPhone(mEditTextPhone.getText().toString())) {
            AndTools.showToast(this, "请输入正确的手机号码");
            isFailure = true;
        }
        return isFailure;
    }

    /**
     * 修改手机号
     */
    private void confirmUpdatePhoneNumber() {
        // The request is built from the fields' values at the moment of the click. The progress
        // dialog is shown before the call and dismissed in both callbacks.
        final UserApi api = ApiClient.create(UserApi.class);
        UserChangePhoneParam param = new UserChangePhoneParam();
        param.setUserSid(mUserHelper.getSid());
        param.setPassword(mEditTextPassWord.getText().toString().trim());
        param.setPhoneNo(mEditTextPhone.getText().toString().trim());
        param.setVeriCode(mEditTextVerifyCode.getText().toString().trim());
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");
        api.changePhone(param, new HttpCallback<MessageTo<UserInfoTo>>(this) {


                    @Override
                    public void success(MessageTo<UserInfoTo> msg, Response response) {
                        dialogFragment.dismissAllowingStateLoss();
                        // Only getSuccess() == 0 counts as success. Any other value, or a null
                        // body, shows the server message (null when there is no body) and keeps
                        // the screen open.
                        if (msg != null && msg.getSuccess() == 0) {
                            AndTools.showToast(getThisContext(), "修改成功");
                            // Stores the returned user info through mUserHelper; RESULT_OK then
                            // tells the launching activity that the number was changed.
                            mUserHelper.updateUser(msg.getData());
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            AndTools.showToast(getThisContext(), msg != null ? msg.getMessage() : null);
                        }

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        dialogFragment.dismissAllowingStateLoss();
                        // Dismisses the dialog before delegating to HttpCallback's own failure
                        // handling.
                        super.failure(error);
                    }
                }
        );

    }

    /**
     * 计数器
     */
    private void countTime() {
        // Runs 60000 ms with a tick every 1000 ms. Integer division truncates, so a
        // millisUntilFinished of 42500 shows "42s".
        mCountDownTimer = new CountDownTimer(60000, 1000) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                mTextTimer.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // Ends on the resend button even after the first send; the send button stays
                // hidden from then on.
                mTextTimer.setVisibility(View.GONE);
                mTextReSendCode.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    @Override
    protected String toPageName() {
        return "更改绑定手机";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // the back key goes through onBackPressed, which hides the keyboard
        if (keyCode == KeyEvent.KEYCODE_BACK)
            onBackPressed();
        return super.onKeyDown(keyCode, event);
    }
}
