/*
 * Shows store orders in a RecyclerView, one row per order, and turns taps on a row into calls on a
 * listener. Each bind fills in the shop name, rebuilds the goods rows with price and quantity, and
 * sets the total item count and the order money. It then picks a status label and the visible
 * action buttons from the order status code. The order sid is stored as each action button's tag
 * and each goods item as its comment button's tag; click handlers read the tag back and pass it to
 * the IOrderMain given through setIOrderMain. With no listener set, taps do nothing.
 */
package com.mivilia.ihome.app.aiKiaHut.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.common.adapter.BaseRecycleViewAdapter;
import com.mivilia.ihome.app.home.MainApp;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.module.shop.StoreOrderDetailTo;
import com.mivilia.ihome.module.shop.StoreOrderMainTo;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

/**
 * Orders come from the base adapter's mList, which also supplies the mContext and mImageLoader
 * used below.
 */
public class OrderAdapter extends BaseRecycleViewAdapter<StoreOrderMainTo, OrderAdapter.OrderViewHolder> {

    private LayoutInflater mInflater = null;
    /**
     * The click handlers read this at click time rather than at bind time, so a listener set after
     * binding still receives taps from rows already on screen.
     */
    private IOrderMain mIOrderMain;

    /**
     * Order-level actions receive the order's sid string, while orderComment receives the whole
     * goods item to be commented on.
     */
    public interface IOrderMain {
        void orderDetail(String orderSid);
        void orderCancel(String orderSid);
        void orderDelete(String orderSid);
        void confirmReceiver(String orderSid);
        void toPay(String orderSid);
        void orderReminder(String orderSid);
        void orderComment(StoreOrderDetailTo directorGoodsBean);
    }

