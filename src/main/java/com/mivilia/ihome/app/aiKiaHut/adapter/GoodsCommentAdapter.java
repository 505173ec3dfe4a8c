/*
 * Binds product comments (StoreItemCommentTo) to RecyclerView rows showing the author's name and
 * avatar, the comment text, its date as yyyy-MM-dd and a row of pictures. The pictures are built
 * as new image views on every bind, sized so four fit across the screen, and loaded through the
 * base adapter's image loader. Tapping a picture hands the comment's whole picture list and the
 * tapped position to the IComment set on the adapter. With none set, taps do nothing.
 */
package com.mivilia.ihome.app.aiKiaHut.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.flexbox.FlexboxLayout;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.common.adapter.BaseRecycleViewAdapter;
import com.mivilia.ihome.app.home.MainApp;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.ShapedImageView;
import com.mivilia.ihome.module.shop.StoreItemCommentTo;
import com.mivilia.library.utils.DateUtil;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class GoodsCommentAdapter extends BaseRecycleViewAdapter<StoreItemCommentTo,GoodsCommentAdapter.GoodsCommentViewHolder> {
    private LayoutInflater mInflater = null;
    private IComment mIComment;
    public GoodsCommentAdapter(Context context) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public IComment getIComment() {
        return mIComment;
    }

    public void setIComment(IComment mIComment) {
        this.mIComment = mIComment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.list_item_goods_comment,null,false);
        return  new GoodsCommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GoodsCommentViewHolder goodsCommentViewHolder = (GoodsCommentViewHolder) holder;
        StoreItemCommentTo commentTo = mList.get(position);
        // A missing user blanks the name and loads an empty uri, so the avatar falls back to the
        // default head options instead of keeping the previous row's picture.
        if (commentTo.getUser() != null) {
            goodsCommentViewHolder.mTextCommentUser.setText(commentTo.getUser().getName());
            mImageLoader.displayImage(MainApp.getImagePath(commentTo.getUser().getIcon()),
                    new ImageViewAware(goodsCommentViewHolder.mShapedImageView), MainApp.mHeadDefault);
        } else {
            goodsCommentViewHolder.mTextCommentUser.setText("");
            mImageLoader
                    .displayImage("", new ImageViewAware(goodsCommentViewHolder.mShapedImageView), MainApp.mHeadDefault);
        }
        // Empty content hides the text view; it is still cleared so nothing stale is left in a
        // reused holder.
        if (!TextUtils.isEmpty(commentTo.getContent())) {
            goodsCommentViewHolder.mTextCommentContent.setVisibility(View.VISIBLE);
            goodsCommentViewHolder.mTextCommentContent.setText(commentTo.getContent());
        } else {
            goodsCommentViewHolder.mTextCommentContent.setVisibility(View.GONE);
            goodsCommentViewHolder.mTextCommentContent.setText("");
        }

        goodsCommentViewHolder.mTextCommentDate
                .setText(DateUtil.getDateTimeFormat("yyyy-MM-dd", commentTo.getCreateOn()));

        // Holders are reused, so the previous comment's pictures are removed before new ones are
        // added; a comment without images ends with an empty layout.
        goodsCommentViewHolder.mFlexboxLayout.removeAllViews();
        if (!TextUtils.isEmpty(commentTo.getImages())) {
            String[] images = commentTo.getImages().split(";");
          // The screen width minus 72dp is split into four equal squares. For example, on a 1080px
          // screen where 72dp is 216px, each picture is (1080 - 216) / 4 = 216px.
          int  width = (AndTools.getScreenWidthPixels(mContext)
                    - AndTools.dp2px(mContext, 72)) / 4;
            int index=-1;
            for (String url : images) {
                index++;
                FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(width, width);
                // Only the first picture sits flush left; each later one gets a 4dp gap.
                if (index > 0) {
                    lp.leftMargin = AndTools.dp2px(mContext, 4);
                } else {
                    lp.leftMargin = 0;
                }
                ShapedImageView shapedImageView = new ShapedImageView(mContext);
                shapedImageView.setLayoutParams(lp);
                shapedImageView.setmRadius(AndTools.dp2px(mContext, 4));
                shapedImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                ShapedImageView imageView = shapedImageView;
                imageView.setmShapeMode(1);
                mImageLoader.displayImage(
                        MainApp.getImagePath(url),
                        new ImageViewAware(imageView, false),
                        MainApp.mActivityDefaultIcon);
                // index changes on each loop pass and cannot be read from the click listener
                // directly, so the full images string and this picture's position travel on the
                // view's tags.
                imageView.setTag(R.id.tag_first, commentTo.getImages());
                imageView.setTag(R.id.tag_second, index);
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (mIComment != null) {
                            // For images "a.jpg;b.jpg;c.jpg", tapping the second picture calls
                            // displayImage with that whole string and 1.
                            mIComment.displayImage((String)view.getTag(R.id.tag_first), (Integer)view.getTag(R.id.tag_second));
                        }
                    }
                });

                goodsCommentViewHolder.mFlexboxLayout.addView(imageView);
            }
        }
    }

    class GoodsCommentViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.shape_image_head)
        ShapedImageView mShapedImageView;
        @InjectView(R.id.text_user)
        TextView mTextCommentUser;
        @InjectView(R.id.text_comment_date)
        TextView mTextCommentDate;
        @InjectView(R.id.text_comment_content)
        TextView mTextCommentContent;
        @InjectView(R.id.flow_layout)
        FlexboxLayout mFlexboxLayout;
        GoodsCommentViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }
    }
    /**
     * Receives the raw semicolon-separated picture string and the zero-based index of the tapped
     * picture; splitting the string is left to the implementer.
     */
    public interface IComment{
        void displayImage(String images, int index);
    }
}
