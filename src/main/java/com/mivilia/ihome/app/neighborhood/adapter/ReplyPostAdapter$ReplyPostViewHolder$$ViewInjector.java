/*
 * Fills the six view fields of a reply row holder by finding each required id in the source and
 * casting it to the field's type. reset clears all six fields again.
 */
package com.mivilia.ihome.app.neighborhood.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;
import com.mivilia.library.utils.HeadImageView;

public class ReplyPostAdapter$ReplyPostViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ReplyPostAdapter.ReplyPostViewHolder target, Object source) {
    View view;
    // A missing id makes findRequiredView fail with the quoted field name. The text_reply_content
    // description spells textRelyContent to match the holder field.
    view = finder.findRequiredView(source, R.id.head_image, "field 'headImageView'");
    target.headImageView = (HeadImageView)view;
    view = finder.findRequiredView(source, R.id.text_reply_name, "field 'textReplyName'");
    target.textReplyName = (TextView)view;
    view = finder.findRequiredView(source, R.id.text_reply_time, "field 'textReplyTime'");
    target.textReplyTime = (TextView)view;
    view = finder.findRequiredView(source, R.id.text_reply_content, "field 'textRelyContent'");
    target.textRelyContent = (TextView)view;
    view = finder.findRequiredView(source, R.id.layout, "field 'layout'");
    target.layout = (RelativeLayout)view;
    view = finder.findRequiredView(source, R.id.image_btn_delete, "field 'imageBtnDelete'");
    target.imageBtnDelete = (ImageButton)view;
  }

  /**
   * Sets all six fields back to null, releasing the holder's references to the row views.
   */
  public static void reset(ReplyPostAdapter.ReplyPostViewHolder target) {
    target.headImageView = null;
    target.textReplyName = null;
    target.textReplyTime = null;
    target.textRelyContent = null;
    target.layout = null;
    target.imageBtnDelete = null;
  }
}
