/*
 * Shows an activity's comments in a RecyclerView, one row per ActivityCommentTo in the base
 * adapter's mList, with avatar, author name, text, date, score and image thumbnails.
 * onCreateViewHolder inflates the row, and ActivityCommentViewHolder fills its fields through
 * ButterKnife. onBindViewHolder then writes one comment into those views and attaches listeners.
 * Deleting and previewing leave the adapter through IOnItemClick and are skipped while no listener
 * is set. Long-pressing the comment text copies it to the system clipboard.
 */
package com.mivilia.ihome.app.activity.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.flexbox.FlexboxLayout;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.common.adapter.BaseRecycleViewAdapter;
import com.mivilia.ihome.app.home.MainApp;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.DialogShowUtils;
import com.mivilia.ihome.app.util.ShapedImageView;
import com.mivilia.ihome.module.activity.ActivityCommentTo;
import com.mivilia.library.emojicon.EmojiconTextView;
import com.mivilia.library.utils.DateUtil;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * 开展活动评论
 */

public class ActivityCommentAdapter extends BaseRecycleViewAdapter<ActivityCommentTo, ActivityCommentAdapter.ActivityCommentViewHolder> {

    private LayoutInflater mLayoutInflater = null;

    /**
     * Callbacks supplied by the owner of the list. delete receives the comment whose delete dialog
     * callback ran. preview receives the tapped thumbnail's index and the comment's full
     * ';'-separated images string.
     */
    public interface IOnItemClick {
        void delete(ActivityCommentTo commentTo);

        void preview(int i, String images);
    }

    private IOnItemClick mIOnItemClick = null;

    public IOnItemClick getIOnItemClick() {
        return mIOnItemClick;
    }

    public void setIOnItemClick(IOnItemClick IOnItemClick) {
        mIOnItemClick = IOnItemClick;
    }

    public ActivityCommentAdapter(Context context) {
        super(context);
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.list_around_detail_item, null);
        return new ActivityCommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ActivityCommentViewHolder mHolder = (ActivityCommentViewHolder) holder;
        ActivityCommentTo commentTo = mList.get(position);
        mHolder.mCommentContent.setText(commentTo.getContent());
        mHolder.mCommentContent.setTextColor(0xFF666666);

