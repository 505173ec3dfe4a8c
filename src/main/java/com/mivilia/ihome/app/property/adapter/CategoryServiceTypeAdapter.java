/*
 * Lists service categories as rows of icon, name, description and arrow, and passes the
 * ServiceTypeTo of a tapped row to a settable listener. TypeViewHolder finds its views by id once
 * per row. Binding sets the arrow from the child list, picks the icon by comparing
 * getCategorySid() with three fixed ids, and stores the item in the row's tag for the click
 * handler.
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

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.common.adapter.BaseRecycleViewAdapter;
import com.mivilia.ihome.app.commonInterface.OnItemClickListener;
import com.mivilia.ihome.module.home.ServiceTypeTo;

public class CategoryServiceTypeAdapter extends BaseRecycleViewAdapter<ServiceTypeTo, CategoryServiceTypeAdapter.TypeViewHolder> {

    private LayoutInflater mInflater;
    private OnItemClickListener<ServiceTypeTo> mOnItemClickListener;

    public CategoryServiceTypeAdapter(Context c) {
        super(c);
        mContext = c;
        mInflater = LayoutInflater.from(mContext);
    }

    public OnItemClickListener<ServiceTypeTo> getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener<ServiceTypeTo> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the row root's layout_* attributes are not resolved
        // against the RecyclerView.
        View row = mInflater.inflate(R.layout.list_item_service_category, null);
        return new TypeViewHolder(row);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TypeViewHolder viewHolder = (TypeViewHolder)holder;
        ServiceTypeTo serviceType = mList.get(position);
        // The arrow shows only when the category has a non-empty child list; 0 clears it on
        // recycled rows.
        if (serviceType.getChildList() != null && serviceType.getChildList().size() > 0) {
            viewHolder.mArrow.setBackgroundResource(R.drawable.arrow_icon);
        } else {
            viewHolder.mArrow.setBackgroundResource(0);
        }
        viewHolder.typeName.setText(serviceType.getTypeName());
        viewHolder.typeDescription.setText(serviceType.getTypeDescription());
        // Each of these three ids maps to its own icon drawable; for any other id the image view
        // is not touched here.
        if ("7D2B996C-12EC-4CD4-8499-B453E96AF11F".equals(serviceType.getCategorySid())) {
            viewHolder.imageView.setImageResource(R.drawable.list_category_complaint);
        } else if ("C733AA3D-32FA-4F5B-B299-061044661DC0".equals(serviceType.getCategorySid())) {
            viewHolder.imageView.setImageResource(R.drawable.list_category_repair);
        } else if ("9098ED29-072D-4653-A37D-3C2F6DF80861".equals(serviceType.getCategorySid())) {
            viewHolder.imageView.setImageResource(R.drawable.list_category_service);
        }

        // The click handler reads the item back from the tag, and the listener field is read at
        // click time, so a listener set after binding still receives clicks.
        viewHolder.mLayoutItem.setTag(serviceType);
        viewHolder.mLayoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick((ServiceTypeTo) view.getTag());
                }
            }
        });
    }
    /**
     * findViewById returns null for an id missing from the row layout, and that null would only
     * surface when onBindViewHolder uses the field.
     */
    class TypeViewHolder extends RecyclerView.ViewHolder {
        private TextView typeName;
        private TextView typeDescription;
        private ImageView imageView;
        private ImageView mArrow;
        private RelativeLayout mLayoutItem;

        TypeViewHolder(View itemView) {
            super(itemView);

            typeName = (TextView) itemView.findViewById(R.id.tv_category);
            typeDescription = (TextView) itemView.findViewById(R.id.tv_category_desc);
            imageView = (ImageView) itemView.findViewById(R.id.iv_category);
            mArrow = (ImageView) itemView.findViewById(R.id.arrow);
            mLayoutItem = (RelativeLayout) itemView.findViewById(R.id.layout_item);
        }
    }
}
