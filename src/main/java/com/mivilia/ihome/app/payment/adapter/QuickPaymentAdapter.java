/*
 * Shows property bills in a RecyclerView list, one row per bill from the inherited mList, with its
 * status, name, description, room and amount. onCreateViewHolder inflates a row and binds its
 * views through PayViewHolder; onBindViewHolder fills them from the bill at that position and
 * stores the bill on the row, so a click hands it to the listener given to setOnItemClickListener.
 */
package com.mivilia.ihome.app.payment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.mivilia.ihome.module.bill.PropertyBillTo;

import java.math.RoundingMode;

/**
 * @describe: 物业账单列表
 */

public class QuickPaymentAdapter extends BaseRecycleViewAdapter<PropertyBillTo, QuickPaymentAdapter.PayViewHolder> {

    private LayoutInflater mInflater = null;
    /**
     * Scratch builder for the room label, replaced on each bind; it carries nothing from one row
     * to the next.
     */
    private StringBuilder sb = null;
    private OnItemClickListener<PropertyBillTo> mOnItemClickListener;
    private Context mContext;

    public QuickPaymentAdapter(Context context) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public OnItemClickListener<PropertyBillTo> getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener<PropertyBillTo> onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root layout params in the row XML are not applied.
        View view = mInflater.inflate(R.layout.list_item_payment, null);
        PayViewHolder viewHolder = new PayViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        PayViewHolder holder = (PayViewHolder) h;
        PropertyBillTo billTo = mList.get(position);
        if (billTo != null){
            // A null status becomes 0 so the switch does not unbox null; only 1 and 2 set the
            // status text and colors.
            switch (billTo.getBillStatus() == null ? 0 : billTo.getBillStatus()){
                case 1:
                    holder.mStatus.setText("待支付");
                    holder.mStatus.setTextColor(0xffe76055);
                    holder.mAmountAll.setTextColor(0xffe76055);
                    break;
                case 2:
                    // The paid label is set only when a pay time exists, while the grey colors are
                    // applied either way.
                    if (billTo.getPayDateTime() != null){
                        holder.mStatus.setText("已缴纳");
                    }
                    holder.mStatus.setTextColor(0xff999999);
                    holder.mAmountAll.setTextColor(0xff666666);
                    break;
            }
            holder.mBillName.setText(billTo.getBillName());
            holder.mCreateOn.setText(billTo.getBillDesc());

            /*将"-"替换成"幢"*/
            String roomNo = billTo.getRoomNo().replace("-","幢");
            // Example: room "3-502" becomes "3幢502" after the replace, then "3幢502室" after the
            // append.
            sb = new StringBuilder(roomNo);
            sb.append("室");
            holder.mRoom.setText(sb);
            // Rounds to two decimals half up, so 128.505 shows as "128.51" and 128 as "128.00".
            String billMoneyStr = billTo.getBillMoney().setScale(2, RoundingMode.HALF_UP).toString();
            SpannableStringBuilder style = new SpannableStringBuilder();
            SpannableString s1 = new SpannableString("缴费金额：￥");
            // All six characters of the label are drawn at 16; the true flag makes the size
            // dip-based.
            s1.setSpan(new AbsoluteSizeSpan(16,true),0,6,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableString s2 = new SpannableString(billMoneyStr);
            // For example, "128.50" shows "128" at 24sp and ".50" at 16sp. The scale of 2 makes the
            // text end in a point and two digits.
            s2.setSpan(new AbsoluteSizeSpan(24, true), 0, billMoneyStr.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            s2.setSpan(new AbsoluteSizeSpan(16, true), billMoneyStr.length() - 3, billMoneyStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.append(s1).append(s2);
            holder.mAmountAll.setText(style);

            // The click handler reads the bill back from this tag at click time and does nothing
            // while no listener is set.
            holder.mItem.setTag(billTo);
            holder.mItem.setOnClickListener(view -> {
                if (mOnItemClickListener != null){
                    mOnItemClickListener.onItemClick((PropertyBillTo) view.getTag());
                }
            });
        }
    }

    class PayViewHolder extends RecyclerView.ViewHolder{

        @InjectView(R.id.status)
        TextView mStatus;
        @InjectView(R.id.bill_name)
        TextView mBillName;
        @InjectView(R.id.create_on)
        TextView mCreateOn;
        @InjectView(R.id.room)
        TextView mRoom;
        @InjectView(R.id.amount)
        TextView mAmountAll;
        @InjectView(R.id.item)
        RelativeLayout mItem;

        /**
         * Fills the fields from the row view here, so they are ready before the first bind.
         */
        PayViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }
}
