/*
 * Holds the owner's list by reference from setList. The owner fills that list and calls
 * notifyDataSetChanged; before setList the list is empty and no rows show. Each bind writes one
 * item into its Holder and sets a fresh click listener that captures that item, so a recycled row
 * always opens the purchase it now shows.
 */
package com.mivilia.ihome.app.bulk.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.bulk.GroupPurchaseDetailActivity;
import com.mivilia.ihome.module.purchase.GroupPurchaseTo;

import java.util.ArrayList;
import java.util.List;

/**
 * Group-purchase rows (title, unit price, booked count); a tap opens the purchase (extra "mode" = its sid).
 */
public class GroupPurchaseAdapter extends RecyclerView.Adapter<GroupPurchaseAdapter.Holder> {
    private final Context mContext;
    private final String mBookedLabel;
    private List<GroupPurchaseTo> mList = new ArrayList<>();

    /** bookedLabel: "已预约" on the purchase lists, "我预约了" on the user's own. */
    public GroupPurchaseAdapter(Context context, String bookedLabel) {
        mContext = context;
        mBookedLabel = bookedLabel;
    }

    public void setList(List<GroupPurchaseTo> list) {
        mList = list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.list_item_group_purchase, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final GroupPurchaseTo to = mList.get(position);
        holder.title.setText(to.getPurchaseTitle());
        // Two decimals after the yuan sign: a unit price of 12.5 shows as "￥12.50".
        holder.price.setText(String.format("￥%.2f", to.getUnitPrice2()));
        // With "已预约" and a quantity of 3 the row reads "已预约3份".
        holder.booked.setText(mBookedLabel + to.getPurchaseQty() + "份");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GroupPurchaseDetailActivity.class);
                intent.putExtra("mode", to.getPurchaseSid());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Finds the three text views once per inflated row, so binding only sets text.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView price;
        final TextView booked;

        Holder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.text_purchase_title);
            price = (TextView) itemView.findViewById(R.id.text_unit_price);
            booked = (TextView) itemView.findViewById(R.id.text_purchase_qty);
        }
    }
}
