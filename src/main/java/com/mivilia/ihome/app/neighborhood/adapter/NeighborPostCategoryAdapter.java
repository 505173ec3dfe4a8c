/*
 * Shows post categories in a RecyclerView. Each row gets an icon chosen by the category's sid,
 * plus a title and a subtitle. Tapping a row hands that category to the IOnItemClick listener set
 * through setiOnItemClick. Rows are inflated from item_post_category, and ButterKnife binds their
 * views in the holder constructor. The listener field is read only at click time, so it can be set
 * or replaced after rows are bound.
 */
package com.mivilia.ihome.app.neighborhood.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.mivilia.ihome.module.neighbor.NeighborPostCategoryTo;

public class NeighborPostCategoryAdapter extends
		BaseRecycleViewAdapter<NeighborPostCategoryTo, NeighborPostCategoryAdapter.NeighborPostCategoryViewHolder> {

	private LayoutInflater inflater = null;
	
	public NeighborPostCategoryAdapter(Context context) {
		super(context);
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
	}
	
	public interface IOnItemClick{
		void onItemClick(NeighborPostCategoryTo neighborPostCategoryTo);
	}

	private IOnItemClick iOnItemClick = null;
	
	public IOnItemClick getiOnItemClick() {
		return iOnItemClick;
	}

	public void setiOnItemClick(IOnItemClick iOnItemClick) {
		this.iOnItemClick = iOnItemClick;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflating with a null parent means the row root's XML layout parameters are not resolved
		// against the RecyclerView.
		View view = inflater.inflate(R.layout.item_post_category, null);
		return new NeighborPostCategoryViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// mList comes from the base adapter, and position indexes it directly.
		NeighborPostCategoryTo neighborPostCategoryTo = mList.get(position);
		NeighborPostCategoryViewHolder neighborPostCategoryViewHolder = (NeighborPostCategoryViewHolder) holder;
		// Only sids "1", "2" and "3" pick an icon. TextUtils.equals tolerates null, so a category
		// with a null or other sid leaves the icon background untouched.
		if(TextUtils.equals(neighborPostCategoryTo.getSid(), "1")){//邻里互助
			neighborPostCategoryViewHolder.imageCategoryIcon.setBackgroundResource(R.drawable.ic_help);
		}
		if(TextUtils.equals(neighborPostCategoryTo.getSid(), "2")){//丑闻曝光
			neighborPostCategoryViewHolder.imageCategoryIcon.setBackgroundResource(R.drawable.ic_exposure);
		}
		if(TextUtils.equals(neighborPostCategoryTo.getSid(), "3")){//闲来侃侃
			neighborPostCategoryViewHolder.imageCategoryIcon.setBackgroundResource(R.drawable.ic_talk);
		}
		neighborPostCategoryViewHolder.textCategoryTitle.setText(neighborPostCategoryTo.getTitle());
		neighborPostCategoryViewHolder.textCategorySubject.setText(neighborPostCategoryTo.getSubtitle());
		
		
		// The click handler reads the category back from this tag, so the tag is rewritten on
		// every bind together with the listener.
		neighborPostCategoryViewHolder.layout.setTag(neighborPostCategoryTo);
		neighborPostCategoryViewHolder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, the tap is ignored.
				if(iOnItemClick != null){
					iOnItemClick.onItemClick((NeighborPostCategoryTo)v.getTag());
				}
			}
		});
	}

	class NeighborPostCategoryViewHolder extends RecyclerView.ViewHolder{
		@InjectView(R.id.image_category_icon)
		ImageView imageCategoryIcon;
		@InjectView(R.id.text_category_title)
		TextView textCategoryTitle;
		@InjectView(R.id.text_category_subject)
		TextView textCategorySubject;
		@InjectView(R.id.layout)
		RelativeLayout layout;
		
		NeighborPostCategoryViewHolder(View itemView) {
			super(itemView);
			ButterKnife.inject(this, itemView);
		}
	}

}
