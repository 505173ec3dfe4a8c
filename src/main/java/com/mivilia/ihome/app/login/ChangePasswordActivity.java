/*
 * Screen for setting or changing the signed-in user's password. The integer intent extra "value"
 * picks the mode: 1 hides the old-password field and shows the set title, while any other value
 * (default 0) asks for the old password. The order in onCreate matters: setToolBar finds the title
 * view, initView finds the fields, and initIntent reads the mode before initData uses all three.
 * The submit button runs checking, and then submit posts a ChangePwdParam through UserApi behind a
 * progress dialog and closes the screen on success.
 */
package com.mivilia.ihome.app.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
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
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.CustomDialogFragment;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.owner.ChangePwdParam;
import com.mivilia.ihome.module.owner.UserInfoTo;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {
    private AppCompatEditText mTextOriginPassword;
    private AppCompatEditText mTextNewPassword;
    private AppCompatEditText mTextSecondPassword;
    private AppCompatButton mBtnSubmit;
    private TextView mTextChangeSetTitle;
    /**
     * Mode flag from the intent: 1 means set and 0 means change. It is read by initData, checking,
     * submit and the success callback.
     */
    private int value = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        setToolBar();
        initView();
        initIntent();
        initData();
    }

    @SuppressLint("RestrictedApi")
    private void setToolBar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setNavigationIcon(R.drawable.btn_back_v3);
        // The toolbar's own title is blanked; the text_title view shows the mode title set in
        // initData.
        mToolbar.setTitle("");
        mTextChangeSetTitle = (TextView) findViewById(R.id.text_title);
        setSupportActionBar(mToolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        }
    }

    private void initView() {
        mTextOriginPassword = (AppCompatEditText) findViewById(R.id.edit_origin_password);
        mTextNewPassword = (AppCompatEditText) findViewById(R.id.edit_new_password);
        mTextSecondPassword = (AppCompatEditText) findViewById(R.id.edit_second_password);
        mBtnSubmit = (AppCompatButton) findViewById(R.id.btn_submit);
        mBtnSubmit.setOnClickListener(this);

    }


    private void initIntent() {
        value = getIntent().getIntExtra("value", 0);
    }

    private void initData() {
        // The submit button is enabled by a watcher on the first field the mode shows: the
        // new-password field when setting, the old-password field when changing.
        if (value == 1) {
            mTextChangeSetTitle.setText("设置密码");
            mTextOriginPassword.setVisibility(View.GONE);
            mTextNewPassword.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() > 0) {
                        mBtnSubmit.setEnabled(true);
                    } else {
                        mBtnSubmit.setEnabled(false);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

        } else {
            mTextChangeSetTitle.setText("修改密码");
            mTextOriginPassword.setVisibility(View.VISIBLE);
            mTextOriginPassword.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() > 0) {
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
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Routing the toolbar up arrow through onBackPressed gives it the same keyboard
                // hiding.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected Context getThisContext() {
        // Used inside the anonymous callbacks, where this would be the callback rather than the
        // activity.
        return this;
    }


    @Override
    public void onBackPressed() {
        if (getCurrentFocus() != null) {
            AndTools.hideKeyboard(this, getCurrentFocus());
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // checking returns true when the input is invalid, so submit runs only when it
                // returns false.
                if (!checking()) {
                    submit();
                }
                break;
        }
    }

    /**
     * Shows a toast for the first failed rule and returns true. The rules, in order: in change
     * mode the old password is non-empty; the new and repeat entries each have at least 6
     * characters after trimming; and the trimmed entries are equal. Only that minimum length is
     * tested. Example: "abc12" fails the length rule, and "abc123" against "abc124" fails the
     * equality rule.
     */
    private boolean checking()
    {
        boolean result = true;
        if (value == 0 && TextUtils.isEmpty(mTextOriginPassword.getText().toString().trim())) {
            AndTools.showToast(this, "请输入旧密码");
        } else if (TextUtils.isEmpty(mTextNewPassword.getText().toString().trim()) || mTextNewPassword.getText().toString().trim().length() < 6) {
            AndTools.showToast(this, "请输入6-15位新登录密码");
        } else if (TextUtils.isEmpty(mTextSecondPassword.getText().toString().trim()) || mTextSecondPassword.getText().toString().trim().length() < 6) {
            AndTools.showToast(this, "请再次输入6-15位新登录密码");
        } else if (!mTextNewPassword.getText().toString().trim().equals(mTextSecondPassword.getText().toString().trim())) {
            AndTools.showToast(this, "两次输入新密码不一致");
        } else {
            result = false;
        }
        return result;
    }


    private void submit() {
        UserApi userApi = ApiClient.create(UserApi.class);
        final ChangePwdParam param = new ChangePwdParam();
        param.setOwnerSid(mUserHelper.getSid());
        // The old password is sent only in change mode; in set mode it is not set on the param.
        if (value == 0) {
            param.setOldPassword(mTextOriginPassword.getText().toString());
        }
        // The repeat field supplies the new password; checking has already matched it to the new
        // field after trimming.
        param.setPassword(mTextSecondPassword.getText().toString());

        final CustomDialogFragment dialogFragment= new CustomDialogFragment();
        // The dialog is dismissed in both the success and failure paths. dismissAllowingStateLoss
        // avoids the exception raised when the callback arrives after the activity's state has
        // been saved.
        dialogFragment.show(getSupportFragmentManager(), "");

        userApi.changePassword(param, new HttpCallback<MessageTo<UserInfoTo>>(this) {
            @Override
            public void success(MessageTo<UserInfoTo> userInfoToMessageTo, Response response) {
                dialogFragment.dismissAllowingStateLoss();
                // A success code of 0 counts as done: the login is refreshed, the stored user info
                // is marked as having a valid password, and the screen closes. Any other code, or
                // a null body, shows the server message, which is null when the body is null.
                if (userInfoToMessageTo != null && userInfoToMessageTo.getSuccess() == 0) {
                    mUserHelper.updateLogin(true);
                    mUserHelper.getUserInfoTo().setValidPwd(true);
                    if (value == 1) {
                        AndTools.showToast(getThisContext(), "密码设置成功");
                    } else {
                        AndTools.showToast(getThisContext(), "密码修改成功");
                    }
                    finish();
                } else {
                    AndTools.showToast(getThisContext(), userInfoToMessageTo != null ? userInfoToMessageTo.getMessage() : null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dialogFragment.dismissAllowingStateLoss();
                // Error handling after the dismissal is left to HttpCallback.
                super.failure(error);
            }
        });
    }
}
