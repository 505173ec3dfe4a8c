/*
 * Shows a list of ServiceGuideTo items, each as a row with a title and an abstract, and reports
 * row taps to an optional IOnItemClick callback. Rows are inflated from list_item_guide,
 * GuideViewHolder binds their views through ButterKnife, and onBindViewHolder fills them from
 * mList, which the base adapter holds. The click listener reads the item from the row's tag, so
 * setiOnItemClick can be called before or after binding.
 */
package com.mivilia.ihome.app.community.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.common.adapter.BaseRecycleViewAdapter;
import com.mivilia.ihome.module.guide.ServiceGuideTo;

public class GuideAdapter extends BaseRecycleViewAdapter<ServiceGuideTo, GuideAdapter.GuideViewHolder> {

	private LayoutInflater inflater = null;
	private IOnItemClick iOnItemClick = null;

	/**
	 * Callback for a tapped row; it receives the ServiceGuideTo that was bound to that row.
	 */
	public interface IOnItemClick{
		void onItemClick(ServiceGuideTo serviceGuide);
	}

	public IOnItemClick getiOnItemClick()
	{
		return iOnItemClick;
	}

	public void setiOnItemClick(IOnItemClick iOnItemClick)
	{
		this.iOnItemClick = iOnItemClick;
	}

	public GuideAdapter(Context context) {
		super(context);
		mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The layout is inflated with no parent, so the XML root's layout params are not resolved
		// against the RecyclerView.
		View view = inflater.inflate(R.layout.list_item_guide,null);
		return new GuideViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final GuideViewHolder viewHolder = (GuideViewHolder)holder;
		ServiceGuideTo to = mList.get(position);
		if(!TextUtils.isEmpty(to.getGuideTitle())){
			viewHolder.mGuideTitle.setText(to.getGuideTitle());
		}
		if(!TextUtils.isEmpty(to.getGuideAbstract())){
			viewHolder.mGuideAbstract.setText(to.getGuideAbstract());
		}
		// The tag lets the shared click code get the item bound at tap time, and with no callback
		// set a tap does nothing.
		viewHolder.layoutItem.setTag(to);
		viewHolder.layoutItem.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if(iOnItemClick != null){
					iOnItemClick.onItemClick((ServiceGuideTo) view.getTag());
				}
			}
		});
	}
	
	class GuideViewHolder extends RecyclerView.ViewHolder{
		@InjectView(R.id.guideTitle)
		TextView mGuideTitle;
		@InjectView(R.id.guideAbstract)
		TextView mGuideAbstract;
		@InjectView(R.id.layout_item)
		RelativeLayout layoutItem;
		
		GuideViewHolder(final View itemView) {
			super(itemView);
			ButterKnife.inject(this, itemView);
		}
		
	}
}
