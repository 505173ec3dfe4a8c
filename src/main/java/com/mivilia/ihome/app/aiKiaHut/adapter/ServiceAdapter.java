/*
 * Shows property service orders in a RecyclerView, one row for each PropertyServiceOrderTo in the
 * inherited mList. onBindViewHolder works out the payable total and maps the order's status text
 * to a style code, a label and a button text. LayoutStyle then fills the ServiceViewHolder fields,
 * chooses which sections are visible and how they are colored for that style, and attaches click
 * handlers. Both handlers report through the Callback given to the constructor, passing the
 * order's sid, the style code (or 10 for a tap on the row body), the order and the price as a
 * BigDecimal.
 */
package com.mivilia.ihome.app.aiKiaHut.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mivilia.ihome.GlideApp;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.common.adapter.BaseRecycleViewAdapter;
import com.mivilia.ihome.app.home.MainApp;
import com.mivilia.ihome.app.util.GlideRoundTransform;
import com.mivilia.ihome.app.util.ShapedImageViewAlter;
import com.mivilia.ihome.module.property.PropertyServiceOrderTo;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * 服务订单列表 Adapter
 */
public class ServiceAdapter extends BaseRecycleViewAdapter<PropertyServiceOrderTo,ServiceAdapter.ServiceViewHolder> {
    /**
     * Built once in the constructor from mContext and reused for every row that onCreateViewHolder
     * inflates.
     */
    private LayoutInflater mInflater = null;
    /**
     * Receives every button tap and row tap. It is called without a null check, so a null listener
     * throws NullPointerException on the first tap.
     */
    private Callback mListener;

