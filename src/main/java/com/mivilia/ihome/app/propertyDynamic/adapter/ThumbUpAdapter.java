/*
 * Shows a RecyclerView list of EmployeeGoodTo entries, each row giving the avatar, name, tag icons
 * and time of one like. onCreateViewHolder inflates the row and PraiseListViewHolder binds its
 * views. onBindViewHolder fills them from the entry's creator and creation time. A tap on the
 * avatar hands the entry to the optional IJumpPerson listener set through setIJumpPerson.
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
import com.mivilia.ihome.module.owner.EmployeeGoodTo;
import com.mivilia.library.utils.DateUtil;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

public class ThumbUpAdapter extends BaseRecycleViewAdapter<EmployeeGoodTo, ThumbUpAdapter.PraiseListViewHolder> {
    private LayoutInflater mInflater = null;
    /**
     * Optional: while it is null, avatar taps do nothing.
     */
    private IJumpPerson mIJumpPerson;

    public IJumpPerson getIJumpPerson() {
        return mIJumpPerson;
    }

    public void setIJumpPerson(IJumpPerson mIJumpPerson) {
        this.mIJumpPerson = mIJumpPerson;
    }

    public ThumbUpAdapter(Context context) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent the inflater ignores the root's layout_ attributes from the XML.
        View view = mInflater.inflate(R.layout.list_praise_item, null);
        return new PraiseListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final EmployeeGoodTo employeeGoodTo = mList.get(position);
        final PraiseListViewHolder viewHolder = (PraiseListViewHolder) holder;
        // Rows are recycled, so the tag icons of the previous binding are removed before new ones
        // are added. This also leaves the tag row empty when there is no creator.
        viewHolder.mLayoutTags.removeAllViews();
        // Without a creator the avatar falls back to mHeadDefault through an empty URI and the
        // name is cleared.
        if (employeeGoodTo.getCreatedby() != null) {
            mImageLoader.displayImage(MainApp.getImagePath(employeeGoodTo.getCreatedby().getIcon()), new ImageViewAware(viewHolder.mShapedImageView, false), MainApp.mHeadDefault);

            viewHolder.mTextOwnerName.setText(employeeGoodTo.getCreatedby().getName());
            List<String> mTagList = employeeGoodTo.getCreatedby().getTags();
            if (mTagList != null && mTagList.size() > 0) {
                // One params object serves every icon in this row, each with a left margin of 8
                // pixels, not dp.
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                param.leftMargin = 8;
                for (String tag : mTagList) {
                    ImageView mImageView = new ImageView(mContext);
                    mImageView.setLayoutParams(param);

                    // Tags are matched by exact string against four known values, each mapped to
                    // its icon. A tag matching none of them still adds an ImageView, just without
                    // a background.
                    if (TextUtils.equals(tag, "业主")) {
                        mImageView.setBackgroundResource(R.drawable.ic_owner);
                    }
                    if (TextUtils.equals(tag, "租户")) {
                        mImageView.setBackgroundResource(R.drawable.ic_tenant);
                    }
                    if (TextUtils.equals(tag, "小编")) {
                        mImageView.setBackgroundResource(R.drawable.ic_editor);
                    }
                    if (TextUtils.equals(tag, "物业")) {
                        mImageView.setBackgroundResource(R.drawable.ic_property);
                    }
                    viewHolder.mLayoutTags.addView(mImageView);
                }
            }
        } else {
            mImageLoader.displayImage("", new ImageViewAware(viewHolder.mShapedImageView, false), MainApp.mHeadDefault);
            viewHolder.mTextOwnerName.setText("");
        }
        // The listener reads the entry from this tag, so a tap reports what the holder currently
        // shows.
        viewHolder.mShapedImageView.setTag(employeeGoodTo);
        viewHolder.mShapedImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIJumpPerson != null) {
                    mIJumpPerson.jumpPerson((EmployeeGoodTo) v.getTag());
                }
            }
        });
        // The time is shown to the second. A null time clears the field, so a recycled row shows
        // no stale value.
        if (employeeGoodTo.getCreatedOn() != null) {
            viewHolder.mTextCreateOn.setText(DateUtil.getDateString(employeeGoodTo.getCreatedOn(), "yyyy-MM-dd HH:mm:ss"));
        } else {
            viewHolder.mTextCreateOn.setText("");
        }

    }

    /**
     * Receives the entry whose avatar was tapped.
     */
    public interface IJumpPerson {
        void jumpPerson(EmployeeGoodTo employeeGoodTo);
    }


    public class PraiseListViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.shape_image_head)
        ShapedImageView mShapedImageView;

        @InjectView(R.id.text_owner_name)
        TextView mTextOwnerName;

        @InjectView(R.id.text_create_on)
        TextView mTextCreateOn;

        @InjectView(R.id.layout_tag)
        LinearLayout mLayoutTags;

        /**
         * Private, yet the outer adapter can still call it, since it is a nested member class.
         */
        private PraiseListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }
}
