/*
 * Shows store goods as rows in a RecyclerView. onCreateViewHolder inflates the row layout and
 * wraps it in GoodsViewHolder, whose fields ButterKnife fills. onBindViewHolder then copies one
 * StoreItemListTo from the inherited mList into those views. Each row's clickable layout carries
 * its bound item as a tag, so a click hands that item to the optional OnItemClickListener.
 */
package com.mivilia.ihome.app.aiKiaHut.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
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
import com.mivilia.ihome.module.shop.StoreItemListTo;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class GoodsListAdapter extends BaseRecycleViewAdapter<StoreItemListTo, GoodsListAdapter.GoodsViewHolder> {
    private LayoutInflater mInflater = null;
    private OnItemClickListener<StoreItemListTo> mOnItemClickListener = null;

    public GoodsListAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        mInflater = LayoutInflater.from(this.mContext);
    }

    public OnItemClickListener<StoreItemListTo> getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener<StoreItemListTo> mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent and then wrapped; the holder's constructor binds
        // its child views.
        View view = mInflater.inflate(R.layout.list_item_shop_item, null);
        return new GoodsViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GoodsViewHolder itemHolder = (GoodsViewHolder) holder;
        final StoreItemListTo to = mList.get(position);
        itemHolder.mTextGoodsName.setText(to.getName());
        // Images are stored as one semicolon-separated string that must not be null, and only the
        // first image is shown. For example, "a.jpg;b.jpg" shows "a.jpg". split drops trailing
        // empty parts, so a value made only of semicolons yields an empty array and takes the else
        // branch.
        String images[] = to.getImages().split(";");
        if (images.length > 0)
            mImageLoader.displayImage(MainApp.getImagePath(images[0]),
                    new ImageViewAware(itemHolder.mImageGoods), MainApp.mHouseDefault);
        else
            mImageLoader.displayImage("",
                    new ImageViewAware(itemHolder.mImageGoods), MainApp.mHouseDefault);
        itemHolder.mTextRemainingNumber.setText("还剩" + to.getItemQty() + to.getUnit());
        // The price is sized in three spans and its text must end in a dot and two digits. For a
        // price of 25.00 the text "￥25.00" has length 6, so "￥" (0..1) is 12sp, "25" (1..3) is
        // 18sp and ".00" (3..6) is 12sp.
        SpannableString spannableString = new SpannableString("￥" + to.getPrice());
        spannableString.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 单位12sp
        spannableString.setSpan(new AbsoluteSizeSpan(18, true), 1, spannableString.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 单位18sp
        spannableString.setSpan(new AbsoluteSizeSpan(12, true), spannableString.length() - 3, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        itemHolder.mTextGoodsPrice.setText(spannableString);
        // The original price is shown struck through only when it is present and not "0.00".
        // setFlags replaces every paint flag, so anti-aliasing is turned back on afterwards. The
        // else branch empties the text, which hides any strike flag left on a recycled view.
        if (to.getPrice2() != null && !TextUtils.equals(to.getPrice2().toString(), "0.00")) {
            itemHolder.mTextGoodsPrimaryPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            itemHolder.mTextGoodsPrimaryPrice.getPaint().setAntiAlias(true);//抗锯齿
            itemHolder.mTextGoodsPrimaryPrice.setText("￥" + to.getPrice2());
        } else
            itemHolder.mTextGoodsPrimaryPrice.setText("");
        // The item is kept as the view's tag, so the listener created on each bind reads the item
        // the row currently shows. The listener is checked for null at click time, so it may be
        // set after binding.
        itemHolder.mLayoutItem.setTag(to);
        itemHolder.mLayoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick((StoreItemListTo) view.getTag());
            }
        });
    }

    class GoodsViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.layout_item)
        RelativeLayout mLayoutItem;
        @InjectView(R.id.text_goods_name)
        TextView mTextGoodsName;
        @InjectView(R.id.text_remaining_number)
        TextView mTextRemainingNumber;
        @InjectView(R.id.text_goods_price)
        TextView mTextGoodsPrice;
        @InjectView(R.id.text_primary_price)
        TextView mTextGoodsPrimaryPrice;
        @InjectView(R.id.image_goods)
        ShapedImageView mImageGoods;

        GoodsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }
}