    public ServiceAdapter(Context context, Callback listener) {
        super(context);
        // mContext is assigned before the inflater is built because LayoutInflater.from reads it.
        // LayoutStyle later uses the same context for colors, drawables and Glide.
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.mListener = listener;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent ViewGroup, so the view is not attached here; the RecyclerView
        // adds the returned holder's itemView itself.
        View view = mInflater.inflate(R.layout.service_list_order_item, null);
        // The holder's constructor runs ButterKnife.inject, so every view field is set before
        // onBindViewHolder reads it.
        ServiceViewHolder holder = new ServiceViewHolder(view);
        return holder;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns a ServiceViewHolder in every case. The
        // position indexes mList directly, and LayoutStyle keeps it as subscript for the click
        // handlers.
        final ServiceViewHolder viewHolder = (ServiceViewHolder) holder;
        final PropertyServiceOrderTo orderMainTo = mList.get(position);
        // PayAmount becomes the total shown in the row. When the order has no pay amount, it is
        // amount plus other fees: for example, 100.0 + 20.5 gives 120.5. Otherwise the pay amount
        // is turned into text and parsed back to a double.
        double PayAmount;
        if(orderMainTo.getPayAmount() == null){
            PayAmount = orderMainTo.getAmount() + orderMainTo.getOtherFees();
        }else {
            PayAmount = Double.parseDouble(orderMainTo.getPayAmount()+"");
        }
        // Statuses are matched by the text of getStatus(), and each match picks a style code, a
        // label and a button text for LayoutStyle. REQUEST, CANCEL and RESPONSE pass the booking
        // amount as the price, while HANDLE, PAYMENT and EVALUATE pass the order amount. A status
        // that matches no branch leaves the holder as its previous bind set it.
        if(orderMainTo.getStatus().toString().equals("REQUEST")){                                      //未接单
            LayoutStyle(0,viewHolder,orderMainTo.getServiceType().getIcon()
                    ,"未接单",orderMainTo.getServiceType().getName(),orderMainTo.getBookingAmount()
                    ,orderMainTo.getRemark(),orderMainTo.getOtherFees(),PayAmount
                    ,orderMainTo.getDiscountAmount(),"取消预约",position,orderMainTo,orderMainTo.getHide());
        }else if(orderMainTo.getStatus().toString().equals("CANCEL")){                                 //已取消预约
            LayoutStyle(1,viewHolder,orderMainTo.getServiceType().getIcon()
                    ,"已取消预约",orderMainTo.getServiceType().getName(),orderMainTo.getBookingAmount()
                    ,orderMainTo.getRemark(),orderMainTo.getOtherFees(),PayAmount
                    ,orderMainTo.getDiscountAmount(),"删除订单",position,orderMainTo,orderMainTo.getHide());
        }else if(orderMainTo.getStatus().toString().equals("RESPONSE")){                               //已接单
            // The empty button text goes with style 2, which hides the button row and gets no
            // button listener in LayoutStyle.
            LayoutStyle(2,viewHolder,orderMainTo.getServiceType().getIcon()
                    ,"已接单",orderMainTo.getServiceType().getName(),orderMainTo.getBookingAmount()
                    ,orderMainTo.getRemark(),orderMainTo.getOtherFees(),PayAmount
                    ,orderMainTo.getDiscountAmount(),"",position,orderMainTo,orderMainTo.getHide());
        }else if(orderMainTo.getStatus().toString().equals("HANDLE")){                                 //待付款
            LayoutStyle(3,viewHolder,orderMainTo.getServiceType().getIcon()
                    ,"待付款",orderMainTo.getServiceType().getName(),orderMainTo.getAmount()
                    ,orderMainTo.getRemark(),orderMainTo.getOtherFees(),PayAmount
                    ,orderMainTo.getDiscountAmount(),"立即付款",position,orderMainTo,orderMainTo.getHide());
        }else if(orderMainTo.getStatus().toString().equals("PAYMENT")){                                //待评价（已付款）
            LayoutStyle(4,viewHolder,orderMainTo.getServiceType().getIcon()
                    ,"待评价",orderMainTo.getServiceType().getName(),orderMainTo.getAmount()
                    ,orderMainTo.getRemark(),orderMainTo.getOtherFees(),PayAmount
                    ,orderMainTo.getDiscountAmount(),"立即评价",position,orderMainTo,orderMainTo.getHide());
        }else if(orderMainTo.getStatus().toString().equals("EVALUATE")){                                //已评价
            LayoutStyle(5,viewHolder,orderMainTo.getServiceType().getIcon()
                    ,"已评价",orderMainTo.getServiceType().getName(),orderMainTo.getAmount()
                    ,orderMainTo.getRemark(),orderMainTo.getOtherFees(),PayAmount
                    ,orderMainTo.getDiscountAmount(),"删除订单",position,orderMainTo,orderMainTo.getHide());
        }else if(orderMainTo.getStatus().toString().equals("FINISH")){                                 //已完成，暂无
            // FINISH and HIDE both use style 6 with blank texts and zero amounts, because that
            // style hides the row body and the total section. The icon is an empty string, not
            // null, so it still goes through the Glide request that uses MainApp.getImagePath.
            LayoutStyle(6,viewHolder,"","",""
                    ,0,"",0,0
                    ,orderMainTo.getDiscountAmount(),"",position,orderMainTo,orderMainTo.getHide());
        }else if(orderMainTo.getStatus().toString().equals("HIDE")){                                 //删除
            LayoutStyle(6,viewHolder,"","",""
                    ,0,"",0,0
                    ,orderMainTo.getDiscountAmount(),"",position,orderMainTo,orderMainTo.getHide());
        }
    }
    /**
     * Holds one row's views. The fields are package-visible, so the view injector in the same
     * package can assign them when the constructor calls ButterKnife.inject on itemView.
     */
    class ServiceViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.text_state)
        TextView mTextState;
        @InjectView(R.id.img_icon)
        ShapedImageViewAlter mImgIcon;
        @InjectView(R.id.layout)
        LinearLayout mLayout;
        @InjectView(R.id.text_content)
        TextView mTextContent;
        @InjectView(R.id.text_price)
        TextView mTextPrice;
        @InjectView(R.id.layout_remarks)
        LinearLayout mLayoutRemarks;
        @InjectView(R.id.text_remarks)
        TextView mTextRemarks;
        @InjectView(R.id.total_other)
        TextView mTotalOther;
        @InjectView(R.id.layout_total)
        LinearLayout mLayoutTotal;
        @InjectView(R.id.layout_text_remarks)
        LinearLayout mLayoutTextRemarks;
        @InjectView(R.id.layout_text_other)
        LinearLayout mLayoutTextOther;
        @InjectView(R.id.separate)
        View mSeparate;
        @InjectView(R.id.text_total_char)
        TextView mTextTotalChar;
        @InjectView(R.id.text_price_char)
        TextView mTextPriceChar;
        @InjectView(R.id.layout_total_button)
        LinearLayout mLayoutTotalButton;
        @InjectView(R.id.text_total)
        TextView mTextTotal;
        @InjectView(R.id.text_coupon)
        TextView mTextCoupon;
        @InjectView(R.id.button_state)
        Button mButtonState;

        ServiceViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    /**
     * 0 : 未接单
     * 1 : 已取消预约
     * 2 : 已接单
     * 3 : 待付款
     * 4 :	待评价
     * 5 :	已评价
     * 6 :	删除
     * 10：	统一点击
     */
    public void LayoutStyle( int style,ServiceViewHolder viewHolder,String icon,String stateString,String contentString
                                   ,double priceString, String remark,double tatalOther,double tatal
                                   ,String  coupon, final String buttonStateString, final int subscript
                                   , final PropertyServiceOrderTo propertyServiceOrderTo
                                   ,int hide){
        // The row is filled only when hide is 0. Any other value returns without touching a text,
        // a visibility, an image or a click listener.
        if(hide == 0){
            // A non-null icon goes through MainApp.getImagePath and Glide, using the default
            // drawable as placeholder, fallback and error image. DiskCacheStrategy.ALL caches both
            // the source and the transformed image on disk. A null icon loads that default
            // drawable directly.
            if(icon != null){
                // Passing the application context ties this Glide request to the application's
                // lifecycle rather than to the adapter's context.
                GlideApp.with(mContext.getApplicationContext())
                        .load(MainApp.getImagePath(icon))
                        .fitCenter()
                        .placeholder(R.drawable.pic_default_message)
                        .transforms(new GlideRoundTransform(5))
                        .fallback(R.drawable.pic_default_message)
                        .error(R.drawable.pic_default_message)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(viewHolder.mImgIcon);
            }else {
                Glide.with(mContext)
                        .load(R.drawable.pic_default_message)
                        .into(viewHolder.mImgIcon);
            }
            // Each amount is formatted with exactly two decimals, and its last two characters, the
            // decimal digits, get a 12dp AbsoluteSizeSpan (dip set to true). For 12.5 the text is
            // "12.50" and the span covers "50". The formatted text is never shorter than two
            // characters, so length()-2 is never negative.
            String price_string = String.format("%.2f",priceString);//强制保留2位
            final SpannableString priceString_coat = new SpannableString(price_string);
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);
            priceString_coat.setSpan(ass, priceString_coat.length()-2, priceString_coat.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            String tatalOther_string = String.format("%.2f",tatalOther);//强制保留2位
            SpannableString tatalOtherString_coat = new SpannableString(tatalOther_string);
            AbsoluteSizeSpan OtherString_coat_ass = new AbsoluteSizeSpan(12, true);
            tatalOtherString_coat.setSpan(OtherString_coat_ass, tatalOtherString_coat.length()-2, tatalOtherString_coat.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            String tatal_string = String.format("%.2f",tatal);//强制保留2位
            SpannableString tatalString_coat = new SpannableString(tatal_string);
            AbsoluteSizeSpan String_coat_ass = new AbsoluteSizeSpan(12, true);
            tatalString_coat.setSpan(String_coat_ass, tatalString_coat.length()-2, tatalString_coat.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // These texts are set for every style, including 6, before the switch decides which of
            // them are visible.
            viewHolder.mTextState.setText(stateString);//状态
            viewHolder.mTextContent.setText(contentString);//服务标题
            viewHolder.mTextPrice.setText(priceString_coat);//费用
            viewHolder.mTextRemarks.setText(remark);//备注
            viewHolder.mTotalOther.setText(tatalOtherString_coat);//其他费用
            viewHolder.mTextTotal.setText(tatalString_coat);//总费用
            viewHolder.mButtonState.setText(buttonStateString);//状态按钮

            // The remark line shows only for a non-empty remark. Testing for null first keeps
            // length() from throwing.
            if(remark != null && remark.length() != 0){                          //无备注，在不修改布局的情况下隐藏
                viewHolder.mLayoutTextRemarks.setVisibility(View.VISIBLE);
            }else {
                viewHolder.mLayoutTextRemarks.setVisibility(View.GONE);
            }
            // This is an exact comparison with 0.0, so the other-fees line hides only for a fee of
            // exactly zero. A fee of 0.001 still shows the line, formatted as "0.00".
            if(tatalOther == 0.0){                                              //无其他费用，在不修改布局的情况下隐藏
                viewHolder.mLayoutTextOther.setVisibility(View.GONE);
            }else {
                viewHolder.mLayoutTextOther.setVisibility(View.VISIBLE);
            }
            // This only ever hides mLayoutRemarks. The switch below sets it again for styles 0 to
            // 5, so this result lasts only for style 6, whose callers pass an empty remark and a
            // zero price.
            if((remark == null || remark.length() == 0) && priceString == 0.0 ){                  //无备注没费用，隐藏布局
                viewHolder.mLayoutRemarks.setVisibility(View.GONE);
            }
            // Each case sets section visibility and colors for its status. Any view that a case
            // does not set keeps what an earlier bind gave it; for example, style 6 sets neither
            // mTextCoupon nor the button colors.
            switch (style){
                // Styles 0 and 1 show the body and the button row but hide the total, remark and
                // coupon sections. They differ in the button's text color and background, and in
                // the button text passed in.
                case 0 :                                           //未接单
                    viewHolder.mLayout.setVisibility(View.VISIBLE);
                    viewHolder.mLayoutTotal.setVisibility(View.GONE);
                    viewHolder.mLayoutRemarks.setVisibility(View.GONE);
                    viewHolder.mLayoutTotalButton.setVisibility(View.VISIBLE);
                    viewHolder.mSeparate.setVisibility(View.GONE);
                    viewHolder.mTextCoupon.setVisibility(View.GONE);
                    viewHolder.mButtonState.setTextColor(mContext.getResources().getColor(R.color.color_00));
                    viewHolder.mButtonState.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_stroke_line_bg_red));
                    viewHolder.mTextPrice.setTextColor(mContext.getResources().getColor(R.color.color_00));
                    viewHolder.mTextPriceChar.setTextColor(mContext.getResources().getColor(R.color.color_00));
                    break;
                case 1 :                                            //已取消预约
                    viewHolder.mLayout.setVisibility(View.VISIBLE);
                    viewHolder.mLayoutTotal.setVisibility(View.GONE);
                    viewHolder.mLayoutRemarks.setVisibility(View.GONE);
                    viewHolder.mLayoutTotalButton.setVisibility(View.VISIBLE);
                    viewHolder.mSeparate.setVisibility(View.GONE);
                    viewHolder.mTextCoupon.setVisibility(View.GONE);
                    viewHolder.mButtonState.setTextColor(mContext.getResources().getColor(R.color.color_01));
                    viewHolder.mButtonState.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_stroke_line_bg_black));
                    viewHolder.mTextPrice.setTextColor(mContext.getResources().getColor(R.color.color_00));
                    viewHolder.mTextPriceChar.setTextColor(mContext.getResources().getColor(R.color.color_00));
                    break;
                case 2 :                                            //已接单
                    viewHolder.mLayout.setVisibility(View.VISIBLE);
                    viewHolder.mLayoutTotal.setVisibility(View.GONE);
                    viewHolder.mLayoutRemarks.setVisibility(View.GONE);
                    viewHolder.mLayoutTotalButton.setVisibility(View.GONE);
                    viewHolder.mSeparate.setVisibility(View.GONE);
                    viewHolder.mTextCoupon.setVisibility(View.GONE);
                    viewHolder.mTextPrice.setTextColor(mContext.getResources().getColor(R.color.color_00));
                    viewHolder.mTextPriceChar.setTextColor(mContext.getResources().getColor(R.color.color_00));
                    break;
                // Styles 3 to 5 show every section except the coupon line, which style 3 always
                // hides. Styles 4 and 5 differ only in the button's text color and background.
                case 3 :                                            //待付款
                    viewHolder.mLayout.setVisibility(View.VISIBLE);
                    viewHolder.mLayoutTotal.setVisibility(View.VISIBLE);
                    viewHolder.mLayoutRemarks.setVisibility(View.VISIBLE);
                    viewHolder.mLayoutTotalButton.setVisibility(View.VISIBLE);
                    viewHolder.mSeparate.setVisibility(View.VISIBLE);
                    viewHolder.mTextCoupon.setVisibility(View.GONE);
                    viewHolder.mTextTotalChar.setTextColor(mContext.getResources().getColor(R.color.color_00));
                    viewHolder.mTextTotal.setTextColor(mContext.getResources().getColor(R.color.color_00));
                    viewHolder.mButtonState.setTextColor(mContext.getResources().getColor(R.color.color_00));
                    viewHolder.mButtonState.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_stroke_line_bg_red));
                    viewHolder.mTextPrice.setTextColor(mContext.getResources().getColor(R.color.color_00));
                    viewHolder.mTextPriceChar.setTextColor(mContext.getResources().getColor(R.color.color_00));
                    break;
                case 4 :                                            //待评价
                    viewHolder.mLayout.setVisibility(View.VISIBLE);
                    viewHolder.mLayoutTotal.setVisibility(View.VISIBLE);
                    viewHolder.mLayoutRemarks.setVisibility(View.VISIBLE);
                    viewHolder.mLayoutTotalButton.setVisibility(View.VISIBLE);
                    viewHolder.mSeparate.setVisibility(View.VISIBLE);
                    // The coupon line appears only for styles 4 and 5, and only when the order has
                    // a discount amount to show as text.
                    if(coupon == null){
                        viewHolder.mTextCoupon.setVisibility(View.GONE);
                    }else {
                        viewHolder.mTextCoupon.setVisibility(View.VISIBLE);
                        viewHolder.mTextCoupon.setText(coupon);
                    }
                    viewHolder.mTextTotalChar.setTextColor(mContext.getResources().getColor(R.color.color_01));
                    viewHolder.mTextTotal.setTextColor(mContext.getResources().getColor(R.color.color_01));
                    viewHolder.mButtonState.setTextColor(mContext.getResources().getColor(R.color.color_00));
                    viewHolder.mButtonState.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_stroke_line_bg_red));
                    viewHolder.mTextPrice.setTextColor(mContext.getResources().getColor(R.color.color_01));
                    viewHolder.mTextPriceChar.setTextColor(mContext.getResources().getColor(R.color.color_01));
                    break;
                case 5 :                                            //已评价
                    viewHolder.mLayout.setVisibility(View.VISIBLE);
                    viewHolder.mLayoutTotal.setVisibility(View.VISIBLE);
                    viewHolder.mLayoutRemarks.setVisibility(View.VISIBLE);
                    viewHolder.mLayoutTotalButton.setVisibility(View.VISIBLE);
                    viewHolder.mSeparate.setVisibility(View.VISIBLE);
                    if(coupon == null){
                        viewHolder.mTextCoupon.setVisibility(View.GONE);
                    }else {
                        viewHolder.mTextCoupon.setVisibility(View.VISIBLE);
                        viewHolder.mTextCoupon.setText(coupon);
                    }
                    viewHolder.mButtonState.setTextColor(mContext.getResources().getColor(R.color.color_01));
                    viewHolder.mButtonState.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_stroke_line_bg_black));
                    viewHolder.mTextTotal.setTextColor(mContext.getResources().getColor(R.color.color_01));
                    viewHolder.mTextTotalChar.setTextColor(mContext.getResources().getColor(R.color.color_01));
                    viewHolder.mTextPrice.setTextColor(mContext.getResources().getColor(R.color.color_01));
                    viewHolder.mTextPriceChar.setTextColor(mContext.getResources().getColor(R.color.color_01));
                    break;
                // The row body, total, button row and separator are hidden, so a recycled holder
                // shows nothing of its earlier order and its button can't be tapped.
                case 6 :                                            //删除
                    viewHolder.mLayout.setVisibility(View.GONE);
                    viewHolder.mLayoutTotal.setVisibility(View.GONE);
                    viewHolder.mLayoutTotalButton.setVisibility(View.GONE);
                    viewHolder.mSeparate.setVisibility(View.GONE);
                    break;
            }
            // Style 2 is left out because its button row is hidden. Style 6 is left out because
            // its button row is also hidden.
            if(style == 0 || style == 1 || style == 3 || style == 4 || style == 5){
                viewHolder.mButtonState.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The sid is read from mList at tap time, using the position captured at
                        // bind time, while propertyServiceOrderTo is the object captured at bind
                        // time. The price is sent as a BigDecimal built from Locale.US text,
                        // because BigDecimal's string constructor needs a '.' separator and the
                        // default locale may produce ','. For 12.5 this yields 12.50, with scale
                        // 2.
                        mListener.callback(v,mList.get(subscript).getSid(),style,propertyServiceOrderTo
                                , new BigDecimal(String.format(Locale.US,"%.2f",priceString)));               ///费用
                    }
                });
            }

            // A tap on the row body reports style 10 instead of the row's own style, so the
            // callback can tell it apart from a button tap. It passes the same sid, order and
            // price.
            viewHolder.mLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.callback(v,mList.get(subscript).getSid(),10,propertyServiceOrderTo
                            , new BigDecimal(String.format(Locale.US,"%.2f",priceString)));               ///费用
                }
            });
        }
    }
    /**
     * Receives taps from the rows. style is 0, 1, 3, 4 or 5 for the state button and 10 for the
     * row body. payAmount carries the price argument given to LayoutStyle, not the total held in
     * PayAmount.
     */
    public interface Callback {
        void callback(View v, String sid, int style, PropertyServiceOrderTo propertyServiceOrderTo, BigDecimal payAmount);
    }
}
