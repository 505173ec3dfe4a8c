/*
 * Shows the members of a house in a RecyclerView, one row per UserInfoTo held in the base
 * adapter's list. onCreateViewHolder inflates a row and lets ButterKnife fill the holder's fields.
 * onBindViewHolder then loads the avatar, writes the name and a masked phone number, and stores
 * the member as the row's tag. A click on the row hands that tagged member to the listener set
 * through setOnItemClickListener, which may be left null.
 */
package com.mivilia.ihome.app.apartment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.common.adapter.BaseRecycleViewAdapter;
import com.mivilia.ihome.app.commonInterface.OnItemClickListener;
import com.mivilia.ihome.app.home.MainApp;
import com.mivilia.ihome.app.util.ShapedImageView;
import com.mivilia.ihome.module.owner.UserInfoTo;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * 房屋成员适配器
 */
public class HouseMemberAdapter extends BaseRecycleViewAdapter<UserInfoTo, HouseMemberAdapter.MemberViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater = null;

    public HouseMemberAdapter(Context context) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Read when a click happens, not at bind time, so a listener set after rows are bound still
     * receives clicks.
     */
    private OnItemClickListener<UserInfoTo> mOnItemClickListener;

    public OnItemClickListener<UserInfoTo> getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener<UserInfoTo> onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated without a parent, so the row is not attached here; RecyclerView attaches it
        // itself.
        View convertView = mInflater.inflate(R.layout.list_house_member, null);
        return new MemberViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MemberViewHolder memberViewHolder = (MemberViewHolder) holder;
        UserInfoTo userInfoTo = mList.get(position);
        mImageLoader.displayImage(MainApp.getImagePath(userInfoTo.getImage()), new ImageViewAware
                (memberViewHolder.mImageView, false), MainApp.mHeadDefault);
        memberViewHolder.mTextUserName.setText(userInfoTo.getFamilyName());
        // Only 11-character numbers are masked, keeping the first three and last four characters:
        // 12345678901 becomes 123****8901. Any other length is shown unchanged.
        if (userInfoTo.getPhone().length() == 11) {
            memberViewHolder.mTextUserPhone.setText(userInfoTo.getPhone().substring(0, 3) + "****" + userInfoTo
                    .getPhone().substring(7, 11));
        } else {
            memberViewHolder.mTextUserPhone.setText(userInfoTo.getPhone());
        }

        // The tag is rewritten on every bind, so a recycled row reports the member it currently
        // shows.
        memberViewHolder.mLayoutItem.setTag(userInfoTo);
        memberViewHolder.mLayoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick((UserInfoTo) view.getTag());
                }
            }
        });
    }

    class MemberViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.head_image)
        ShapedImageView mImageView;
        @InjectView(R.id.text_user_name)
        TextView mTextUserName;
        @InjectView(R.id.text_user_phone)
        TextView mTextUserPhone;
        @InjectView(R.id.layout_item)
        RelativeLayout mLayoutItem;

        MemberViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }
    }
}
