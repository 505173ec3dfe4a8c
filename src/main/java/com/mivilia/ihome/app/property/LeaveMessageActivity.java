/*
 * Screen for leaving a message on one service record: it shows the message thread in a WebView and
 * posts new messages through HomeApi. The service sid comes from the launching intent and, with
 * the current user's sid, builds both the thread URL and the send request. onCreate must set the
 * layout and inject views before anything touches a field, and must read the intent before the URL
 * is built. A successful send clears the input and reloads the WebView so the thread shows the new
 * message. The progress bar is driven both by page start and finish events and by the chrome
 * client's progress updates.
 */
package com.mivilia.ihome.app.property;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HomeApi;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.home.ServiceMessageParam;
import com.mivilia.ihome.module.home.ServiceMessageTo;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class LeaveMessageActivity extends BaseActivity implements View.OnClickListener{

    @InjectView(R.id.toolbar)
    protected Toolbar mToolbar;
    @InjectView(R.id.text_title)
    protected TextView mTextTitle;
    @InjectView(R.id.wv_web)
    protected WebView webView;
    @InjectView(R.id.leave_content)
    protected EditText mMsgContent;
    @InjectView(R.id.btn_send)
    protected TextView btnSend;
    @InjectView(R.id.layout_message)
    protected LinearLayout layoutMessage;
    @InjectView(R.id.progress)
    protected ProgressBar progressBar;

    /**
     * Service sid read from the "Sid" intent extra; used as the last URL segment and as the
     * service sid of each sent message.
     */
    private String mServiceSid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_messages);
        // Injection has to follow setContentView and come before setToolBar and initView, which
        // dereference the injected fields.
        ButterKnife.inject(this);
        setToolBar();
        initView();
        webView.setWebChromeClient(new WebChrome());
        // Must run before initDatas, which puts mServiceSid into the thread URL.
        initIntentDatas();
        initDatas();
    }

    @SuppressLint("RestrictedApi")
    private void setToolBar() {
        mToolbar.setTitle("");
        mToolbar.setNavigationIcon(R.drawable.btn_back_v3);
        mTextTitle.setText("留言");
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }
    private void initIntentDatas() {
        Intent intent = getIntent();
        mServiceSid = intent.getStringExtra("Sid");
    }

    /**
     * Below 100 the bar is shown, set to the new value and its animation restarted on every
     * update; at 100 it is hidden, which also covers reloads after a send.
     */
    private class WebChrome extends WebChromeClient{

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            if (newProgress < 100) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
                progressBar.startAnimation(AnimationUtils.loadAnimation(getThisContext(),
                        R.anim.progress_animal));
            } else {
                progressBar.setVisibility(View.GONE);
            }

            super.onProgressChanged(view, newProgress);
        }

    }


    private void initView() {
        btnSend.setOnClickListener(this);
        // Adds 5 to the bar's progress, so it is not empty before the first progress callback.
        progressBar.incrementProgressBy(5);
        mMsgContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The send button's background changes only when text is present; nothing here
                // sets it back when the field is emptied again.
                if (charSequence.length() > 0) {
                    btnSend.setBackgroundResource(R.drawable.selector_property_leave_msg);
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
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    @SuppressLint("SetJavaScriptEnabled")
    private void initDatas() {
        webView.getSettings().setJavaScriptEnabled(true);
        // The thread page is served by the backend (server_base_url), not a fixed chat host.
        String url = getString(R.string.server_base_url) + "/web/chat/" + mUserHelper.getSid()+"/"+mServiceSid;
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                super.shouldOverrideUrlLoading(view, url);
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_send:   //留言发送
                // checking returns true for blank input, so sending happens only when it returns
                // false.
                if(!checking()){   //输入内容只要不为空就点击可发送
                    sendLeaveMsg();
                }
                break;
            default:
                break;
        }
    };

    @Override
    public void onBackPressed() {
        if (getCurrentFocus() != null) {
            AndTools.hideKeyboard(this, getCurrentFocus());
        }
        // The slide transition is set before super.onBackPressed finishes the activity.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        super.onBackPressed();
    }

    /**
     * Returns true when the trimmed input is empty (e.g. only spaces) and shows a toast; false
     * means there is something to send.
     */
    private boolean checking() {
        boolean res = false;
        if (TextUtils.isEmpty(mMsgContent.getText().toString().trim())) {
            AndTools.showToast(this,"请输入您想要留言的内容！");
            res = true;
        }
        return res;
    }

    private void sendLeaveMsg() {   //发送留言   留言保存后刷新并清空输入数据
        ServiceMessageParam param = new ServiceMessageParam();
        param.setServiceSid(mServiceSid);
        param.setCreatedBy(mUserHelper.getSid());
        // The untrimmed text is sent, even though the blank check used the trimmed value.
        param.setServiceMessage(mMsgContent.getText().toString());
        HomeApi api = ApiClient.create(HomeApi.class);
        api.addServiceMessage(param, new HttpCallback<MessageTo<ServiceMessageTo>>(this) {
            @Override
            public void success(MessageTo<ServiceMessageTo> msg, Response response) {
                // A success code of 0 means the message was saved; any other code, or a null body,
                // shows the server's message as a toast and keeps the typed text.
                if (msg != null && msg.getSuccess() == 0) {
                    if (getCurrentFocus() != null) {
                        AndTools.hideKeyboard(LeaveMessageActivity.this, getCurrentFocus());
                    }
                    mMsgContent.setText("");
                    webView.reload();
                }else{
                    AndTools.showToast(getThisContext(), msg != null ? msg.getMessage() : null);
                }
            }
            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy: the WebView is detached from its parent layout and emptied
        // before destroy is called on it.
        layoutMessage.removeView(webView);
        webView.removeAllViews();
        webView.destroy();
    }
   //按返回键时隐藏键盘并返回
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected String toPageName() {
        // Name this screen reports to the base activity.
        return "留言页";
    }
}
