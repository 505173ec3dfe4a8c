/*
 * RecyclerView adapter that lists apps, each given as a ResolveInfo, and shows each app's label
 * and icon. The PackageManager obtained in the constructor resolves both at bind time. A tap on a
 * row passes that row's ResolveInfo to the listener registered with setOnItemClickListener. Row
 * views are bound by ButterKnife in the holder's constructor.
 */
package com.mivilia.ihome.app.common.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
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
import com.mivilia.ihome.app.commonInterface.OnItemClickListener;

public class MapInfoAdapter extends BaseRecycleViewAdapter<ResolveInfo, MapInfoAdapter.MapViewHolder> {

    private LayoutInflater mLayoutInflater = null;
    private OnItemClickListener<ResolveInfo> mOnItemClickListener = null;
    private PackageManager mPackageManager = null;

    public MapInfoAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        mLayoutInflater = LayoutInflater.from(this.mContext);
	// Kept so that onBindViewHolder can load labels and icons without fetching the manager for
	// each row.
	mPackageManager = this.mContext.getPackageManager();
    }

    public OnItemClickListener<ResolveInfo> getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener<ResolveInfo> onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.list_item_map, null);
        MapViewHolder viewHolder = new MapViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MapViewHolder mapViewHolder = (MapViewHolder) holder;
        ResolveInfo info = mList.get(position);
	// The label and icon are loaded on every bind, so a row scrolled back into view queries the
	// package manager again.
	mapViewHolder.mTextAppName.setText(info.loadLabel(mPackageManager));
	mapViewHolder.mImageAppIcon.setImageDrawable(info.loadIcon(mPackageManager));
	// The tag carries the ResolveInfo to the click handler, which reads it from the view instead
	// of capturing the position.
	mapViewHolder.mLayoutItem.setTag(info);
	mapViewHolder.mLayoutItem.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		mOnItemClickListener.onItemClick((ResolveInfo)v.getTag());
	    }
	});
    }

    class MapViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.text_app_name)
        TextView mTextAppName;
        @InjectView(R.id.image_app_icon)
        ImageView mImageAppIcon;
	@InjectView(R.id.layout_item)
	RelativeLayout mLayoutItem;

        MapViewHolder(View itemView) {
            super(itemView);
            // Fills the three annotated fields from itemView; they stay unset until this call.
            ButterKnife.inject(this, itemView);
        }

    }
}
