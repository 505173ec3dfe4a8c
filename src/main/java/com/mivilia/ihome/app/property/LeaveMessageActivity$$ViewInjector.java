/*
 * Binds the seven views of the leave-message layout to the matching fields of LeaveMessageActivity
 * by resource id, and clears them again. inject looks each id up through the finder in source, so
 * it only works once that layout is in place; reset nulls exactly the fields inject set.
 */
package com.mivilia.ihome.app.property;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;

public class LeaveMessageActivity$$ViewInjector {
  /**
   * Each lookup passes a field description that ButterKnife puts in the error it raises when a
   * required id is not found, so a missing view fails here and not later as a null field.
   */
  public static void inject(ButterKnife.Finder finder, final com.mivilia.ihome.app.property.LeaveMessageActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.text_title, "field 'mTextTitle'");
    target.mTextTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.wv_web, "field 'webView'");
    target.webView = (WebView) view;
    view = finder.findRequiredView(source, R.id.leave_content, "field 'mMsgContent'");
    target.mMsgContent = (EditText) view;
    view = finder.findRequiredView(source, R.id.btn_send, "field 'btnSend'");
    target.btnSend = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_message, "field 'layoutMessage'");
    target.layoutMessage = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.progress, "field 'progressBar'");
    target.progressBar = (ProgressBar) view;
  }

  /**
   * Drops the activity's references to its views; after this, any use of these fields needs inject
   * to run again.
   */
  public static void reset(com.mivilia.ihome.app.property.LeaveMessageActivity target) {
    target.mToolbar = null;
    target.mTextTitle = null;
    target.webView = null;
    target.mMsgContent = null;
    target.btnSend = null;
    target.layoutMessage = null;
    target.progressBar = null;
  }
}
