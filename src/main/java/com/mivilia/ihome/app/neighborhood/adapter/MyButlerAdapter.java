/*
 * Shows EmployeeCommentTo comments in a RecyclerView, one row per comment with the author's
 * avatar, name, tag badges, text and creation time. mList, mImageLoader and mContext come from
 * BaseRecycleViewAdapter. onCreateViewHolder inflates the row and ButlerViewHolder binds its views
 * through ButterKnife, after which onBindViewHolder fills them. Avatar taps go to the optional
 * IJumpPerson callback along with the bound comment.
 */
package com.mivilia.ihome.app.neighborhood.adapter;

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
import com.mivilia.ihome.app.home.MainApp;
import com.mivilia.ihome.app.util.ShapedImageView;
import com.mivilia.ihome.module.owner.EmployeeCommentTo;
import com.mivilia.library.utils.DateUtil;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

public class MyButlerAdapter extends BaseRecycleViewAdapter<EmployeeCommentTo, MyButlerAdapter.ButlerViewHolder> {

    private LayoutInflater mInflater;
    private IJumpPerson mIJumpPerson;

    public MyButlerAdapter(Context context) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public IJumpPerson getIJumpPerson() {
        return mIJumpPerson;
    }

    public void setIJumpPerson(IJumpPerson mIJumpPerson) {
        this.mIJumpPerson = mIJumpPerson;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the root's layout_ attributes have no parent to resolve against and
        // are dropped.
        View view = mInflater.inflate(R.layout.llist_common_item, null);
        return new ButlerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ButlerViewHolder viewHolder = (ButlerViewHolder) holder;

        EmployeeCommentTo employeeComment = mList.get(position);

        // Every field is written on each bind, with empty text and the default head image when
        // there is no creator, because recycled holders still show the previous row's values.
        if (employeeComment.getCreatedby() != null) {
            // Passing false tells ImageViewAware not to check the view's actual laid-out size.
            mImageLoader.displayImage(MainApp.getImagePath(employeeComment.getCreatedby().getIcon()),
                    new ImageViewAware(viewHolder.mShapedImageView, false), MainApp.mHeadDefault);
            viewHolder.mTextOwnerName.setText(employeeComment.getCreatedby().getName());
        } else {
            mImageLoader.displayImage("", new ImageViewAware(viewHolder.mShapedImageView, false),
                    MainApp.mHeadDefault);
            viewHolder.mTextOwnerName.setText("");
        }

        // The listener reads the comment back from the tag, so it reports the comment most
        // recently bound to this holder.
        viewHolder.mShapedImageView.setTag(employeeComment);
        viewHolder.mShapedImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIJumpPerson != null)
                    mIJumpPerson.jumpPerson((EmployeeCommentTo) v.getTag());
            }
        });

        viewHolder.mTextContent.setText(employeeComment.getContent());

        if (employeeComment.getCreatedOn() != null) {
            // Shown as year-month-day with 24-hour time down to seconds; a null time clears the
            // text.
            viewHolder.mTextCreateOn.setText(DateUtil.getDateString(employeeComment.getCreatedOn(), "yyyy-MM-dd HH:mm:ss"));
        } else {
            viewHolder.mTextCreateOn.setText("");
        }

        // Old badges are removed first; otherwise each rebind of a recycled row would add to the
        // previous row's badges.
        viewHolder.mLayoutTag.removeAllViews();
        if (employeeComment.getCreatedby() != null) {
            List<String> mTagList = employeeComment.getCreatedby().getTags();
            if (mTagList != null && mTagList.size() > 0) {
                // One LayoutParams object is shared by every badge and gives each a left margin of
                // 8 raw pixels, not dp.
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                param.leftMargin = 8;

                for (String tag : mTagList) {
                    ImageView imageView = new ImageView(mContext);
                    imageView.setLayoutParams(param);
                    // Tags are matched against four fixed labels; a tag that matches none still
                    // adds an ImageView, just without a background.
                    if (TextUtils.equals(tag, "业主")) {
                        imageView.setBackgroundResource(R.drawable.ic_owner);
                    }
                    if (TextUtils.equals(tag, "租户")) {
                        imageView.setBackgroundResource(R.drawable.ic_tenant);
                    }
                    if (TextUtils.equals(tag, "小编")) {
                        imageView.setBackgroundResource(R.drawable.ic_editor);
                    }
                    if (TextUtils.equals(tag, "物业")) {
                        imageView.setBackgroundResource(R.drawable.ic_property);
                    }
                    viewHolder.mLayoutTag.addView(imageView);
                }
            }
        }
    }

    /**
     * Holds the row views; its constructor fills the annotated fields through ButterKnife.inject.
     */
    public class ButlerViewHolder extends RecyclerView.ViewHolder{

        @InjectView(R.id.shape_image_head)
        ShapedImageView mShapedImageView;
        @InjectView(R.id.text_owner_name)
        TextView mTextOwnerName;
        @InjectView(R.id.text_create_on)
        TextView mTextCreateOn;
        @InjectView(R.id.text_content)
        TextView mTextContent;
        @InjectView(R.id.layout_tag)
        LinearLayout mLayoutTag;

        public ButlerViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    /**
     * Receives the comment whose avatar was tapped.
     */
    public interface IJumpPerson {
        void jumpPerson(EmployeeCommentTo employeeComment);
    }
}
