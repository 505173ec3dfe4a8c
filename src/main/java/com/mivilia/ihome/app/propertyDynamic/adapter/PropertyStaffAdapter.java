/*
 * Fills a RecyclerView list of EmployeeTo entries with one staff card per row, ranked by list
 * position. onCreateViewHolder inflates the card, and PropertyStaffViewHolder binds and styles its
 * views. onBindViewHolder then writes the avatar, name, job, phone, like count and rank badge for
 * the row. Taps on the like count and on the card report through the optional IThumbUp listener
 * set with setIThumbUp, reading their item back from view tags written during the same bind. A tap
 * on the phone number opens the dialer directly.
 */
package com.mivilia.ihome.app.propertyDynamic.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.common.adapter.BaseRecycleViewAdapter;
import com.mivilia.ihome.app.home.MainApp;
import com.mivilia.ihome.app.util.ShapedImageView;
import com.mivilia.ihome.module.owner.EmployeeTo;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class PropertyStaffAdapter extends BaseRecycleViewAdapter<EmployeeTo, PropertyStaffAdapter.PropertyStaffViewHolder> {
    /**
     * Created once from the constructor's context and reused for every card.
     */
    private LayoutInflater mInflater = null;

    public PropertyStaffAdapter(Context context) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Optional: while it is null, taps on the like count and on the card do nothing.
     */
    private IThumbUp mIThumbUp;

    public IThumbUp getIThumbUp() {
        return mIThumbUp;
    }

    public void setIThumbUp(IThumbUp mIThumbUp) {
        this.mIThumbUp = mIThumbUp;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent the inflater ignores the root's layout_ attributes, so the card's own
        // layout_width and layout_height from the XML are not applied.
        View view = mInflater.inflate(R.layout.list_prperty_staff_item, null);
        return new PropertyStaffViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PropertyStaffViewHolder mHolder = (PropertyStaffViewHolder) holder;
        final EmployeeTo employeeTo = mList.get(position);
        mHolder.mTextOwnerName.setText(employeeTo.getEmployee().getName());

        // Positions 0 to 2 get the mHeadDefault1 placeholder and all later ones get mHeadDefault
        // while the image loads.
        if (position <= 2) {
            mImageLoader.displayImage(MainApp.getImagePath(employeeTo.getEmployee().getIcon()), new ImageViewAware(mHolder.mShapedImageView, false), MainApp.mHeadDefault1);
        } else {
            mImageLoader.displayImage(MainApp.getImagePath(employeeTo.getEmployee().getIcon()), new ImageViewAware(mHolder.mShapedImageView, false), MainApp.mHeadDefault);

        }
        // The list order is the ranking. Positions 0, 1 and 2 get a ring behind the avatar and a
        // medal drawable with empty text, and every later row shows its one-based rank, e.g.
        // position 3 shows "No.4". Each branch sets both the ring and the badge, because a
        // recycled holder keeps whatever the last binding left.
        if (position == 0) {
            mHolder.mLayoutShape.setBackgroundResource(R.drawable.shape_ring_first);
            mHolder.mTextSort.setBackgroundResource(R.drawable.vector_drawable_no_one);
            mHolder.mTextSort.setText("");
        } else if (position == 1) {
            mHolder.mLayoutShape.setBackgroundResource(R.drawable.shape_ring_second);
            mHolder.mTextSort.setBackgroundResource(R.drawable.vector_drawable_no_two);
            mHolder.mTextSort.setText("");
        } else if (position == 2) {
            mHolder.mLayoutShape.setBackgroundResource(R.drawable.shape_ring_third);
            mHolder.mTextSort.setBackgroundResource(R.drawable.vector_drawable_no_three);
            mHolder.mTextSort.setText("");
        } else {
            mHolder.mLayoutShape.setBackgroundColor(0);
            mHolder.mTextSort.setBackgroundResource(0);
            // Clearing the resource and then the color leaves the badge with a transparent
            // background, so only the rank text shows.
            mHolder.mTextSort.setBackgroundColor(0);
            mHolder.mTextSort.setText("No." + (position + 1));
        }
        mHolder.mTextJob.setText(employeeTo.getEmployee().getJob());
        mHolder.mTextOwnerPhone.setText(employeeTo.getEmployee().getPhone());
        // Concatenating with "" turns the count into text.
        mHolder.mTextLikeNumber.setText(employeeTo.getGoodCount() + "");
        // The icon below the count is red when the entry is liked and grey otherwise.
        if (employeeTo.isGood()) {
            mHolder.mTextLikeNumber.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.btn_like_red);
        } else {
            mHolder.mTextLikeNumber.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.btn_like_grey);
        }
        // The listener reads the item from this tag, so a tap reports the entry bound to the
        // holder at that moment.
        mHolder.mTextLikeNumber.setTag(employeeTo);
        mHolder.mTextLikeNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIThumbUp != null) {
                    mIThumbUp.thumbUp((EmployeeTo) view.getTag());
                }
            }
        });

        // Two distinct tag ids let the card carry both the position and the item. The position is
        // boxed as an Integer here and unboxed again in the listener.
        mHolder.mFrameLayout.setTag(R.id.tag_first, position);
        mHolder.mFrameLayout.setTag(R.id.tag_second, employeeTo);
        mHolder.mFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIThumbUp != null) {
                    mIThumbUp.onItemClickLister((int) v.getTag(R.id.tag_first), (EmployeeTo) v.getTag(R.id.tag_second));
                }
            }
        });

        mHolder.mTextOwnerPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials only when the employee and a non-empty phone are present. ACTION_DIAL
                // opens the dialer with the number filled in and does not place the call.
                if (employeeTo.getEmployee() != null && !TextUtils.isEmpty(employeeTo.getEmployee().getPhone())) {
                    mContext.startActivity(new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + employeeTo.getEmployee().getPhone())));
                }
            }
        });

    }

    /**
     * Callbacks for the list's host: thumbUp fires for a tap on the like count, and
     * onItemClickLister fires for a tap on the card, with its position.
     */
    public interface IThumbUp {
        void thumbUp(EmployeeTo employeeTo);

        void onItemClickLister(int pos, EmployeeTo employeeTo);
    }

    public class PropertyStaffViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.shape_image_head)
        ShapedImageView mShapedImageView;

        @InjectView(R.id.text_owner_name)
        TextView mTextOwnerName;

        @InjectView(R.id.text_owner_phone)
        TextView mTextOwnerPhone;

        @InjectView(R.id.text_like_number)
        TextView mTextLikeNumber;

        @InjectView(R.id.layout_shape)
        RelativeLayout mLayoutShape;

        @InjectView(R.id.text_sort)
        TextView mTextSort;

        @InjectView(R.id.text_job)
        TextView mTextJob;

        @InjectView(R.id.frame_layout)
        FrameLayout mFrameLayout;


        public PropertyStaffViewHolder(View itemView) {
            super(itemView);
            // Must run first, since the fields stay null until ButterKnife fills them.
            ButterKnife.inject(this, itemView);
            // setFlags replaces the whole flag set with underline only, which clears
            // anti-aliasing, so the next line turns it back on.
            mTextOwnerPhone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            mTextOwnerPhone.getPaint().setAntiAlias(true);
            mTextOwnerPhone.setTextColor(0xFF507DAF);
        }


    }
}