    public OrderAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        mInflater = LayoutInflater.from(this.mContext);
    }

    public IOrderMain getIOrderMain() {
        return mIOrderMain;
    }

    public void setIOrderMain(IOrderMain mIOrderMain) {
        this.mIOrderMain = mIOrderMain;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The inflate call passes a null parent, so the root LayoutParams of list_order_item are
        // not applied against the RecyclerView.
        View view = mInflater.inflate(R.layout.list_order_item, null);
        OrderViewHolder holder = new OrderViewHolder(view);
        return holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        OrderViewHolder holder = (OrderViewHolder) viewHolder;
        StoreOrderMainTo mainTo = mList.get(position);
        // A null or empty group name is written as empty text, so a recycled row never keeps the
        // previous order's shop name.
        if (!TextUtils.isEmpty(mainTo.getGroupName())) {
            holder.mTextGroupName.setText(mainTo.getGroupName());
        } else {
            holder.mTextGroupName.setText("");
        }
        List<StoreOrderDetailTo> mainToList = mainTo.getDetails();
        // Holders are reused, so without this the goods of the previously bound order would stay
        // and the new goods would be appended after them.
        holder.mLayoutGoodsGroup.removeAllViews();
        View view;
        ImageView imageView;
        // Starts at -1 so the increment at the top of the loop gives 0 for the first goods item.
        int index = -1;
        TextView mTextGoodsName, mTextGoodsPrice, mTextBuyNumber;
        SpannableString spannablePrice;
        Button btnComment;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Sums the quantities, not the number of goods lines; for example, quantities 2 and 3 give
        // 5. An empty details list leaves it at 0 and the goods group empty.
        int count = 0;
        RelativeLayout mLayoutItem;
        for (final StoreOrderDetailTo orderDetailTo : mainToList) {
            index++;
            count = count + orderDetailTo.getItemQty();
            view = mInflater.inflate(R.layout.item_goods, null);
            imageView = (ImageView) view.findViewById(R.id.image_goods_icon);
            mTextGoodsName = (TextView) view.findViewById(R.id.text_goods_name);
            mTextGoodsPrice = (TextView) view.findViewById(R.id.text_goods_price);
            mTextBuyNumber = (TextView) view.findViewById(R.id.text_single_number);
            btnComment = (Button) view.findViewById(R.id.button_comment);
            btnComment.setVisibility(View.INVISIBLE);
            mLayoutItem = (RelativeLayout) view.findViewById(R.id.layout_item);
            mTextGoodsName.setTextColor(0xff333333);
            if (index == 0) {
                params.topMargin = 0;
            } else {
                params.topMargin = AndTools.dp2px(mContext, 4.0F);
            }
            mLayoutItem.setLayoutParams(params);
            // Only the first ';'-separated path is shown. An empty value still splits into one
            // empty element and takes the first branch. A value made only of ';' splits into an
            // empty array, because split drops trailing empty strings, and takes the else branch.
            String[] path = orderDetailTo.getImages().split(";");
            if (path.length > 0) {
                mImageLoader.displayImage(MainApp.getImagePath(path[0]),
                        new ImageViewAware(imageView, true), MainApp.mActivityDefaultIcon);
            } else {
                mImageLoader.displayImage("", new ImageViewAware(imageView, true), MainApp.mActivityDefaultIcon);
            }

            // The comment button shows only for status 3 or 4, and only for an item that has no
            // comment yet. Every other case hides it with GONE.
            if (mainTo.getOrderStatus() == 3 || mainTo.getOrderStatus() == 4) {
                if (orderDetailTo.getCommentTo() == null) {
                    btnComment.setVisibility(View.VISIBLE);
                } else {
                    btnComment.setVisibility(View.GONE);
                }
            } else {
                btnComment.setVisibility(View.GONE);
            }
            // The tag carries this goods item, so the handler passes orderComment the item of the
            // row that was tapped.
            btnComment.setTag(orderDetailTo);
            btnComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mIOrderMain != null) {
                        mIOrderMain.orderComment((StoreOrderDetailTo) view.getTag());
                    }
                }
            });
            mTextGoodsName.setText(orderDetailTo.getName());
            // Sizes are in dip: the ￥ sign is 12, the body 14 and the last three characters 12.
            // For "￥12.50", "12" covers indexes 1 to 3 and ".50" covers 3 to 6. The text after the
            // sign needs at least three characters, or the span bounds go negative.
            spannablePrice = new SpannableString("￥"
                    + orderDetailTo.getItemPrice());
            spannablePrice.setSpan(new AbsoluteSizeSpan(12, true), 0, 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannablePrice.setSpan(new AbsoluteSizeSpan(14, true), 1,
                    spannablePrice.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannablePrice.setSpan(new AbsoluteSizeSpan(12, true), spannablePrice.length() - 3,
                    spannablePrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTextGoodsPrice.setTextColor(0xFF333333);
            mTextGoodsPrice.setText(spannablePrice);
            mTextBuyNumber.setText("X" + orderDetailTo.getItemQty());
            holder.mLayoutGoodsGroup.addView(view);
        }

        holder.mTextItemNumber.setText("共" + count + "件商品");
        // Uses the same three-part sizing as the item price, with 16 for the body. For example,
        // "￥99.00" gets "99" at 16 and ".00" at 12.
        SpannableString spannable = new SpannableString("￥"
                + mainTo.getOrderMoney());
        spannable.setSpan(new AbsoluteSizeSpan(12, true), 0, 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(16, true), 1,
                spannable.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(12, true), spannable.length() - 3,
                spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.mTextGoodsTotalMoney.setTextColor(0xFF333333);
        holder.mTextGoodsTotalMoney.setText(spannable);

        // Codes 2 and 6 set the same label and buttons, and codes 0, 3, 4 and 5 differ only in
        // label, each showing just delete. A code outside 0 to 6 matches no case, so the label and
        // button visibility keep whatever the recycled row last had.
        switch (mainTo.getOrderStatus()) {
            case 0:
                holder.mTextOrderStatus.setText("交易关闭");
                holder.mButtonCancelOrder.setVisibility(View.GONE);
                holder.mButtonDeleteOrder.setVisibility(View.VISIBLE);
                holder.mButtonConfirmReceiver.setVisibility(View.GONE);
                holder.mButtonPay.setVisibility(View.GONE);
                holder.mButtonWantReminder.setVisibility(View.GONE);
                break;
            case 1:
                // An unpaid order is the only state that offers cancel and pay.
                holder.mTextOrderStatus.setText("待付款");
                holder.mButtonCancelOrder.setVisibility(View.VISIBLE);
                holder.mButtonDeleteOrder.setVisibility(View.GONE);
                holder.mButtonConfirmReceiver.setVisibility(View.GONE);
                holder.mButtonPay.setVisibility(View.VISIBLE);
                holder.mButtonWantReminder.setVisibility(View.GONE);
                break;
            case 2:
                // Awaiting receipt offers confirm receipt and reminder, with no delete.
                holder.mTextOrderStatus.setText("待收货");
                holder.mButtonCancelOrder.setVisibility(View.GONE);
                holder.mButtonDeleteOrder.setVisibility(View.GONE);
                holder.mButtonConfirmReceiver.setVisibility(View.VISIBLE);
                holder.mButtonPay.setVisibility(View.GONE);
                holder.mButtonWantReminder.setVisibility(View.VISIBLE);
                break;
            case 3:
                holder.mTextOrderStatus.setText("待评价");
                holder.mButtonCancelOrder.setVisibility(View.GONE);
                holder.mButtonDeleteOrder.setVisibility(View.VISIBLE);
                holder.mButtonConfirmReceiver.setVisibility(View.GONE);
                holder.mButtonPay.setVisibility(View.GONE);
                holder.mButtonWantReminder.setVisibility(View.GONE);
                break;
            case 4:
                holder.mTextOrderStatus.setText("交易完成");
                holder.mButtonCancelOrder.setVisibility(View.GONE);
                holder.mButtonDeleteOrder.setVisibility(View.VISIBLE);
                holder.mButtonConfirmReceiver.setVisibility(View.GONE);
                holder.mButtonPay.setVisibility(View.GONE);
                holder.mButtonWantReminder.setVisibility(View.GONE);
                break;
            case 5:
                holder.mTextOrderStatus.setText("交易退款");
                holder.mButtonCancelOrder.setVisibility(View.GONE);
                holder.mButtonDeleteOrder.setVisibility(View.VISIBLE);
                holder.mButtonConfirmReceiver.setVisibility(View.GONE);
                holder.mButtonPay.setVisibility(View.GONE);
                holder.mButtonWantReminder.setVisibility(View.GONE);
                break;
            case 6:
                holder.mTextOrderStatus.setText("待收货");
                holder.mButtonCancelOrder.setVisibility(View.GONE);
                holder.mButtonDeleteOrder.setVisibility(View.GONE);
                holder.mButtonConfirmReceiver.setVisibility(View.VISIBLE);
                holder.mButtonPay.setVisibility(View.GONE);
                holder.mButtonWantReminder.setVisibility(View.VISIBLE);
                break;
        }
        // Listeners are replaced on every bind, and the tag is reset to the sid of the order now
        // bound, so a recycled row reports its current order.
        holder.mButtonCancelOrder.setTag(mainTo.getOrderSid());
        holder.mButtonCancelOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIOrderMain != null) {
                    mIOrderMain.orderCancel((String) view.getTag());
                }
            }
        });
        holder.mButtonPay.setTag(mainTo.getOrderSid());
        holder.mButtonPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIOrderMain != null) {
                    mIOrderMain.toPay((String) view.getTag());
                }
            }
        });
        holder.mButtonDeleteOrder.setTag(mainTo.getOrderSid());
        holder.mButtonDeleteOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIOrderMain != null) {
                    mIOrderMain.orderDelete((String) view.getTag());
                }
            }
        });
        holder.mButtonConfirmReceiver.setTag(mainTo.getOrderSid());
        holder.mButtonConfirmReceiver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIOrderMain != null) {
                    mIOrderMain.confirmReceiver((String) view.getTag());
                }
            }
        });
        holder.mButtonWantReminder.setTag(mainTo.getOrderSid());
        holder.mButtonWantReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIOrderMain != null) {
                    mIOrderMain.orderReminder((String) view.getTag());
                }
            }
        });

        // A tap on the row container, outside the buttons, opens the order detail.
        holder.mLayoutItem.setTag(mainTo.getOrderSid());
        holder.mLayoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIOrderMain != null) {
                    mIOrderMain.orderDetail((String) view.getTag());
                }
            }
        });
    }

    /**
     * Fields are package-private so the injector class in this package can assign them directly.
     */
    class OrderViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.text_group_name)
        TextView mTextGroupName;
        @InjectView(R.id.text_order_status)
        TextView mTextOrderStatus;
        @InjectView(R.id.text_item_number)
        TextView mTextItemNumber;
        @InjectView(R.id.text_goods_total_money)
        TextView mTextGoodsTotalMoney;
        @InjectView(R.id.btn_cancel_order)
        Button mButtonCancelOrder;
        @InjectView(R.id.btn_delete_order)
        Button mButtonDeleteOrder;
        @InjectView(R.id.btn_confirm_receiver)
        Button mButtonConfirmReceiver;
        @InjectView(R.id.btn_pay)
        Button mButtonPay;
        @InjectView(R.id.btn_want_reminder)
        Button mButtonWantReminder;
        @InjectView(R.id.layout_goods_group)
        LinearLayout mLayoutGoodsGroup;
        @InjectView(R.id.layout_item)
        LinearLayout mLayoutItem;

        OrderViewHolder(View view) {
            super(view);
            // Fills the @InjectView fields from the row view through the matching view injector. A
            // missing required id fails here, when the holder is created.
            ButterKnife.inject(this, view);
        }
    }
}
