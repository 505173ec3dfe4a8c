/*
 * Binds a list of Share_InfoTO records into RecyclerView rows, each inflated from one item layout
 * and held by a MyViewHolder. Every row gets a fixed head image, the entry's share phone as its
 * title and its share time formatted as a date. The caller owns the list, and removeItem changes
 * it in place before redrawing.
 */
package com.mivilia.ihome.app.IntelligentMeow.IntelligentMeow_gateway.Share;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivilia.ihome.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private Activity mContext;
    private List<Share_InfoTO> listItems;
    private Share_InfoTO moreTypeBean;

    final int TYPE_FZ = 0;
    final int TYPE_FX = 1;
    final int TYPE_FG = 2;

    public MyAdapter(Activity mContext, List<Share_InfoTO> listItems) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        this.listItems = listItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // Every view type inflates the same layout; attachToRoot is false because RecyclerView
        // adds the row to the parent itself.
        return new MyViewHolder(inflater.inflate(R.layout.recyclerview_item_layout, parent, false), moreTypeBean);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        myViewHolder.im_share_picture.setImageResource(R.drawable.ic_head_image);
        myViewHolder.im_share_name.setText(listItems.get(position)
                .getSharePhone());
        // The pattern keeps year, month and day only, so two shares on the same day show the same
        // text; of the two setText calls below, the share time is the value that remains.
        SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd");
        myViewHolder.im_share_body.setText(df.format(new Date()));
        myViewHolder.im_share_body.setText(df.format(listItems.get(position)
                .getShareTime()));
        // Only the row at position 0 hides its separator view.
        if(position==0){
            myViewHolder.item_xian.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Records the entry at this position, then reports type 0 for every position, so all rows
        // share one view type and one layout.
        moreTypeBean = listItems.get(position); // 获取当前位置item业务对象
        int itemType = 0;
        return itemType;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return listItems != null ? listItems.size() : 0;
    }

    public void removeItem(int position) {
        // Removes the item from the caller's own list, so the owner sees the change;
        // notifyDataSetChanged then redraws every row.
        listItems.remove(position);
        notifyDataSetChanged();
    }
}
