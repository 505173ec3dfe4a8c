/*
 * Shows a user's coupons in a RecyclerView. onCreateViewHolder inflates a row and wraps it in
 * CouponViewHolder, whose fields ButterKnife fills. onBindViewHolder takes the coupon at the given
 * position from the inherited list. A sid of "0" gives a divider-only row. Any other sid gives a
 * card whose background, colours, amount text and used stamp depend on the status and on whether a
 * discount amount exists. A tap on a row hands the coupon stored in its tag to the listener, which
 * is read at tap time, so it can be set after rows are bound.
 */
package com.mivilia.ihome.app.ticket.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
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
import com.mivilia.ihome.app.commonInterface.OnItemClickListener;
import com.mivilia.ihome.module.coupon.UserCouponTo;
import com.mivilia.library.utils.DateUtil;

import java.text.DecimalFormat;

public class MyCouponAdapter extends BaseRecycleViewAdapter<UserCouponTo, MyCouponAdapter.CouponViewHolder> {

    private LayoutInflater mInflater;
    /**
     * Two-decimal format for the start amount: 50 becomes "50.00" and 0 becomes "0.00". The "0.00"
     * result selects the no-minimum text.
     */
    private DecimalFormat mDecimalFormat = new DecimalFormat("0.00");
    /**
     * Whole-number format for the discount, using DecimalFormat's default half-even rounding: 9.99
     * gives "10" and 12.5 gives "12".
     */
    private DecimalFormat mDecimalFormat1 = new DecimalFormat("0");

    public OnItemClickListener<UserCouponTo> getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener<UserCouponTo> onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Stays null until set, and taps on a row do nothing while it is null.
     */
    private OnItemClickListener<UserCouponTo> mOnItemClickListener = null;


