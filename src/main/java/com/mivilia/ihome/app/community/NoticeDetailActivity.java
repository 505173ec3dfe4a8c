/*
 * Shows one notice by pointing the web view that WebViewActivity sets up at the notice's page on
 * the server.
 */
package com.mivilia.ihome.app.community;

import android.text.TextUtils;
import android.webkit.WebView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.home.WebViewActivity;

/**
 * One notice of the property. Extra "sid": the notice, whose page the backend serves under
 * /web/notice/. The title is the page's own.
 */
public class NoticeDetailActivity extends WebViewActivity {

    @Override
    protected void loadPage(WebView webView) {
        String sid = getIntent().getStringExtra("sid");
        // Without a sid nothing is loaded and the page stays blank.
        if (!TextUtils.isEmpty(sid)) {
            webView.loadUrl(getString(R.string.server_base_url) + "/web/notice/" + sid);
        }
    }
}
