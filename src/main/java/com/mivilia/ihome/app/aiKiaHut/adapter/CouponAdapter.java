/*
 * Shows CouponListTo entries in a RecyclerView, each row with the coupon name and a check image
 * chosen from its selectItem value. A tap on a row passes that row's coupon to the registered
 * OnItemClickListener. The adapter never changes selectItem itself, so the icon changes only when
 * the data is updated and the row is bound again.
 */
package com.mivilia.ihome.app.aiKiaHut.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.mivilia.common.bean.CouponListTo;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.common.adapter.BaseRecycleViewAdapter;
import com.mivilia.ihome.app.commonInterface.OnItemClickListener;

public class CouponAdapter extends BaseRecycleViewAdapter<CouponListTo, CouponAdapter.CouponViewHolder> {
    private LayoutInflater mInflater = null;
    private OnItemClickListener<CouponListTo> mOnItemClickListener = null;
    public CouponAdapter(Context context) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public OnItemClickListener<CouponListTo> getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener<CouponListTo> onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent, so no parent applies the layout attributes on its
        // root; viewType is ignored because all rows share one layout.
        View item = mInflater.inflate(R.layout.list_item_coupon,null,false);
        return new CouponViewHolder(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CouponViewHolder couponViewHolder = (CouponViewHolder) holder;
        CouponListTo couponListTo = mList.get(position);
        couponViewHolder.mTextCouponName.setText(couponListTo.getName());
        // Only the value 1 shows the chosen image; any other value shows the empty box.
        if(couponListTo.getSelectItem() == 1){
            couponViewHolder.mImageCheckBox.setBackgroundResource(R.drawable.btn_chosen);
        }else{
            couponViewHolder.mImageCheckBox.setBackgroundResource(R.drawable.btn_empty);
        }
        // The tag holds the coupon bound now, so the listener reads the current item even after
        // the holder is reused; with no listener set, taps do nothing.
        couponViewHolder.mLayoutItem.setTag(couponListTo);
        couponViewHolder.mLayoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnItemClickListener != null){
                    mOnItemClickListener.onItemClick((CouponListTo) view.getTag());
                }
            }
        });
    }

    class CouponViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.text_coupon_name)
        TextView mTextCouponName;
        @InjectView(R.id.image_check_box)
        ImageView mImageCheckBox;
        @InjectView(R.id.layout_item)
        RelativeLayout mLayoutItem;

        CouponViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }
    }
}
