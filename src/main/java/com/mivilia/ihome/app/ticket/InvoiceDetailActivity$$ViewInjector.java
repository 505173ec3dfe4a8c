/*
 * Binds the four view fields of InvoiceDetailActivity to the views with matching ids found in
 * source. findRequiredView fails and reports the quoted field description when an id is absent, so
 * every id must exist in the layout.
 */
package com.mivilia.ihome.app.ticket;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;

public class InvoiceDetailActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, InvoiceDetailActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = (Toolbar) view;
        view = finder.findRequiredView(source, R.id.text_title, "field 'mTextTitle'");
        target.mTextTitle = (TextView) view;
        view = finder.findRequiredView(source, R.id.webView, "field 'mWebView'");
        target.mWebView = (WebView) view;
        view = finder.findRequiredView(source, R.id.progress, "field 'mProgressBar'");
        target.mProgressBar = (ProgressBar) view;
    }

    /**
     * Nulls every bound field so the activity no longer holds its views.
     */
    public static void reset(InvoiceDetailActivity target) {
        target.mToolbar = null;
        target.mTextTitle = null;
        target.mWebView = null;
        target.mProgressBar = null;
    }
}
