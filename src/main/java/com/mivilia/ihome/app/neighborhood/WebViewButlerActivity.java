/*
 * Rebuilds the url extra on top of server_base_url. The base keeps its scheme and authority, the
 * caller's encoded path replaces the base path, and each query parameter is copied by name.
 */
package com.mivilia.ihome.app.neighborhood;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.home.WebViewActivity;

/**
 * The steward's page ("我的管家"). Extras "url" (the page, whose path and query name the apartment,
 * the user and the steward) and "name" (the title). The page is loaded from the backend of this
 * installation (server_base_url), whatever host the caller wrote into the URL.
 */
public class WebViewButlerActivity extends WebViewActivity {

    @Override
    protected void loadPage(WebView webView) {
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            Uri.Builder page = Uri.parse(getString(R.string.server_base_url)).buildUpon().encodedPath(uri.getEncodedPath());
            for (String name : uri.getQueryParameterNames()) {
                // getQueryParameter gives the first value only, so a parameter repeated in the url
                // keeps just that value.
                page.appendQueryParameter(name, uri.getQueryParameter(name));
            }
            webView.loadUrl(page.build().toString());
        }
    }
}
