/*
 * Lists lost-property categories as tappable labels styled by their selection flag, and reports
 * taps to an optional OnItemClickListener. Labels are inflated from list_screen_item,
 * ScreenViewHolder binds the TextView through ButterKnife, and onBindViewHolder fills them from
 * the base adapter's mList. The adapter never changes the selection itself, so the listener has to
 * update isSelect and get the item rebound before the styling changes.
 */
package com.mivilia.ihome.app.community.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.mivilia.common.bean.LostPropertyCategoryTo;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.common.adapter.BaseRecycleViewAdapter;
import com.mivilia.ihome.app.commonInterface.OnItemClickListener;

public class ScreenAdapter extends BaseRecycleViewAdapter<LostPropertyCategoryTo, ScreenAdapter.ScreenViewHolder> {

	private LayoutInflater mInflater = null;
	private OnItemClickListener<LostPropertyCategoryTo> mOnItemClickListener = null;
	
	public ScreenAdapter(Context context) {
		super(context);
		// mContext is not assigned in this constructor, so the inflater depends on the base
		// constructor having set it.
		mInflater = LayoutInflater.from(mContext);
	}

	public OnItemClickListener<LostPropertyCategoryTo> getOnItemClickListener() {
		return mOnItemClickListener;
	}

	public void setOnItemClickListener(OnItemClickListener<LostPropertyCategoryTo> onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = mInflater.inflate(R.layout.list_screen_item, null);
		return new ScreenViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final ScreenViewHolder viewHolder = (ScreenViewHolder)holder;
		LostPropertyCategoryTo to = mList.get(position);
		viewHolder.mTextName.setText(to.getName());
		
		// An isSelect of 0 gives a gray background with dark text, and 1 gives a blue background
		// with white text; any other value keeps the styling the recycled view already had.
		if(to.getIsSelect() == 0){
			viewHolder.mTextName.setBackgroundResource(R.drawable.shape_radius_gray_bg);
			viewHolder.mTextName.setTextColor(Color.parseColor("#333333"));
		}else if(to.getIsSelect() == 1){
			viewHolder.mTextName.setBackgroundResource(R.drawable.shape_radius_blue_bg);
			viewHolder.mTextName.setTextColor(Color.parseColor("#FFFFFF"));
		}
		
		// The tag carries the category, so the click listener hands back the item currently bound
		// to this label.
		viewHolder.mTextName.setTag(to);
		viewHolder.mTextName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick((LostPropertyCategoryTo) view.getTag());
				}
			}
		});
	}
	
	class ScreenViewHolder extends RecyclerView.ViewHolder{
		@InjectView(R.id.text_name)
		TextView mTextName;
		
		ScreenViewHolder(final View itemView) {
			super(itemView);
			ButterKnife.inject(this, itemView);
		}
		
	}
}
