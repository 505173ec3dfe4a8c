/*
 * Shows message categories as a row of fixed-size text cells in a RecyclerView. The holder binds
 * its single TextView through ButterKnife. onBindViewHolder reads each category from the inherited
 * mList and sets its name, a color based on whether it is selected, and a size of one fifth of the
 * screen width by 44dp. A tap passes the category stored in the view's tag to the
 * OnItemClickListener, if one is set.
 */
package com.mivilia.ihome.app.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.common.adapter.BaseRecycleViewAdapter;
import com.mivilia.ihome.app.commonInterface.OnItemClickListener;
import com.mivilia.ihome.app.model.MessageCategory;
import com.mivilia.ihome.app.util.AndTools;

public class MessageCategoryAdapter extends BaseRecycleViewAdapter<MessageCategory, MessageCategoryAdapter.CategoryViewHolder> {
    private OnItemClickListener<MessageCategory> mOnItemClickListener;
    private LayoutInflater mInflater;

    /**
     * mContext must be assigned before LayoutInflater.from reads it.
     */
    public MessageCategoryAdapter(Context context) {
        super(context);
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public OnItemClickListener<MessageCategory> getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener<MessageCategory> mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_message_category_item, null);
        return new CategoryViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryViewHolder mHolder = (CategoryViewHolder) holder;
        MessageCategory category = mList.get(position);
        mHolder.mTextView.setText(category.getName());
        // Each cell is one fifth of the screen width in pixels, using integer division. For
        // example, 1080 px gives cells 216 px wide, so five cells fill one screen.
        int width = AndTools.getScreenWidthPixels(mContext);
        width = width / 5;
        // Only isSelect == 1 marks the selected category in red. Every other value shows dark
        // gray.
        if (category.getIsSelect() == 1) {
            mHolder.mTextView.setTextColor(0xFFE76055);
        } else {
            mHolder.mTextView.setTextColor(0xFF333333);
        }
        int height = AndTools.dp2px(mContext, 44f);
        // New LinearLayout params replace the text view's own on every bind, so the size does not
        // depend on the inflated layout.
        mHolder.mTextView.setLayoutParams(new LinearLayout.LayoutParams(width, height));

        mHolder.mTextView.setTag(category);

        // The category comes from the tag, not from the position, so the callback receives
        // whatever object was bound to this view last.
        mHolder.mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick((MessageCategory) v.getTag());
                }
            }
        });
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.text_category)
        TextView mTextView;

        CategoryViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }
    }
}
