/*
 * Binds the four views of a ProcessViewHolder1 row to its fields by resource id, and reset clears
 * them again. The ids and field types match ProcessViewHolder0 exactly; only the holder type the
 * adapter casts to differs.
 */
package com.mivilia.ihome.app.property.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.util.ShapedImageView;

public class ProcessAdapter$ProcessViewHolder1$$ViewInjector{
    public static void inject(ButterKnife.Finder finder, final ProcessAdapter.ProcessViewHolder1 target, Object source) {
        View view;
        // Each lookup is required: a missing id stops injection with an error naming the quoted
        // field, so list_hist_item_01 must carry all four ids.
        view = finder.findRequiredView(source, R.id.view_line_v, "field 'mViewLine'");
        target.mViewLine = view;
        view = finder.findRequiredView(source, R.id.shape_image_head, "field 'mShapedImageView'");
        target.mShapedImageView = (ShapedImageView) view;
        view = finder.findRequiredView(source, R.id.text_create_on, "field 'mTextCreateOn'");
        target.mTextCreateOn = (TextView) view;
        view = finder.findRequiredView(source, R.id.text_deal_content, "field 'mTextDealContent'");
        target.mTextDealContent = (TextView) view;
    }

    public static void reset(ProcessAdapter.ProcessViewHolder1 target) {
        target.mViewLine = null;
        target.mShapedImageView = null;
        target.mTextCreateOn = null;
        target.mTextDealContent = null;
    }
}