    public MyCouponAdapter(Context context) {
        super(context);
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the row is not attached here; the RecyclerView attaches it
        // when the row is shown.
        View view = mInflater.inflate(R.layout.list_item_my_coupon, null);
        CouponViewHolder holder = new CouponViewHolder(view);
        return holder;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns a CouponViewHolder for every viewType.
        CouponViewHolder h = (CouponViewHolder) holder;
        UserCouponTo to = mList.get(position);
        // The tag is rewritten on each bind, so a recycled row reports the coupon it shows now and
        // not an earlier one.
        h.mLayoutItem.setTag(to);
        // Each bind replaces the row's previous listener. The lambda reads the tag and the
        // listener field only when the row is tapped.
        h.mLayoutItem.setOnClickListener((v) -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick((UserCouponTo) v.getTag());
            }
        });
        // TextUtils.equals returns false for a null sid, so a null sid falls through to the card
        // branch.
        if (TextUtils.equals(to.getSid(),"0")) {
            h.mLayoutDividerItem.setVisibility(View.VISIBLE);
            h.mCardView.setVisibility(View.GONE);
        } else {
            h.mLayoutDividerItem.setVisibility(View.GONE);
            h.mCardView.setVisibility(View.VISIBLE);
            h.mTextCouponName.setText(to.getName());
            // Both dates use the pattern yyyy.MM.dd and are joined by "-".
            h.mTextUseDate.setText(DateUtil.getDateString(to.getValidityStartDate(), "yyyy.MM.dd") + "-" + DateUtil.getDateString(to.getValidityEndDate(), "yyyy.MM.dd"));
            /**
             * status：0 未使用
             * status：1已使用
             * status：2已过期
             */
            if (to.getCouponNo() == null) {
                // A null coupon number shows only the label, so the word "null" is never appended
                // by the string concatenation.
                h.mTextDatePlain.setText("券号：");
            } else {
                h.mTextDatePlain.setText("券号：" + to.getCouponNo());
            }

            // Only statuses 0, 1 and 2 are handled. Any other value leaves the background, stamp,
            // amount and content views as a previous bind left them.
            if (to.getStatus() == 0) {
                h.mImageCouponUsed.setVisibility(View.GONE);
                h.mLayoutItem.setBackgroundResource(R.drawable.vector_drawable_pic_coupon_red);
                // With no discount amount, the row shows a prompt and an icon in the amount view
                // instead of a figure.
                if (to.getDiscountAmount() == null) {
                    Log.d("Coupons", "onBindViewHolder: status===000");
                    SpannableString spString = new SpannableString("点击扫码");
                    // The span runs from 0 to 4, which covers the whole four-character prompt.
                    spString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    h.mTextCouponContent.setText(spString);
                    // Clears any amount text a recycled holder still shows before the icon
                    // background is set.
                    h.mTextCouponDenomination.setText("");
                    h.mTextCouponDenomination.setBackgroundResource(R.drawable.vector_drawable_haishang_coupon);
                } else {
                    // A discount of 20 gives "￥20". The first span makes the currency sign 26dp
                    // and the second makes the digits 40dp, since the true flag means dip units.
                    SpannableString couponDiscount = new SpannableString("￥" + mDecimalFormat1.format(to.getDiscountAmount()));
                    couponDiscount.setSpan(new AbsoluteSizeSpan(26, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    couponDiscount.setSpan(new AbsoluteSizeSpan(40, true), 1, couponDiscount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    h.mTextCouponDenomination.setTextColor(Color.WHITE);
                    h.mTextCouponDenomination.setText(couponDiscount);
                    // Removes the icon background that a previous null-amount coupon may have left
                    // on this recycled view.
                    h.mTextCouponDenomination.setBackgroundDrawable(null);
                    h.mTextCouponContent.setTextColor(Color.WHITE);
                    // The check compares the formatted text, not the number, so any start amount
                    // that rounds to 0.00, such as 0.004, counts as having no minimum.
                    if (TextUtils.equals(mDecimalFormat.format(to.getStartAmount()), "0.00")) {
                        h.mTextCouponContent.setText("可在购物时抵扣");
                    } else {
                        // A start amount of 100 shows as 100.00 in the minimum-spend text.
                        h.mTextCouponContent.setText("满" + mDecimalFormat.format(to.getStartAmount()) + "元可用");
                    }
                }
            } else if (to.getStatus() == 1) {
                // Statuses 1 and 2 share the gray background; status 0 uses the red one.
                h.mLayoutItem.setBackgroundResource(R.drawable.vector_drawable_pic_coupon_gray);
                if (to.getDiscountAmount() == null) {
                    Log.d("Coupons", "onBindViewHolder: status===111");
                    // The used stamp is shown only for used coupons that have a discount amount.
                    h.mImageCouponUsed.setVisibility(View.GONE);
                    SpannableString spString = new SpannableString("已使用");
                    // 0xFF999999 is an opaque gray, and the span covers all three characters of
                    // the text.
                    spString.setSpan(new ForegroundColorSpan(0xFF999999), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    h.mTextCouponContent.setText(spString);
                    h.mTextCouponDenomination.setText("");
                    h.mTextCouponDenomination.setBackgroundResource(R.drawable.vector_drawable_haishang_coupon_used);

                } else {
                    h.mImageCouponUsed.setVisibility(View.VISIBLE);
                    SpannableString couponDiscount = new SpannableString("￥" + mDecimalFormat1.format(to.getDiscountAmount()));
                    couponDiscount.setSpan(new AbsoluteSizeSpan(26, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    couponDiscount.setSpan(new AbsoluteSizeSpan(40, true), 1, couponDiscount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Amount and content text both turn gray. Status 0 sets them back to white
                    // only in its amount branch.
                    h.mTextCouponDenomination.setTextColor(0xFF999999);
                    h.mTextCouponDenomination.setText(couponDiscount);
                    h.mTextCouponDenomination.setBackgroundDrawable(null);
                    h.mTextCouponContent.setTextColor(0xFF999999);
                    if (TextUtils.equals(mDecimalFormat.format(to.getStartAmount()), "0.00")) {
                        h.mTextCouponContent.setText("可在购物时抵扣");
                    } else {
                        h.mTextCouponContent.setText("满" + mDecimalFormat.format(to.getStartAmount()) + "元可用");
                    }
                }
            } else if (to.getStatus() == 2) {
                // Expired coupons never show the used stamp, whether or not they have a discount
                // amount.
                h.mImageCouponUsed.setVisibility(View.GONE);
                h.mLayoutItem.setBackgroundResource(R.drawable.vector_drawable_pic_coupon_gray);
                if (to.getDiscountAmount() == null) {
                    Log.d("Coupons", "onBindViewHolder: status===222");
                    // status 2 is an expired voucher, not a used one
                    SpannableString spString = new SpannableString("已过期");
                    spString.setSpan(new ForegroundColorSpan(0xFF999999), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    h.mTextCouponContent.setText(spString);
                    h.mTextCouponDenomination.setText("");
                    // The same icon background as in the used, no-amount case.
                    h.mTextCouponDenomination.setBackgroundResource(R.drawable.vector_drawable_haishang_coupon_used);
                } else {
                    SpannableString couponDiscount = new SpannableString("￥" + mDecimalFormat1.format(to.getDiscountAmount()));
                    couponDiscount.setSpan(new AbsoluteSizeSpan(26, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    couponDiscount.setSpan(new AbsoluteSizeSpan(40, true), 1, couponDiscount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    h.mTextCouponDenomination.setTextColor(0xFF999999);
                    h.mTextCouponDenomination.setText(couponDiscount);
                    h.mTextCouponDenomination.setBackgroundDrawable(null);
                    h.mTextCouponContent.setTextColor(0xFF999999);
                    if (TextUtils.equals(mDecimalFormat.format(to.getStartAmount()), "0.00")) {
                        h.mTextCouponContent.setText("可在购物时抵扣");
                    } else {
                        h.mTextCouponContent.setText("满" + mDecimalFormat.format(to.getStartAmount()) + "元可用");
                    }
                }
            }
        }

    }

    /**
     * ButterKnife fills these fields in the constructor from the row's views, and they must match
     * the ids used by the view injector.
     */
    class CouponViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.layout_item)
        LinearLayout mLayoutItem;
        @InjectView(R.id.text_coupon_name)
        TextView mTextCouponName;
        @InjectView(R.id.text_use_date_plain)
        TextView mTextDatePlain;
        @InjectView(R.id.text_use_date)
        TextView mTextUseDate;
        @InjectView(R.id.text_coupon_denomination)
        TextView mTextCouponDenomination;
        @InjectView(R.id.text_coupon_content)
        TextView mTextCouponContent;
        @InjectView(R.id.image_is_used)
        ImageView mImageCouponUsed;
        @InjectView(R.id.layout_divider_item)
        LinearLayout mLayoutDividerItem;
        @InjectView(R.id.card_view)
        CardView mCardView;

        CouponViewHolder(View itemView) {
            super(itemView);
            // Runs before any bind reads the fields. A layout without one of these ids fails here.
            ButterKnife.inject(this, itemView);
        }
    }
}
