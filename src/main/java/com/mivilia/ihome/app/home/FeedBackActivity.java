/*
 * Shows a feedback form with a content field and a contact field, and sends it to the server.
 * onCreate sets the layout, binds the views and sets up the toolbar. The menu's config item checks
 * that content is not blank, then submit posts the form while a dialog covers the screen until the
 * reply comes back. A good reply closes the screen, and back navigation hides the soft keyboard
 * first.
 */
package com.mivilia.ihome.app.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.FeedBackApi;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.CustomDialogFragment;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.feedback.FeedbackParam;
import com.mivilia.ihome.module.feedback.FeedbackTo;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 功能：用户反馈界面
 */
@SuppressWarnings("ConstantConditions")
public class FeedBackActivity extends BaseActivity {

    @InjectView(R.id.toolbar)
    protected Toolbar mToolbar;

    @InjectView(R.id.text_title)
    protected TextView mTextTitle;

    @InjectView(R.id.content)
    protected EditText content;

    @InjectView(R.id.feedbackContact)
    protected EditText mContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Views are bound after setContentView because injection looks them up in the content
        // view; setToolBar needs them bound.
        ButterKnife.inject(this);
        setToolBar();
    }

    /**
     * 功能：设置ToolBar
     */
    @SuppressLint("RestrictedApi")
    private void setToolBar() {
        // The empty toolbar title leaves mTextTitle as the only visible title.
        mToolbar.setTitle("");
        mToolbar.setNavigationIcon(R.drawable.btn_back_v3);
        mTextTitle.setText(getString(R.string.text_label_feedback));
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_config, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:// 关闭
                onBackPressed();
                break;
            case R.id.menu_config: // 完成
                // checking returns true on error, so invalid input stops here and submit is never
                // reached.
                if (checking()) {
                    return false;
                }
                submit();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (getCurrentFocus() != null) {
            AndTools.hideKeyboard(this, getCurrentFocus());
        }
        super.onBackPressed();
    }

    private boolean checking() {
        boolean hasErr = false;
        // Trimming makes content made only of spaces count as empty, which shows a toast.
        if (TextUtils.isEmpty(content.getText().toString().trim())) {
            hasErr = true;
            AndTools.showToast(this, "反馈内容不能为空！");
        }
        return hasErr;
    }

    /**
     * 功能：提交反馈
     */
    private void submit() {
        FeedbackParam param = new FeedbackParam();
        // The contact text is sent untrimmed and may be empty.
        param.setFeedbackContact(mContact.getText().toString());
        param.setFeedbackContent(content.getText().toString());
        // The user sid is set only when it is non-empty; otherwise the param is sent without it.
        if (!TextUtils.isEmpty(mUserHelper.getSid())) {
            param.setFeedbackUserSid(mUserHelper.getSid());
        }
        FeedBackApi api = ApiClient.create(FeedBackApi.class);
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        // The dialog is dismissed in both callbacks. dismissAllowingStateLoss avoids a crash when
        // the reply arrives after the activity has saved its state.
        dialogFragment.show(getSupportFragmentManager(), "");
        api.addFeedbackInfo(param, new HttpCallback<MessageTo<FeedbackTo>>(this) {
            @Override
            public void success(MessageTo<FeedbackTo> msg, Response response) {
                dialogFragment.dismissAllowingStateLoss();
                // Code 0 confirms and closes the form; any other code, or a null reply, keeps the
                // form open and shows the server message.
                if (msg != null && msg.getSuccess() == 0) {
                    AndTools.showToast(getThisContext(), "提交成功");
                    finish();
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

    @Override
    protected String toPageName() {
        return "用户反馈";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routes the back key through onBackPressed so the keyboard is hidden.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }
}
