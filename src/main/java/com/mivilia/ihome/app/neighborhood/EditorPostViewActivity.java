/*
 * Loads an editor's article into the web view that WebViewActivity provides, built from
 * server_base_url and the sid extra.
 */
package com.mivilia.ihome.app.neighborhood;

import android.text.TextUtils;
import android.webkit.WebView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.home.WebViewActivity;

/**
 * An editor's article ("小编" post card). Extra "sid": the article, whose page the backend serves
 * under /web/article/. The title is the page's own.
 */
public class EditorPostViewActivity extends WebViewActivity {

    @Override
    protected void loadPage(WebView webView) {
        String sid = getIntent().getStringExtra("sid");
        // Without a sid nothing is loaded.
        if (!TextUtils.isEmpty(sid)) {
            webView.loadUrl(getString(R.string.server_base_url) + "/web/article/" + sid);
        }
    }
}