        //添加长按复制监听
        mHolder.mCommentContent.setTag(commentTo.getContent());
        // The listener copies the text from the view's tag rather than from a captured comment, so
        // it always copies the content this holder was last bound to.
        mHolder.mCommentContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setText(v.getTag().toString());
                AndTools.showToast(mContext, "已经复制到剪贴板");
                return false;
            }
        });

        // With no comment user, the row shows the default head drawable as its background and an
        // empty name. Otherwise the icon path is resolved by MainApp.getImagePath and loaded with
        // the MainApp.mNeigDefaultHead options.
        if (commentTo.getCommentUser() != null) {
            mHolder.mCommentUser.setText(commentTo.getCommentUser().getName());

            String url = MainApp.getImagePath(commentTo.getCommentUser().getIcon());
            mImageLoader.displayImage(url, new ImageViewAware(mHolder.mCommentHeadImage, false), MainApp.mNeigDefaultHead);
        } else {
            mHolder.mCommentHeadImage.setBackgroundResource(R.drawable.default_head_image_icon);
            mHolder.mCommentUser.setText("");
        }

        //是否是当前用户
        if (commentTo.getCommentUser() != null && TextUtils.equals(commentTo.getCommentUser().getSid(), mUserHelper.getSid())) {
            // The delete label is visible only when the author's sid equals the sid held by
            // mUserHelper, and only if the author is non-null. Both branches set the visibility,
            // so a recycled row never keeps the previous comment's state.
            mHolder.mTextCommentDelete.setVisibility(View.VISIBLE);
        } else {
            mHolder.mTextCommentDelete.setVisibility(View.GONE);
        }

        // The comment is stored on the label, so the click listener and the dialog callback read
        // the item that was bound when the click happens.
        mHolder.mTextCommentDelete.setTag(commentTo);
        mHolder.mTextCommentDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // With no IOnItemClick set, tapping delete does nothing. Otherwise the dialog from
                // DialogShowUtils.customDeleteDialog is shown, and only its callback passes the
                // tagged comment to delete.
                if (mIOnItemClick != null) {
                    DialogShowUtils.customDeleteDialog(mContext, new DialogShowUtils.Call() {
                        @Override
                        public void callback() {
                            ActivityCommentTo commentTo = (ActivityCommentTo) v.getTag();
                            mIOnItemClick.delete(commentTo);
                        }
                    });
                }
            }
        });

        //评论时间
        mHolder.mCommentTime.setText(DateUtil.getDateString(commentTo.getCreatedOn(), "yyyy-MM-dd"));

        //评分
        mHolder.mRatingBar01.setRating(commentTo.getScore());
        // Thumbnails are rebuilt on every bind from the comment's images string; a null or empty
        // string leaves the container empty.
        addImageView(mHolder.mFlowLayout, commentTo.getImages());
    }

    /**
     * Adds one rounded, square, fixed-size ShapedImageView for each ';'-separated path. The side
     * length is one fifth of the screen width minus 84 dp: if that width comes to 900 px, each
     * thumbnail is 180 by 180. flag is the thumbnail's index; the first thumbnail gets no left
     * margin and later ones get 5 dp. String.split drops trailing empty entries, so "a.jpg;b.jpg;"
     * gives two thumbnails.
     */
    private void addImageView(LinearLayout linearLayout, String images) {
        // Holders are recycled, so without this clear, thumbnails from an earlier comment would
        // stay in the row next to the new ones.
        linearLayout.removeAllViews();
        if (!TextUtils.isEmpty(images)) {
            final String[] split = images.split(";");
            int width = AndTools.getScreenWidthPixels(mContext) - AndTools.dp2px(mContext, 84.0f);
            int flag = -1;
            for (String value : split) {
                FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(width / 5, width / 5);
                flag += 1;
                if (flag == 0) {
                    params.leftMargin = AndTools.dp2px(mContext, 0.0f);
                } else {
                    params.leftMargin = AndTools.dp2px(mContext, 5.0f);
                }

                ShapedImageView imageView = new ShapedImageView(mContext);
                imageView.setmRadius(AndTools.dp2px(mContext, 5.0f));
                imageView.setLayoutParams(params);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setmShapeMode(1);

                String url = MainApp.getImagePath(value);
                mImageLoader.displayImage(url, new ImageViewAware(imageView, false), MainApp.mMessageDefaultIcon);
                // The index and the full images string are kept as view tags. A tap on the second
                // thumbnail of "a.jpg;b.jpg" therefore calls preview(1, "a.jpg;b.jpg").
                imageView.setTag(R.id.tag_first, flag);
                imageView.setTag(R.id.tag_second, images);
                linearLayout.addView(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int tag = (int) v.getTag(R.id.tag_first);
                        String images = (String) v.getTag(R.id.tag_second);
                        if (mIOnItemClick != null) {
                            mIOnItemClick.preview(tag, images);
                        }
                    }
                });
            }
        }
    }

    /**
     * Holds one comment row's views. The constructor fills each field through ButterKnife.inject
     * from the layout id on its annotation.
     */
    class ActivityCommentViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.comment_head_image)
        ShapedImageView mCommentHeadImage;
        @InjectView(R.id.comment_user)
        TextView mCommentUser;
        @InjectView(R.id.comment_emojiconTextView)
        EmojiconTextView mCommentContent;
        @InjectView(R.id.comment_time)
        TextView mCommentTime;
        @InjectView(R.id.text_comment_delete)
        TextView mTextCommentDelete;
        @InjectView(R.id.rb_rate01)
        RatingBar mRatingBar01;
        @InjectView(R.id.flow_layout)
        LinearLayout mFlowLayout;

        ActivityCommentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

}
