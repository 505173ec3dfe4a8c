/*
 * Hosts one web view for subclasses to reuse. onCreate builds the toolbar, sets up the web view
 * and then calls loadPage, which subclasses override to choose what to show, while getLayoutId
 * lets them swap the layout. The up arrow and the back key follow one rule: go back through the
 * page's history, and close only when there is none.
 */
package com.mivilia.ihome.app.home;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;

/**
 * A web page in the app. Extras: "url", the page to open, and "name", the title to show; without
 * a name the page's own title is shown. Back goes back in the page's history first.
 */
public class WebViewActivity extends BaseActivity {

    private WebView webView;
    private ProgressBar progressBar;
    private TextView mTitle;
    private String nameStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLayoutId is called before any view lookup, so an overriding layout must hold the same
        // ids.
        setContentView(getLayoutId());
        initToolBar();
        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progress);

        nameStr = getIntent().getStringExtra("name");
        // Runs after initToolBar, which is what sets mTitle.
        mTitle.setText(nameStr);
        initWebView();
        // Runs last, so the web view already has its clients and settings when the first page
        // loads.
        loadPage(webView);
    }

    /**
     * The layout, with a toolbar holding text_title, a progress bar and a web view.
     */
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    protected void loadPage(WebView webView) {
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    private void initToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.btn_back_v3);
        mTitle = (TextView) findViewById(R.id.text_title);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings settings = webView.getSettings();
        // Scripts and DOM storage are allowed for every page loaded here, ads included.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load on any certificate error, so such pages stay blank.
                handler.cancel();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100; the client above sets the bar's visibility.
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // nameStr is checked when the title arrives, so a given name always wins over the
                // page's title.
                if (TextUtils.isEmpty(nameStr)) {
                    mTitle.setText(title);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Takes only the back key, and only when there is history; otherwise the activity closes
        // as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The web view cannot be used after this, so nothing may touch it later.
        webView.destroy();
        super.onDestroy();
    }
}
