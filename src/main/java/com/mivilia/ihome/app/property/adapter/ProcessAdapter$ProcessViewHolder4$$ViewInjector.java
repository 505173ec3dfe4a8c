/*
 * Assigns the seven views of a ProcessViewHolder4 row by resource id: the six shared with
 * ProcessViewHolder3 plus a RatingBar. reset nulls all seven. The adapter's bind method for this
 * holder uses every field, and it shows or hides the rating bar depending on whether the entry
 * carries extended data.
 */
package com.mivilia.ihome.app.property.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.util.ShapedImageView;

public class ProcessAdapter$ProcessViewHolder4$$ViewInjector{
    public static void inject(ButterKnife.Finder finder, final ProcessAdapter.ProcessViewHolder4 target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.view_line_v, "field 'mViewLine'");
        target.mViewLine = view;
        view = finder.findRequiredView(source, R.id.shape_image_head, "field 'mShapedImageView'");
        target.mShapedImageView = (ShapedImageView) view;
        view = finder.findRequiredView(source, R.id.text_create_on, "field 'mTextCreateOn'");
        target.mTextCreateOn = (TextView) view;
        // The rating bar is required like the other views, so it must exist in the layout even for
        // entries where the adapter hides it with GONE. A missing id fails injection.
        view = finder.findRequiredView(source, R.id.rating_bar, "field 'mRatingBar'");
        target.mRatingBar = (RatingBar) view;
        view = finder.findRequiredView(source, R.id.text_deal_content, "field 'mTextDealContent'");
        target.mTextDealContent = (TextView) view;
        view = finder.findRequiredView(source, R.id.text_response_content, "field 'mTextResponseContent'");
        target.mTextResponseContent = (TextView) view;
        view = finder.findRequiredView(source, R.id.flow_layout, "field 'mFlowLayout'");
        target.mFlowLayout = (LinearLayout) view;
    }

    public static void reset(ProcessAdapter.ProcessViewHolder4 target) {
        target.mViewLine = null;
        target.mShapedImageView = null;
        target.mTextCreateOn = null;
        target.mRatingBar = null;
        target.mTextDealContent = null;
        target.mTextResponseContent = null;
        target.mFlowLayout = null;
    }
}
