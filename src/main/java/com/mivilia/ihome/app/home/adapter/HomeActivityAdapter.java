/*
 * Renders ActivityTo items as full-width cards in a RecyclerView. Each bind sizes the card from
 * the screen width and loads the first image path through the inherited mImageLoader. It fills the
 * title as "#title#", a date range and a price, and stores the item in the card's tag. The card's
 * click handler reads that tag and passes the item to the listener set through
 * setOnItemClickListener; when no listener is set, clicks do nothing.
 */
package com.mivilia.ihome.app.home.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.common.adapter.BaseRecycleViewAdapter;
import com.mivilia.ihome.app.commonInterface.OnItemClickListener;
import com.mivilia.ihome.app.home.MainApp;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.ShapedImageView;
import com.mivilia.ihome.module.activity.ActivityTo;
import com.mivilia.library.utils.DateUtil;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class HomeActivityAdapter extends BaseRecycleViewAdapter<ActivityTo,HomeActivityAdapter.HomeViewHolder> {

    private LayoutInflater mLayoutInflater = null;
    /**
     * May stay null; the click handler checks it on every click, so it can be set or replaced
     * after binding.
     */
    private OnItemClickListener<ActivityTo> mOnItemClickListener;

    public HomeActivityAdapter(Context context) {
        super(context);
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public OnItemClickListener<ActivityTo> getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener<ActivityTo> onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup mHomeActivityLayout, int position) {
        View view = mLayoutInflater.inflate(R.layout.item_home_card, null);
        return new HomeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        HomeViewHolder mHomeViewHolder = (HomeViewHolder) viewHolder;
        ActivityTo mActivityTo = mList.get(i);
        // Layout params are rebuilt on every bind, so the card size follows the current screen
        // width.
        mHomeViewHolder.mCardView.setLayoutParams(getLayoutParam());
        // Only the first entry of a ";"-separated image list is shown; a value with no ";" yields
        // a one-element array holding the whole string.
        String[] paths = mActivityTo.getImage().split(";");
        mImageLoader.displayImage(MainApp
                .getImagePath(paths[0]), new ImageViewAware(mHomeViewHolder.mImageHomeIcon), MainApp.mActivityDefaultIcon);
        mHomeViewHolder.mAutoResizeTextView.setText("#"+mActivityTo.getTitle()+"#");
        // Both dates are needed for the range. Clearing the text otherwise stops a recycled holder
        // from showing the previous item's dates.
        if (mActivityTo.getStartDate() != null && mActivityTo.getEndDate() != null) {
            mHomeViewHolder.mTextActivityTime
                    .setText(DateUtil.getDateString(mActivityTo.getStartDate(), "yyyy年MM月dd日")
                            + "－" + DateUtil.getDateString(mActivityTo.getEndDate(), "yyyy年MM月dd日"));
        } else {
            mHomeViewHolder.mTextActivityTime.setText("");
        }
        
        // A null cost, or one whose string form is exactly "0.00", shows "免费" (free) instead of a
        // price.
        if (mActivityTo.getCost() != null && !TextUtils.equals(mActivityTo.getCost().toString(), "0.00")) {
        	 SpannableString costString = new SpannableString("￥"+mActivityTo.getCost());
        	 int strLen = costString.length();
        	 // The sign is drawn at 14 dip, the digits up to the last two characters at 24 dip,
        	 // and the last two characters at 14 dip. Example: "￥12.50" has length 6, giving [0,1)
        	 // at 14, "12." in [1,4) at 24, and "50" in [4,6) at 14.
        	 costString.setSpan(new AbsoluteSizeSpan(14, true), 0, 1, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE); 
        	 costString.setSpan(new AbsoluteSizeSpan(24, true), 1, strLen-2, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        	 costString.setSpan(new AbsoluteSizeSpan(14, true), strLen-2, strLen, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        	 mHomeViewHolder.mTextActivityCost.setText(costString);
        } else {
            mHomeViewHolder.mTextActivityCost.setText("免费");
        }
        // The click handler reads the item from the view's tag rather than capturing it, so it
        // always sees the item from the latest bind.
        mHomeViewHolder.mCardView.setTag(mActivityTo);
        mHomeViewHolder.mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick((ActivityTo) v.getTag());
                }
            }
        });
    }

    /**
     * Width is the screen width minus 8 dp on each side, and height is 9/16 of the width. Example:
     * on a 1080 px screen where 16 dp converts to 48 px, the card is 1032 px wide and 1032*9/16 =
     * 580 px high after integer division.
     */
    private LinearLayout.LayoutParams getLayoutParam() {
        int width = AndTools.getScreenWidthPixels(mContext) - AndTools
                .dp2px(mContext, 8 * 2);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, width * 9 / 16);
        param.leftMargin = AndTools.dp2px(mContext, 8);
        param.topMargin = AndTools.dp2px(mContext, 8);
        return param;
    }

    /**
     * Looks up the card's child views once per inflated item; onBindViewHolder only writes into
     * them.
     */
    class HomeViewHolder extends RecyclerView.ViewHolder {
        private TextView mAutoResizeTextView;
        private TextView mTextActivityTime;
        private TextView mTextActivityCost;
        private CardView mCardView;
        private ShapedImageView mImageHomeIcon;

        HomeViewHolder(View mHomeActivityLayout) {
            super(mHomeActivityLayout);
            this.mCardView = (CardView) mHomeActivityLayout.findViewById(R.id.card_view);
            this.mAutoResizeTextView = (TextView) mHomeActivityLayout.findViewById(R
                    .id.text_home_activity_name);
            this.mTextActivityTime = (TextView) mHomeActivityLayout.findViewById(R.id
                    .text_home_activity_time);
            this.mTextActivityCost = (TextView) mHomeActivityLayout.findViewById(R.id
                    .text_home_activity_price);
            this.mImageHomeIcon = (ShapedImageView) mHomeActivityLayout.findViewById(R.id
                    .image_home_activity);
        }
    }
}
