/*
 * Connects the five view fields of an invoice row holder to views found by id in the row, and
 * later clears them. inject looks each one up as a required view and casts it to the field's type,
 * and reset sets the same five fields to null.
 */
package com.mivilia.ihome.app.ticket.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;

public class MyInvoiceAdapter$InvoiceViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.mivilia.ihome.app.ticket.adapter.MyInvoiceAdapter.InvoiceViewHolder target, Object source) {
    View view;
    // A missing id makes the lookup fail, with the quoted field name in the failure, instead of
    // leaving the field null.
    view = finder.findRequiredView(source, R.id.invoice_layout_item, "field 'mInvoiceLayout'");
    target.mInvoiceLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.text_payer, "field 'mTextPayer'");
    target.mTextPayer = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_pay_date, "field 'mTextPayDate'");
    target.mTextPayDate = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_company_name, "field 'mTextCompanyName'");
    target.mTextCompanyName = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_invoice_amount, "field 'mTextInvoiceAmount'");
    target.mTextInvoiceAmount = (TextView) view;
  }

  /**
   * Nulls the same five fields that inject set.
   */
  public static void reset(com.mivilia.ihome.app.ticket.adapter.MyInvoiceAdapter.InvoiceViewHolder target) {
    target.mInvoiceLayout = null;
    target.mTextPayer = null;
    target.mTextPayDate = null;
    target.mTextCompanyName = null;
    target.mTextInvoiceAmount = null;
  }
}
