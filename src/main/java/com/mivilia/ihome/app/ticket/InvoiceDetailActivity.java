/*
 * Shows the invoice preview web page for one order in a WebView under a custom toolbar. onCreate
 * inflates the layout and binds the views, then sets up the toolbar and reads the "orderNum" extra
 * before initData builds and loads the URL, so initIntent has to run first. InvoiceWebChromeClient
 * mirrors page-load progress in the progress bar.
 */
package com.mivilia.ihome.app.ticket;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;

public class InvoiceDetailActivity extends BaseActivity {

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.text_title)
    TextView mTextTitle;
    @InjectView(R.id.webView)
    WebView mWebView;
    @InjectView(R.id.progress)
    ProgressBar mProgressBar;

    private String TAG = InvoiceDetailActivity.class.getSimpleName();
    /**
     * Replaced in initIntent by the caller's "orderNum" extra and then placed into the preview
     * URL.
     */
    private String orderNum = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Must follow setContentView, because the views are looked up in the inflated layout.
        ButterKnife.inject(this);
        setToolBar();
        initView();
        initIntent();
        initData();
    }

    private void initIntent() {
        orderNum = getIntent().getStringExtra("orderNum");
    }

    /**
     * 设置自定义的toolbar
     */
    @SuppressLint("RestrictedApi")
    private void setToolBar() {
        // An empty toolbar title keeps a default title from appearing beside the custom title
        // TextView.
        mToolbar.setTitle("");
        mToolbar.setNavigationIcon(R.drawable.btn_back_v3);
        mTextTitle.setText("我的票券");
        setSupportActionBar(mToolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        }
    }

    private void initView() {

    }

    private void initData() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        mWebView.setWebChromeClient(new InvoiceWebChromeClient());

        // The host comes from the server_base_url string resource, and the order number is passed
        // as the order_num query parameter.
        String url = String.format("%s/web/wechat/invoicepreview?order_num=%s", getString(R.string.server_base_url), orderNum);
        mWebView.loadUrl(url);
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
        // The superclass still receives every item, including home after the back action.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Shows the page load progress in the progress bar.
     */
    private class InvoiceWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Under 100 the bar is shown, updated and animated on each progress report; at 100 the
            // page is done and the bar is hidden.
            if (newProgress < 100) {
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(newProgress);

                mProgressBar.startAnimation(AnimationUtils.loadAnimation(getThisContext(), R.anim.progress_animal));
            } else mProgressBar.setVisibility(View.GONE);
            super.onProgressChanged(view, newProgress);
        }
    }

}
