/*
 * Copies the text_category view into CategoryViewHolder.mTextView when the holder is created, and
 * nulls it again in reset.
 */
package com.mivilia.ihome.app.message.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;

public class MessageCategoryAdapter$CategoryViewHolder$$ViewInjector
{
  /**
   * findRequiredView fails with the quoted field name if text_category is absent, and the view
   * must be a TextView.
   */
  public static void inject(ButterKnife.Finder finder, MessageCategoryAdapter.CategoryViewHolder target, Object source)
  {
    View view = finder.findRequiredView(source, R.id.text_category, "field 'mTextView'");
    target.mTextView = ((TextView)view);
  }
  
  public static void reset(MessageCategoryAdapter.CategoryViewHolder target)
  {
    target.mTextView = null;
  }
}
