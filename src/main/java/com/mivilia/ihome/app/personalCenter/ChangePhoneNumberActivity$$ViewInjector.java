/*
 * Binds the nine view fields of ChangePhoneNumberActivity to views looked up by resource id, and
 * clears them again. inject asks the finder for each view in the given source, casts it to the
 * field's declared type and stores it on the target. reset sets the same fields back to null.
 * inject can only succeed once the layout holding all nine ids is in place, because every lookup
 * is required.
 */
package com.mivilia.ihome.app.personalCenter;

import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;

public class ChangePhoneNumberActivity$$ViewInjector {
  /**
   * Each lookup uses findRequiredView, so a missing id fails right away and the description string
   * names the field it was meant for. A view of a different class fails at the cast that follows.
   */
  public static void inject(ButterKnife.Finder finder, final com.mivilia.ihome.app.personalCenter.ChangePhoneNumberActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.text_title, "field 'mTextToolBarTitle'");
    target.mTextToolBarTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_phone, "field 'mEditTextPhone'");
    target.mEditTextPhone = (AppCompatEditText) view;
    view = finder.findRequiredView(source, R.id.btn_send, "field 'mTextSendCode'");
    target.mTextSendCode = (AppCompatTextView) view;
    view = finder.findRequiredView(source, R.id.text_timer, "field 'mTextTimer'");
    target.mTextTimer = (AppCompatTextView) view;
    view = finder.findRequiredView(source, R.id.btn_resend, "field 'mTextReSendCode'");
    target.mTextReSendCode = (AppCompatTextView) view;
    view = finder.findRequiredView(source, R.id.edit_verify_code, "field 'mEditTextVerifyCode'");
    target.mEditTextVerifyCode = (AppCompatEditText) view;
    view = finder.findRequiredView(source, R.id.text_password, "field 'mEditTextPassWord'");
    target.mEditTextPassWord = (AppCompatEditText) view;
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'mTextViewConfirm'");
    target.mTextViewConfirm = (AppCompatTextView) view;
  }

  /**
   * Nulls every field that inject set, so the activity no longer holds references to the views.
   */
  public static void reset(com.mivilia.ihome.app.personalCenter.ChangePhoneNumberActivity target) {
    target.mToolbar = null;
    target.mTextToolBarTitle = null;
    target.mEditTextPhone = null;
    target.mTextSendCode = null;
    target.mTextTimer = null;
    target.mTextReSendCode = null;
    target.mEditTextVerifyCode = null;
    target.mEditTextPassWord = null;
    target.mTextViewConfirm = null;
  }
}
