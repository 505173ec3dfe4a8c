/*
 * Shows service types as RecyclerView rows of name, description and arrow, and passes the
 * ServiceTypeTo of a tapped row to a settable listener. Rows are bound into ChildViewHolder
 * through ButterKnife. Each bind stores the item in the row layout's tag, and the click handler
 * reads it back, so the listener gets the item of the row's current binding.
 */
package com.mivilia.ihome.app.property.adapter;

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

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.common.adapter.BaseRecycleViewAdapter;
import com.mivilia.ihome.app.commonInterface.OnItemClickListener;
import com.mivilia.ihome.module.home.ServiceTypeTo;

public class CategoryChildListAdapter extends BaseRecycleViewAdapter<ServiceTypeTo, CategoryChildListAdapter.ChildViewHolder> {

    private LayoutInflater mInflater;
    private OnItemClickListener<ServiceTypeTo> mOnItemClickListener;

    public CategoryChildListAdapter(Context context) {
        super(context);
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }
    public OnItemClickListener<ServiceTypeTo> getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener<ServiceTypeTo> onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the row root's layout_* attributes are not resolved
        // against the RecyclerView.
        View row = mInflater.inflate(R.layout.list_category_child, null);
        return new ChildViewHolder(row);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChildViewHolder viewHolder = (ChildViewHolder) holder;
        ServiceTypeTo typeTo = mList.get(position);
        // The arrow shows only for a type with a non-empty child list; resource 0 clears it, which
        // a recycled row that showed one needs.
        if (typeTo.getChildList() != null && typeTo.getChildList().size() > 0) {
            viewHolder.mArrow.setBackgroundResource(R.drawable.arrow_icon);
        } else {
            viewHolder.mArrow.setBackgroundResource(0);
        }
        viewHolder.mTypeName.setText(typeTo.getTypeName());
        viewHolder.mTypeDesc.setText(typeTo.getTypeDescription());

        // The listener field is read at click time, so a listener set after binding still receives
        // clicks.
        viewHolder.mLayoutItem.setTag(typeTo);
        viewHolder.mLayoutItem.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick((ServiceTypeTo) view.getTag());
                        }
                    }
                }
        );
    }


    /**
     * Fields are package-private so the injector class can assign them directly.
     */
    class ChildViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.type_name)
        TextView mTypeName;
        @InjectView(R.id.type_desc)
        TextView mTypeDesc;
        @InjectView(R.id.arrow)
        ImageView mArrow;
        @InjectView(R.id.layout_item)
        RelativeLayout mLayoutItem;


        ChildViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }
}
