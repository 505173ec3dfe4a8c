/*
 * Lists ServiceMainTo records using the list_item_deal_things row and forwards taps to an item
 * listener. onCreateViewHolder wraps each inflated row in a ServiceViewHolder. onBindViewHolder
 * fills in the type, description, status text and colour, and creation time from the record at
 * that position in mList. It then gives the first row a different top margin from the rest. The
 * record rides on mLayoutItem as its tag and comes back out in the click handler.
 */
package com.mivilia.ihome.app.property.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.mivilia.ihome.app.commonInterface.OnItemClickListener;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.module.home.ServiceMainTo;
import com.mivilia.library.utils.DateUtil;

public class ServiceListAdapter extends BaseRecycleViewAdapter<ServiceMainTo, ServiceListAdapter.ServiceViewHolder> {
    private OnItemClickListener<ServiceMainTo> mOnItemClickListener;
    private LayoutInflater mInflater;

    public ServiceListAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
    }

    public OnItemClickListener<ServiceMainTo> getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener<ServiceMainTo> onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No parent is passed, so the root's layout attributes in the XML are dropped.
        // mLayoutItem's own params, which onBindViewHolder edits, come from its parent inside the
        // row.
        View view = mInflater.inflate(R.layout.list_item_deal_things, null);
        return new ServiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ServiceViewHolder viewHolder = (ServiceViewHolder) holder;
        ServiceMainTo mainTo = mList.get(position);

        viewHolder.mTextTypeName.setText(mainTo.getTypeName());
        viewHolder.mTextContent.setText(mainTo.getServiceDesc());
        viewHolder.mLayoutItem.setTag(mainTo);

        viewHolder.mTextStatus.setText(mainTo.getStatusStr());
        // Status values 6, 9, finish and closed get grey text; any other value, including null,
        // gets the red-toned colour. TextUtils.equals returns false when one side is null rather
        // than throwing.
        if (TextUtils.equals(mainTo.getServiceStatus(), "6")
                || TextUtils.equals(mainTo.getServiceStatus(), "9")
                || TextUtils.equals(mainTo.getServiceStatus(), "finish")
                || TextUtils.equals(mainTo.getServiceStatus(), "closed")) {
            viewHolder.mTextStatus.setTextColor(0xFF999999);
        } else {
            viewHolder.mTextStatus.setTextColor(0xFFE76055);
        }

        // A null creation time shows an empty string, which also clears text left by the previous
        // record in a recycled row.
        if (mainTo.getCreatedOn() != null) {
            viewHolder.mTextCreateOn.setText(DateUtil.getDateString(mainTo.getCreatedOn(),
                    "yyyy-MM-dd HH:mm:ss"));
        } else {
            viewHolder.mTextCreateOn.setText("");
        }

        // The cast needs mLayoutItem's parent in the row to be a LinearLayout. Both branches set
        // the margin because rows are recycled: a holder first bound at position 0 and later
        // reused elsewhere would otherwise keep the 8 dp gap.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                viewHolder.mLayoutItem.getLayoutParams();
        if (position == 0) {
            params.topMargin = AndTools.dp2px(mContext, 8.0F);
        } else {
            params.topMargin = AndTools.dp2px(mContext, 0.0F);
        }
        viewHolder.mLayoutItem.setLayoutParams(params);

        // The tag is read at click time instead of the captured mainTo, so the record reported is
        // the one last bound to this view.
        viewHolder.mLayoutItem.setOnClickListener( view -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick((ServiceMainTo) view.getTag());
            }
        });
    }

    class ServiceViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.text_type_name)
        TextView mTextTypeName;

        @InjectView(R.id.text_status)
        TextView mTextStatus;

        @InjectView(R.id.text_content)
        TextView mTextContent;

        @InjectView(R.id.text_create_on)
        TextView mTextCreateOn;

        @InjectView(R.id.layout_item)
        RelativeLayout mLayoutItem;

        ServiceViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }
}
