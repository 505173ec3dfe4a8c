/*
 * Reuses WebViewActivity's web view setup with its own layout. It chooses the page from the ad
 * object passed in, instead of from a URL extra.
 */
package com.mivilia.ihome.app.home;

import android.text.TextUtils;
import android.webkit.WebView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.module.common.AdInfoTo;

/**
 * An ad's page. Extra "AdInfoTo": the ad; its URL is opened when it has one, otherwise its content
 * (HTML) is shown. The title is the page's own.
 */
public class AdvertisingActivity extends WebViewActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_advertising;
    }

    @Override
    protected void loadPage(WebView webView) {
        AdInfoTo adInfoTo = (AdInfoTo) getIntent().getSerializableExtra("AdInfoTo");
        if (adInfoTo == null) {
            return;
        }
        if (!TextUtils.isEmpty(adInfoTo.getAdUrl())) {
            webView.loadUrl(adInfoTo.getAdUrl());
        } else if (!TextUtils.isEmpty(adInfoTo.getAdContent())) {
            // No base URL is given, so the HTML loads without a page address. An ad with neither a
            // URL nor content leaves the view blank.
            webView.loadDataWithBaseURL(null, adInfoTo.getAdContent(), "text/html", "utf-8", null);
        }
    }
}
