/*
 * Password login screen. It collects a phone number and a password, checks them, and posts them to
 * the login API. The confirm button stays enabled only while both fields have text. On a
 * successful reply it stores the user, registers the push client id, and sets a default apartment.
 * It then opens either the main screen or the next registration step, and finishes every activity
 * in `Constant.activityArrayList`. The activity joins that shared list in `onCreate` and leaves it
 * in `onBackPressed`, so the batch finish after login closes it along with the other listed
 * screens.
 */
package com.mivilia.ihome.app.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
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
import com.mivilia.ihome.app.util.PasswordEditText;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.apartment.ApartmentInfoTo;
import com.mivilia.ihome.module.owner.LoginParam;
import com.mivilia.ihome.module.owner.OwnerHouseTo;
import com.mivilia.ihome.module.owner.UserInfoTo;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 *  用户密码登录页面
 */
public class UserLoginActivity extends BaseActivity implements View.OnClickListener {

    private AppCompatEditText mTextPhone;
    private PasswordEditText mTextPassword;
    private AppCompatTextView mTextForgetPassword;
    private AppCompatTextView mBtnRegister;
    private AppCompatButton mBtnConfirm;

    /**
     * Static user sid shared across the app. It is empty until a successful `login()` response
     * sets it from `msg.getData().getSid()`, and nothing here resets it.
     */
    public static String UserSid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);

        // 推送SDK初始化
        PushManager.getInstance().initialize(this.getApplicationContext(), null);


        // Registering here lets the login success loop finish this screen together with the other
        // listed activities. `onBackPressed` removes it again when the user leaves by going back.
        Constant.activityArrayList.add(this);

        setToolbar();
        // `initView` must run before `initData`, because the watchers added in `initData` read
        // `mTextPassword` and `mBtnConfirm`, which are only assigned in `initView`.
        initView();
        initData();
    }

    /**
     * 设置toolbar
     */
    @SuppressLint("RestrictedApi")
    private void setToolbar() {

        Toolbar mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        mToolbar.setNavigationIcon(R.drawable.btn_back_v3);


        ((TextView) findViewById(R.id.text_title)).setText("密码登录");

        setSupportActionBar(mToolbar);
        // `getSupportActionBar()` can return null, so the up-arrow settings are applied only when
        // an action bar exists.
        if (null != getSupportActionBar()) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * 初始化布局
     */
    protected void initView() {
        mTextPhone = findViewById(R.id.text_phone);
        mTextPassword = findViewById(R.id.text_password);
        mTextForgetPassword = findViewById(R.id.text_forget_password);
        mTextForgetPassword.setOnClickListener(this);
        mBtnRegister = findViewById(R.id.btn_register);
        // The register entry is forced visible here, whatever visibility the layout gives it.
        mBtnRegister.setVisibility(View.VISIBLE);
        mBtnRegister.setOnClickListener(this);
        mBtnConfirm = findViewById(R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(this);
    }

    /**
     * 初始化控件数据
     */
    protected void initData() {
        mTextPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // `charSequence` is the new phone text. The button is enabled only when both phone
                // and password are non-empty. For example, phone "1" with an empty password leaves
                // it disabled.
                if (TextUtils.isEmpty(mTextPassword.getText()) || charSequence.length() <= 0) {
                    mBtnConfirm.setEnabled(false);
                } else {
                    mBtnConfirm.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mTextPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Mirror of the phone watcher. Here `charSequence` is the new password text, and
                // the phone field is read directly.
                if (TextUtils.isEmpty(mTextPhone.getText()) || charSequence.length() <= 0) {
                    mBtnConfirm.setEnabled(false);
                } else {
                    mBtnConfirm.setEnabled(true);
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
            // The toolbar up arrow goes through `onBackPressed` so the activity is also removed
            // from the shared list and the keyboard is hidden.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // `checking()` returns true when there is an error, so `login()` runs only when
                // both inputs pass.
                if (!checking()) {
                    login();
                }
                break;
            case R.id.text_forget_password:
                startActivity(new Intent(this, RetrievePasswordActivity.class));
                break;
            case R.id.btn_register:
                startActivity(new Intent(this, RegisterFirstActivity.class));
                break;
        }
    }

    /**
     * 检查输入数据
     *
     * @return true  表示有错误    false   表示无错误
     */
    private boolean checking() {
        boolean isErr = false;

        // The phone is rejected if it is empty, if its trimmed length is not exactly 11, or if
        // `AndTools.regexPhone` refuses the untrimmed text. Only the first failing branch shows a
        // toast.
        if (TextUtils.isEmpty(mTextPhone.getText()) || mTextPhone.getText().toString().trim().length() != 11 || !AndTools.regexPhone(mTextPhone.getText().toString())) {
            isErr = true;
            AndTools.showToast(this, "输入正确手机号");
        } else if (TextUtils.isEmpty(mTextPassword.getText().toString().trim())) {
            isErr = true;
            AndTools.showToast(this, "输入正确密码");
        }
        return isErr;
    }

    @Override
    protected Context getThisContext() {
        return this;
    }

    /**
     * 登录
     */
    private void login() {


        UserApi api = ApiClient.create(UserApi.class);
        LoginParam param = new LoginParam();
        param.setPwd(mTextPassword.getText().toString().trim());
        param.setAccount(mTextPhone.getText().toString().trim());

        // The progress dialog is shown before the request and dismissed in both callbacks.
        // `dismissAllowingStateLoss` lets the dismissal go through even if the activity state has
        // already been saved.
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");


        api.login2(param, new HttpCallback<MessageTo<UserInfoTo>>(this) {
            @Override
            public void success(MessageTo<UserInfoTo> msg, Response response) {
                dialogFragment.dismissAllowingStateLoss();
                // A `success` code of 0 marks a good login. This branch then reads `msg.getData()`
                // without a null check.
                if (msg != null && msg.getSuccess() == 0) {

                    mUserHelper.updateLogin(true);
                    mUserHelper.updateUser(msg.getData());
                    UserSid = msg.getData().getSid();


                    // Push is initialised again so a client id can be read. The device is uploaded
                    // with the login sid and `mHelper`'s sid only when that id is non-empty.
                    PushManager.getInstance().initialize(getThisContext().getApplicationContext(), null);
                    String clientid = PushManager.getInstance().getClientid(getThisContext().getApplicationContext());
                    if (!TextUtils.isEmpty(clientid))
                        UploadDevice.uploadDevice(getThisContext().getApplicationContext(), msg.getData().getSid(), mHelper.getSid(), clientid);

                    List<OwnerHouseTo> houseList = msg.getData().getHouseList();
                    // A non-empty house list leads to the main screen. An empty or null list leads
                    // to `RegisterSecondActivity` instead.
                    if(houseList!=null && houseList.size()>0 ){

                        // A default apartment is taken from the first house only when none is
                        // stored yet, so an earlier choice is kept.
                        if(mHelper.getApartmentInfoTo()==null) {
                            //设置默认地址
                            ApartmentInfoTo apartmentInfoTo = new ApartmentInfoTo();
                            apartmentInfoTo.setApartmentSid(houseList.get(0).getApartmentSid());
                            apartmentInfoTo.setApartmentName(houseList.get(0).getApartmentName());
                            mHelper.updateApartment(apartmentInfoTo);
                        }

                        Intent intent = new Intent(getThisContext(), MainActivity.class);
                        // `SINGLE_TOP` together with `CLEAR_TOP` reuses an existing `MainActivity`
                        // in the task and removes the activities above it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                        /**
                         * 清除主页面之上的activity
                         */
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }else{
                        startActivity(new Intent(getThisContext(), RegisterSecondActivity.class));
                    }

                    // Finishes every registered activity, including this one. The list itself is
                    // not emptied by this loop.
                    for (Activity activity : Constant.activityArrayList) {
                        activity.finish();
                    }

                } else {
                    // For a non-zero code the server's message is shown. When `msg` is null, null
                    // is passed to the toast.
                    AndTools.showToast(getThisContext(), msg != null ? msg.getMessage() : null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dialogFragment.dismissAllowingStateLoss();
                // After dismissing the dialog, error reporting is left to `HttpCallback`'s default
                // handling.
                super.failure(error);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Removing itself from the shared list first keeps a later batch finish from touching this
        // closed screen.
        Constant.removeThisActivity(this);
        AndTools.hideKeyboard(this, getCurrentFocus());
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed through `onBackPressed` so the list removal and keyboard hiding
        // also happen on a hardware back press.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            onBackPressed();
        return super.onKeyDown(keyCode, event);
    }
}
