/*
 * Lists store categories in a RecyclerView and highlights one row by index. onBindViewHolder
 * colors each row by comparing its position with nowSelectedIndex. It also tags the row with its
 * category and position, which a click passes to the IOnItemClick listener. Clicking does not move
 * the highlight; the caller must call setNowSelectedIndex, which rebinds every row.
 */
package com.mivilia.ihome.app.aiKiaHut.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.common.adapter.BaseRecycleViewAdapter;
import com.mivilia.ihome.module.shop.StoreCategoryTo;

public class LeftListAdapter extends BaseRecycleViewAdapter<StoreCategoryTo, LeftListAdapter.LeftViewHolder> {
    private LayoutInflater mInflater = null;
    private IOnItemClick mOnItemClickListener;
    /**
     * Starts at 0, so the first row is highlighted before any selection is made. An index outside
     * the list highlights no row.
     */
    private int nowSelectedIndex = 0;

    public LeftListAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
    }

    public IOnItemClick getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(IOnItemClick mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public int getNowSelectedIndex() {
        return nowSelectedIndex;
    }

    public void setNowSelectedIndex(int nowSelectedIndex) {
        this.nowSelectedIndex = nowSelectedIndex;
        // Rebinding all rows is what clears the old highlight and paints the new one.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.list_left_item, null);
        return new LeftViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StoreCategoryTo categoryTo = mList.get(position);
        LeftViewHolder itemHolder = (LeftViewHolder) holder;
        itemHolder.mTextCategoryName.setText(categoryTo.getCategoryName());
        // Both branches set the background and the text color, so a recycled row never keeps
        // another row's highlight.
        if (position == nowSelectedIndex) {
            itemHolder.mLayoutItem.setBackgroundColor(Color.WHITE);
            itemHolder.mTextCategoryName.setTextColor(0xffe76055);
        } else {
            itemHolder.mLayoutItem.setBackgroundColor(0xfff7f7f0);
            itemHolder.mTextCategoryName.setTextColor(0xff333333);
        }
        // Two keyed tags keep the category and its position from this bind. The click listener
        // reads them back, so the reported position is the one from the last bind.
        itemHolder.mLayoutItem.setTag(R.id.tag_first, categoryTo);
        itemHolder.mLayoutItem.setTag(R.id.tag_second, position);
        itemHolder.mLayoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick((StoreCategoryTo) view.getTag(R.id.tag_first), (Integer) view.getTag(R.id.tag_second));
            }
        });
    }

    class LeftViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.layout_item)
        RelativeLayout mLayoutItem;
        @InjectView(R.id.text_category_name)
        TextView mTextCategoryName;

        LeftViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    /**
     * Callback for a category row click, receiving the tapped category and its adapter position.
     */
    public interface IOnItemClick {
        void onItemClick(StoreCategoryTo item, int position);
    }
}
