/*
 * Shows the disclaimer page, loaded from the server base URL, in a WebView with a progress bar.
 * onCreate finds the views, attaches a WebChromeClient that shows progress below 100, and calls
 * initData. initData configures the WebView and installs a client that shows the bar when a page
 * starts, hides it when the page finishes and cancels on certificate errors, then starts the load.
 * onDestroy detaches and destroys the WebView.
 */
package com.mivilia.ihome.app.home;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;

public class ProtocolActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    private RelativeLayout layoutProtocol;
    private ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protcol);
        findById();
        // The chrome client is set before initData starts loading, so early progress updates reach
        // the bar.
        webView.setWebChromeClient(new WebChrome());
        initData();
    }

    private void findById() {
        findViewById(R.id.back).setOnClickListener(this);
        webView = (WebView) findViewById(R.id.webView);
        layoutProtocol = (RelativeLayout) findViewById(R.id.layout_protocol);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        ((TextView) findViewById(R.id.text_title)).setText("免责声明");
    }

    @SuppressLint("setJavaScriptEnabled")
    private void initData() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);

        // setMixedContentMode exists only from Lollipop on, so older devices keep their default
        // behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel(); // 证书无效时停止加载
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                // onProgressChanged and onPageStarted only ever show the bar, so this is the one
                // place it is hidden.
                progressBar.setVisibility(View.GONE);
            }
        });
        // The page address is the server_base_url string resource followed by a fixed path, so
        // changing that resource changes the page.
        webView.loadUrl(getString(R.string.server_base_url) + "/static/html/protocol.html");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
        }
    }

    private class WebChrome extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 nothing changes here. For example, progress 40 sets the bar to 40 and
            // restarts the animation, and this repeats on each update.
            if (newProgress < 100) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
                Animation animation = AnimationUtils.loadAnimation(getThisContext(), R.anim.progress_animal);
                progressBar.startAnimation(animation);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is removed from its parent before destroy, and the field is nulled so no
        // later code uses the destroyed view.
        layoutProtocol.removeView(webView);
        webView.removeAllViews();
        webView.destroy();
        webView = null;
    }

    @Override
    protected String toPageName() {
        return "免责申明";
    }
}
