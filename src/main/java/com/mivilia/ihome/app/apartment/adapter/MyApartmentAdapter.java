/*
 * Lists the user's houses grouped under a title, one RecyclerView item per map entry whose key is
 * the heading and whose value holds that group's houses. Binding an item clears its container and
 * inflates one row per house, filling property, phone and room, then chooses which buttons to show
 * from the verification tag. Each row control forwards its house, or nothing in the scan case, to
 * the IApartmentHouse callback set through setiApartmentHouse. With no callback set, clicks do
 * nothing.
 */
package com.mivilia.ihome.app.apartment.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.common.adapter.BaseRecycleViewAdapter;
import com.mivilia.ihome.app.home.MainApp;
import com.mivilia.ihome.module.owner.OwnerHouseInfoTo;
import com.mivilia.library.utils.HeadImageView;

import java.util.List;
import java.util.Map;

/**
 * 我的房屋
 */
public class MyApartmentAdapter extends BaseRecycleViewAdapter<Map.Entry<String, List<OwnerHouseInfoTo>>,
        MyApartmentAdapter.ApartmentViewHolder> {
    private LayoutInflater mInflater = null;
    /**
     * Receives all row actions. It is read when a click happens, so it may be set or replaced
     * after binding.
     */
    private IApartmentHouse iApartmentHouse;

    public MyApartmentAdapter(Context context) {
        super(context);
        // Sets the context field inherited from the base adapter before the inflater is built from
        // it.
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setiApartmentHouse(IApartmentHouse iApartmentHouse) {
        this.iApartmentHouse = iApartmentHouse;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated without a parent; RecyclerView attaches the returned item view itself.
        View convertView = mInflater.inflate(R.layout.list_item_apartment_title, null);
        return new ApartmentViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ApartmentViewHolder apartmentViewHolder = (ApartmentViewHolder) holder;
        Map.Entry<String, List<OwnerHouseInfoTo>> entry = mList.get(position);
        List<OwnerHouseInfoTo> houseInfoToList = entry.getValue();
        apartmentViewHolder.mTextApartmentName.setText(entry.getKey());
        // Required because holders are reused. Without it a recycled item would keep the previous
        // group's rows and append the new ones after them.
        apartmentViewHolder.mViewGroup.removeAllViews();
        // An empty house list leaves only the title with no rows. Each house gets a freshly
        // inflated row whose views are looked up with findViewById, so every bind rebuilds all
        // rows.
        for (final OwnerHouseInfoTo houseInfoTo : houseInfoToList) {
            View row = mInflater.inflate(R.layout.list_apartment, null);
            HeadImageView mHeadImageView = (HeadImageView) row.findViewById(R.id.head_image);
            TextView mTextPropertyName = (TextView) row.findViewById(R.id.text_property_name);
            TextView mTextTelephone = (TextView) row.findViewById(R.id.text_telephone);
            TextView mTextStatus = (TextView) row.findViewById(R.id.text_status);
            TextView mTextRoomNo = (TextView) row.findViewById(R.id.text_room_no);
            TextView mBtnCancelReview = (TextView) row.findViewById(R.id.btn_cancel_review);
            TextView mBtnScanVerifyCode = (TextView) row.findViewById(R.id.btn_verify_code);
            TextView mTextHouseMember = (TextView) row.findViewById(R.id.text_house_member);
            TextView mTextHouseOut = (TextView) row.findViewById(R.id.text_house_out);
            // A null or empty group name takes the placeholder branch, which hides the head image
            // and blanks the phone text.
            if (!TextUtils.isEmpty(houseInfoTo.getGroupName())) {
                mTextPropertyName.setText(houseInfoTo.getGroupName());
                mTextTelephone.setText(houseInfoTo.getTelphone());
                mHeadImageView.setVisibility(View.VISIBLE);
            } else {
                mTextPropertyName.setText("您的物业尚未入驻");
                mHeadImageView.setVisibility(View.GONE);
                mTextTelephone.setText("");
            }
            mTextRoomNo.setText(houseInfoTo.getRoomNo());
            // setFlags replaces all paint flags, which drops anti-aliasing, so the next line turns
            // it back on.
            mTextTelephone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            mTextTelephone.getPaint().setAntiAlias(true);//抗锯齿
            // The click reads the number from this tag, so dialPhone gets the value stored at bind
            // time even when the visible text was blanked.
            mTextTelephone.setTag(houseInfoTo.getTelphone());
            mTextTelephone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iApartmentHouse != null) {
                        iApartmentHouse.dialPhone((String) v.getTag());
                    }
                }
            });
            mImageLoader.displayImage("", mHeadImageView, MainApp.mMangerDefaultImage);
            // Any tag other than 2 shows the pending status with the cancel and scan buttons and
            // hides the member and out-house controls. A tag of exactly 2 swaps the two sets.
            if (houseInfoTo.getVerificationTag() != 2) {
                mTextStatus.setVisibility(View.VISIBLE);
                mTextStatus.setText("待审核");
                mBtnCancelReview.setVisibility(View.VISIBLE);
                mBtnScanVerifyCode.setVisibility(View.VISIBLE);
                mTextHouseMember.setVisibility(View.GONE);
                mTextHouseOut.setVisibility(View.GONE);
            } else {
                mTextStatus.setVisibility(View.GONE);
                mBtnCancelReview.setVisibility(View.GONE);
                mBtnScanVerifyCode.setVisibility(View.GONE);
                mTextHouseMember.setVisibility(View.VISIBLE);
                mTextHouseOut.setVisibility(View.VISIBLE);
            }
            // Each button carries its own house as its tag, so the listener resolves the right
            // house for its row. The scan button needs no tag because scanVerifyCode takes no
            // argument.
            mBtnCancelReview.setTag(houseInfoTo);
            mBtnCancelReview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iApartmentHouse != null) {
                        iApartmentHouse.cancelApply((OwnerHouseInfoTo) v.getTag());
                    }
                }
            });
            mBtnScanVerifyCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (iApartmentHouse != null) {
                        iApartmentHouse.scanVerifyCode();
                    }
                }
            });
            mTextHouseMember.setTag(houseInfoTo);
            mTextHouseMember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (iApartmentHouse != null) {
                        iApartmentHouse.houseMembers((OwnerHouseInfoTo) view.getTag());
                    }
                }
            });
            mTextHouseOut.setTag(houseInfoTo);
            mTextHouseOut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (iApartmentHouse != null) {
                        iApartmentHouse.outHouse((OwnerHouseInfoTo) view.getTag());
                    }
                }
            });
            // Rows are appended in list order, so the on-screen order follows the group's list.
            apartmentViewHolder.mViewGroup.addView(row);
        }
    }

    class ApartmentViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.viewGroup)
        LinearLayout mViewGroup;
        @InjectView(R.id.text_apartment_name)
        TextView mTextApartmentName;

        ApartmentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    /**
     * Callbacks for the row controls. dialPhone gets the stored telephone string; cancelApply,
     * houseMembers and outHouse get the row's OwnerHouseInfoTo; scanVerifyCode gets nothing.
     */
    public interface IApartmentHouse {
        public void dialPhone(String phoneNum);

        public void cancelApply(OwnerHouseInfoTo ownerHouseInfo);

        public void houseMembers(OwnerHouseInfoTo ownerHouseInfo);

        public void outHouse(OwnerHouseInfoTo ownerHouseInfo);

        public void scanVerifyCode();
    }
}
