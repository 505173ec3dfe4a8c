/*
 * Renders a list of EmployeeCommentTo rows, each showing the commenter's avatar and name, the
 * comment text, its timestamp and a row of role badges built from the commenter's tags. Rows are
 * read from the base adapter's mList, and images are loaded with its mImageLoader.
 * CommentViewHolder gets its views through ButterKnife.inject. Tapping the avatar passes that
 * row's comment to the IJumpPerson set on the adapter, if there is one.
 */
package com.mivilia.ihome.app.propertyDynamic.adapter;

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

public class CommentAdapter extends BaseRecycleViewAdapter<EmployeeCommentTo, CommentAdapter.CommentViewHolder> {


    private LayoutInflater mInflater;
    private IJumpPerson mIJumpPerson;

    public CommentAdapter(Context context) {
        super(context);
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
    }

    public IJumpPerson getIJumpPerson() {
        return mIJumpPerson;
    }

    public void setIJumpPerson(IJumpPerson IJumpPerson) {
        this.mIJumpPerson = IJumpPerson;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflates each row without a parent view group.
        View view = mInflater.inflate(R.layout.llist_common_item, null);
        CommentViewHolder viewHolder = new CommentViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommentViewHolder viewHolder = (CommentViewHolder) holder;
        // position must be within mList. The row's comment is read directly from the base
        // adapter's list.
        EmployeeCommentTo mTo = mList.get(position);
        if (mTo.getCreatedby() != null) {
            // Passing false to ImageViewAware tells the image loader not to use the view's
            // measured size.
            mImageLoader.displayImage(MainApp.getImagePath(mTo.getCreatedby().getIcon()), new ImageViewAware(viewHolder.mShapedImageView, false), MainApp.mHeadDefault);
            viewHolder.mTextOwnerName.setText(mTo.getCreatedby().getName());
        } else {
            // When there is no creator, displayImage is still called on the same view, with an
            // empty uri, so a request left on a recycled holder is replaced. The name is also
            // cleared.
            mImageLoader.displayImage("", new ImageViewAware(viewHolder.mShapedImageView, false), MainApp.mHeadDefault);
            viewHolder.mTextOwnerName.setText("");
        }
        // The comment is stored as the avatar's tag, and the listener reads it back from the
        // clicked view. A new listener is set on every bind.
        viewHolder.mShapedImageView.setTag(mTo);
        viewHolder.mShapedImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIJumpPerson != null) {
                    // Does nothing when no IJumpPerson has been set.
                    mIJumpPerson.jumpPerson((EmployeeCommentTo) v.getTag());
                }
            }
        });
        viewHolder.mTextContent.setText(mTo.getContent());
        if (mTo.getCreatedOn() != null) {
            // Formats the creation time to the second. A null time leaves the field empty.
            viewHolder.mTextCreateOn.setText(DateUtil.getDateString(mTo.getCreatedOn(), "yyyy-MM-dd HH:mm:ss"));
        } else {
            viewHolder.mTextCreateOn.setText("");
        }

        //刷新标签
        viewHolder.mLayoutTag.removeAllViews();
        if (mTo.getCreatedby() != null) {
            List<String> mTagList = null;
            mTagList = mTo.getCreatedby().getTags();
            if (mTagList != null && mTagList.size() > 0) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The left margin of 8 is in pixels, with no dp conversion, and one LayoutParams
                // object is shared by all badges in the row.
                params.leftMargin = 8;

                // Each tag adds one ImageView. Only the four known tag names get a background
                // image; any other tag still adds a view with no background. Example: tags 业主 and
                // 租户 give two badges, owner then tenant.
                for (String s : mTagList) {
                    ImageView image = new ImageView(mContext);
                    image.setLayoutParams(params);
                    if (TextUtils.equals(s, "业主")) {
                        image.setBackgroundResource(R.drawable.ic_owner);
                    }
                    if (TextUtils.equals(s, "租户")) {
                        image.setBackgroundResource(R.drawable.ic_tenant);
                    }
                    if (TextUtils.equals(s, "小编")) {
                        image.setBackgroundResource(R.drawable.ic_editor);
                    }
                    if (TextUtils.equals(s, "物业")) {
                        image.setBackgroundResource(R.drawable.ic_property);
                    }
                    viewHolder.mLayoutTag.addView(image);
                }
            }
        }


    }


    /**
     * The fields are not private because CommentAdapter$CommentViewHolder$$ViewInjector assigns
     * them directly.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.shape_image_head)        //头像
                ShapedImageView mShapedImageView;
        @InjectView(R.id.text_owner_name)        //用户名称
                TextView mTextOwnerName;
        @InjectView(R.id.text_create_on)        //评论时间
                TextView mTextCreateOn;
        @InjectView(R.id.text_content)        //内容
                TextView mTextContent;
        @InjectView(R.id.layout_tag)
        LinearLayout mLayoutTag;

        public CommentViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }
    }


    /**
     * Set through setIJumpPerson. It receives the comment whose avatar was tapped.
     */
    public interface IJumpPerson {
        void jumpPerson(EmployeeCommentTo employeeCommentTo);
    }
}
