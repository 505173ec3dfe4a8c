/*
 * Binds StoreCartTo items to goods rows in a RecyclerView. Each row shows the first picture, the
 * name, the quantity, a price drawn at mixed text sizes and a struck-through second price.
 * Pictures go through the base adapter's image loader, and every row after the first gets a 4dp
 * top margin. No click handling is attached, so the list is display only.
 */
package com.mivilia.ihome.app.aiKiaHut.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.common.adapter.BaseRecycleViewAdapter;
import com.mivilia.ihome.app.home.MainApp;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.ShapedImageView;
import com.mivilia.ihome.module.shop.StoreCartTo;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class FailureAdapter extends BaseRecycleViewAdapter<StoreCartTo, FailureAdapter.FailureViewHolder> {
    private LayoutInflater mInflater = null;

    public FailureAdapter(Context context) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent; onBindViewHolder sets the row's layout params itself.
        View item = mInflater.inflate(R.layout.item_goods,null,false);
        return new FailureViewHolder(item);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StoreCartTo goodsInfo  = mList.get(position);
        FailureViewHolder failureViewHolder = (FailureViewHolder) holder;
        // images is a semicolon-separated list and only its first entry is shown. An empty value
        // still goes through the loader with an empty uri, so a reused holder does not keep the
        // previous picture.
        if (!TextUtils.isEmpty(goodsInfo.getImages())) {
            String[] images = goodsInfo.getImages().split(";");
            mImageLoader.displayImage(MainApp.getImagePath(images[0]),
                    new ImageViewAware(failureViewHolder.mImageGoodsIcon, false),
                    MainApp.mActivityDefaultIcon);
        } else {
            mImageLoader.displayImage("",
                    new ImageViewAware(failureViewHolder.mImageGoodsIcon, false),
                    MainApp.mActivityDefaultIcon);
        }
        failureViewHolder.mTextSingleNumber.setText("x"+String.valueOf(goodsInfo.getBuyQty()));
        failureViewHolder.mTextGoodsName.setText(goodsInfo.getName());
        // For price 12.50 the text is ￥12.50: index 0 (the mark) gets 12dip, indices 1 to 3 ("12")
        // get 14dip and the last three characters (".50") get 12dip. The split treats the last
        // three characters as the decimal part, so the price text needs at least three characters.
        SpannableString spannableString = new SpannableString("￥"+goodsInfo.getPrice());
        spannableString.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置字体大小 true表示前面的字体大小单位为dip
        spannableString.setSpan(new AbsoluteSizeSpan(14, true), 1, spannableString.length()-3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置字体大小 true表示前面的字体大小单位为dip
        spannableString.setSpan(new AbsoluteSizeSpan(12, true), spannableString.length() - 3, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置字体大小 true表示前面的字体大小单位为dip
        failureViewHolder.mTextGoodsPrice.setText(spannableString);
        // setFlags replaces all paint flags, anti-aliasing included, so anti-aliasing is switched
        // back on in the next line.
        failureViewHolder.mTextGoodsPrimaryPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        failureViewHolder.mTextGoodsPrimaryPrice.getPaint().setAntiAlias(true);
        failureViewHolder.mTextGoodsPrimaryPrice.setText("￥"+goodsInfo.getPrice2());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Every row but the first is spaced 4dp from the one above; new params are built on each
        // bind, so nothing carries over from a reused holder.
        if (position != 0) {
            params.topMargin = AndTools.dp2px(mContext, 4);
        } else {
            params.topMargin = 0;
        }
        failureViewHolder.mLayoutItem.setLayoutParams(params);
    }

    class FailureViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.image_goods_icon)
        ShapedImageView mImageGoodsIcon;
        @InjectView(R.id.text_goods_name)
        TextView mTextGoodsName;
        @InjectView(R.id.text_goods_price)
        TextView mTextGoodsPrice;
        @InjectView(R.id.text_goods_primary_price)
        TextView mTextGoodsPrimaryPrice;
        @InjectView(R.id.text_single_number)
        TextView mTextSingleNumber;
        @InjectView(R.id.layout_item)
        RelativeLayout mLayoutItem;

        FailureViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }
    }
}
