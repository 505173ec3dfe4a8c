/*
 * Binds the six views of a ProcessViewHolder2 row by resource id: the shared line, avatar, time
 * and status views, plus a response text and an image container cast to LinearLayout. inject must
 * run before the adapter binds the row, because the bind methods write straight into these fields.
 * reset nulls all six.
 */
package com.mivilia.ihome.app.property.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.util.ShapedImageView;

public class ProcessAdapter$ProcessViewHolder2$$ViewInjector{
    public static void inject(ButterKnife.Finder finder, final ProcessAdapter.ProcessViewHolder2 target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.view_line_v, "field 'mViewLine'");
        target.mViewLine = view;
        view = finder.findRequiredView(source, R.id.shape_image_head, "field 'mShapedImageView'");
        target.mShapedImageView = (ShapedImageView) view;
        view = finder.findRequiredView(source, R.id.text_create_on, "field 'mTextCreateOn'");
        target.mTextCreateOn = (TextView) view;
        view = finder.findRequiredView(source, R.id.text_deal_content, "field 'mTextDealContent'");
        target.mTextDealContent = (TextView) view;
        view = finder.findRequiredView(source, R.id.text_response_content, "field 'mTextResponseContent'");
        target.mTextResponseContent = (TextView) view;
        // The flow_layout view is cast to LinearLayout, so the layout must declare it as that type
        // or a subclass, or the cast throws.
        view = finder.findRequiredView(source, R.id.flow_layout, "field 'mFlowLayout'");
        target.mFlowLayout = (LinearLayout) view;
    }

    public static void reset(ProcessAdapter.ProcessViewHolder2 target) {
        target.mViewLine = null;
        target.mShapedImageView = null;
        target.mTextCreateOn = null;
        target.mTextDealContent = null;
        target.mTextResponseContent = null;
        target.mFlowLayout = null;
    }
}
