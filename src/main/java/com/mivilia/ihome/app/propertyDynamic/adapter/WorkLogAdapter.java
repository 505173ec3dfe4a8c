/*
 * Renders a timeline of UserWorkLogTo entries in a RecyclerView. Each row shows the author's
 * avatar, the name with the job, the time, the log text and a flow of image thumbnails.
 * onCreateViewHolder inflates the row, WorkLogViewHolder binds its views, and onBindViewHolder
 * fills them, rebuilding the thumbnails on every bind. Tapping a thumbnail opens
 * PictureShowActivity with the full image list and the tapped index.
 */
package com.mivilia.ihome.app.propertyDynamic.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.flexbox.FlexboxLayout;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.common.PictureShowActivity;
import com.mivilia.ihome.app.common.adapter.BaseRecycleViewAdapter;
import com.mivilia.ihome.app.home.MainApp;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.ShapedImageView;
import com.mivilia.ihome.module.owner.UserWorkLogTo;
import com.mivilia.library.utils.DateUtil;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.LinkedHashMap;
import java.util.Map;

public class WorkLogAdapter extends BaseRecycleViewAdapter<UserWorkLogTo, WorkLogAdapter.WorkLogViewHolder> {
    private LayoutInflater mInflater = null;

    public WorkLogAdapter(Context context) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent the inflater ignores the root's layout_ attributes.
        View view = mInflater.inflate(R.layout.list_work_log_item, null);
        return new WorkLogViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WorkLogViewHolder viewHolder = (WorkLogViewHolder) holder;
        UserWorkLogTo workLogTo = mList.get(position);

        // The first row hides both connector lines: mViewLine is GONE and takes no space, while
        // mViewLine2 is INVISIBLE and keeps its space. Other rows show both lines, which also
        // undoes the hiding on a recycled holder.
        if (position == 0) {
            viewHolder.mViewLine.setVisibility(View.GONE);
            viewHolder.mViewLine2.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.mViewLine.setVisibility(View.VISIBLE);
            viewHolder.mViewLine2.setVisibility(View.VISIBLE);
        }
        // Reset on every bind, because a row without an author widens the stroke to 2 and the
        // holder may be reused.
        viewHolder.mShapedImageViewHead.setmStrokeWidth(1);
        viewHolder.mShapedImageViewHead.setmStrokeColor(0xFFE6E6E6);
		if (workLogTo.getCreatedby() != null) {
            mImageLoader.displayImage(MainApp.getImagePath(workLogTo.getCreatedby().getIcon()), new ImageViewAware(viewHolder.mShapedImageViewHead, false), MainApp.mHeadDefault);
            // The text is name, then the job in parentheses. Only the name characters get 14 dip
            // and the dark color: a name of length 3 gets both spans over indices 0 to 3, and the
            // job part keeps the view's own style.
            SpannableString spannable = new SpannableString(workLogTo.getCreatedby().getName() + "(" + workLogTo.getCreatedby().getJob() + ")");
            spannable.setSpan(new AbsoluteSizeSpan(14, true), 0, workLogTo.getCreatedby().getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(0xFF333333), 0, workLogTo.getCreatedby().getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.mTextOwnerName.setText(spannable);
		} else {
            viewHolder.mShapedImageViewHead.setmStrokeWidth(2);
			viewHolder.mTextOwnerName.setText("");
            mImageLoader.displayImage("", new ImageViewAware(viewHolder.mShapedImageViewHead, false), MainApp.mHeadDefault);
        }

        // The time is shown to the minute.
        viewHolder.mTextCreateOn.setText(DateUtil.getDateString(workLogTo.getCreatedOn(), "yyyy-MM-dd HH:mm"));
		viewHolder.mTextDealContent.setText(workLogTo.getLogText());

        // Thumbnails are added on each bind, so the old ones must be removed first.
        viewHolder.mFlowLayout.removeAllViews();
        // With a source map the flow is shown, even if it ends up empty because there is no image
        // entry. Without a source map it is hidden.
        if (workLogTo.getSourceMap() != null) {
            viewHolder.mFlowLayout.setVisibility(View.VISIBLE);
            Map<String, String> map = workLogTo.getSourceMap();

            // The cast requires the map to be a LinkedHashMap; any other Map type throws
            // ClassCastException here.
            LinkedHashMap<String, String> linkedHashMap = (LinkedHashMap<String, String>) map;
            if (linkedHashMap.get("image") != null && !TextUtils.isEmpty(linkedHashMap.get("image"))) {
                final String images = linkedHashMap.get("image");
                // The image value is a ';'-separated list of paths, e.g. "a.jpg;b.jpg" yields two
                // thumbnails with indices 0 and 1.
                String[] path = images.split(";");
                // Counts thumbnails from 0. It is incremented before use, so it starts at -1.
                int position2 = -1;
                // The available width is the screen width minus 108 dp, and each thumbnail is a
                // square a quarter of that wide. E.g. if the screen is 1080 px and 108 dp comes to
                // 324 px, the width is 756 and each square is 189 px.
                int width = AndTools.getScreenWidthPixels(mContext) - AndTools.dp2px(mContext, 108f);
                for (String imagePath : path) {
                    position2++;
                    // One params object per thumbnail, so the first keeps its zero margin.
                    FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(width / 4, width / 4);
                    if (position2 == 0) {
                        params.leftMargin = AndTools.dp2px(mContext, 0f);
                    } else {
                        params.leftMargin = AndTools.dp2px(mContext, 4f);
                    }
                    ShapedImageView shapedImageView = new ShapedImageView(mContext);
                    // Corner radius of 4 dp, with FIT_XY stretching the image to fill the square.
                    shapedImageView.setmRadius(AndTools.dp2px(mContext, 4f));
                    shapedImageView.setLayoutParams(params);
                    shapedImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    shapedImageView.setmShapeMode(1);
                    // mMessageDefaultIcon shows until the image loads.
                    mImageLoader.displayImage(MainApp.getImagePath(imagePath), new ImageViewAware(shapedImageView, false), MainApp.mMessageDefaultIcon);
                    viewHolder.mFlowLayout.addView(shapedImageView);
                    // A tap opens PictureShowActivity with the whole ';'-separated string as
                    // "path" and the index stored here as "index".
                    // Each thumbnail carries its own index (set on the container, every tap opened the last).
                    shapedImageView.setTag(R.id.tag_first, images);
                    shapedImageView.setTag(R.id.tag_second, position2);
                    shapedImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, PictureShowActivity.class);
                            intent.putExtra("path", (String) v.getTag(R.id.tag_first));
                            intent.putExtra("index", (int) v.getTag(R.id.tag_second));
                            mContext.startActivity(intent);
                        }
                    });
                }
            }
        } else {
            viewHolder.mFlowLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Package-private; the constructor fills its fields through ButterKnife.inject.
     */
    class WorkLogViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.view_line)
        View mViewLine;

        @InjectView(R.id.shape_image_head)
        ShapedImageView mShapedImageViewHead;

        @InjectView(R.id.text_owner_name)
        TextView mTextOwnerName;

        @InjectView(R.id.text_create_on)
        TextView mTextCreateOn;

        @InjectView(R.id.text_deal_content)
        TextView mTextDealContent;

        @InjectView(R.id.flow_layout)
        FlexboxLayout mFlowLayout;

        @InjectView(R.id.line_v)
        View mViewLine2;

        WorkLogViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }
}
