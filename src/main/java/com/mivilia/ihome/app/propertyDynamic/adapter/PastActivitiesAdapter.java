/*
 * Lists HomeNoticeTo entries as activity cards, each with an optional banner image, a title, a
 * summary, a date and two counters. Tapping a card passes its notice to the OnItemClickListener,
 * if one is set. Rows come from the base adapter's mList, and images are loaded with its
 * mImageLoader. PastActivitiesViewHolder gets its views through ButterKnife.inject.
 */
package com.mivilia.ihome.app.propertyDynamic.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.common.adapter.BaseRecycleViewAdapter;
import com.mivilia.ihome.app.commonInterface.OnItemClickListener;
import com.mivilia.ihome.app.home.MainApp;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.module.notice.HomeNoticeTo;
import com.mivilia.library.utils.DateUtil;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class PastActivitiesAdapter extends BaseRecycleViewAdapter<HomeNoticeTo, PastActivitiesAdapter.PastActivitiesViewHolder> {


    private LayoutInflater mInflater = null;
    private OnItemClickListener<HomeNoticeTo> mOnItemClickListener = null;

    public PastActivitiesAdapter(Context context) {
        super(context);
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);

    }

    public OnItemClickListener<HomeNoticeTo> getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener<HomeNoticeTo> onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflates each card without a parent view group.
        View view = mInflater.inflate(R.layout.list_item_past_activities, null);
        PastActivitiesViewHolder viewHolder = new PastActivitiesViewHolder(view);
        return viewHolder;
    }

    /**
     * Suppresses lint's warning about the string concatenation used with setText below.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PastActivitiesViewHolder viewHolder = (PastActivitiesViewHolder) holder;
        HomeNoticeTo noticeTo = mList.get(position);
        // With an image, the banner is made visible and its height is set to half the screen
        // width; for example, a screen 1080 px wide gives a banner 540 px tall. Visibility is set
        // again on each bind because a recycled holder may still be GONE from a row that had no
        // image.
        if (!TextUtils.isEmpty(noticeTo.getNoticeImage())) {
            viewHolder.mImageActivityIcon.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.mImageActivityIcon.getLayoutParams();
            layoutParams.height = AndTools.getScreenWidthPixels(mContext) / 2;
            viewHolder.mImageActivityIcon.setLayoutParams(layoutParams);

            mImageLoader.displayImage(noticeTo.getNoticeImage(), new ImageViewAware(viewHolder.mImageActivityIcon, false), MainApp.mActivityDefaultIcon);
        } else {
            // GONE also removes the space the banner would take up.
            viewHolder.mImageActivityIcon.setVisibility(View.GONE);
        }

        viewHolder.mTextActivityName.setText(noticeTo.getNoticeTitle());
        viewHolder.mTextActivityDesc.setText(noticeTo.getNoticeAbstract());
        // Only the date part is shown, with no time.
        viewHolder.mTextCreateOn.setText(DateUtil.getDateString(noticeTo.getNoticeDate(), "yyyy-MM-dd"));
        // Both counters are filled from getCommentQty. Adding the number to "" turns it into text,
        // so setText treats it as a string and not as a resource id.
        viewHolder.mTextBrowse.setText("" + noticeTo.getCommentQty());
        viewHolder.mTextComment.setText("" + noticeTo.getCommentQty());
        // The notice is stored as the card's tag, and the listener reads it back from the clicked
        // view. Nothing happens when no listener has been set.
        viewHolder.mLayoutItem.setTag(noticeTo);
        viewHolder.mLayoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick((HomeNoticeTo) v.getTag());
                }
            }
        });

    }


    /**
     * Holds the card's views. They are filled by ButterKnife.inject in the constructor through
     * PastActivitiesAdapter$PastActivitiesViewHolder$$ViewInjector.
     */
    class PastActivitiesViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.image_activity_icon)
        ImageView mImageActivityIcon;        //活动图片
        @InjectView(R.id.text_activity_name)
        TextView mTextActivityName;        //活动名字
        @InjectView(R.id.text_activity_desc)
        TextView mTextActivityDesc;        //活动简介
        @InjectView(R.id.text_browse)
        TextView mTextBrowse;        //浏览
        @InjectView(R.id.text_comment)
        TextView mTextComment;        //评论
        @InjectView(R.id.text_create_on)
        TextView mTextCreateOn;        //发布日期
        @InjectView(R.id.layout_item)
        LinearLayout mLayoutItem;        //条目布局

        PastActivitiesViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }
    }

}
