/*
 * Shows a list of UserCouponToChange entries as rows, each with a description, a checkbox and a
 * divider line. A checkbox tap is reported by row position to the listener registered through
 * setOnItemClickListener.
 */
package com.mivilia.ihome.app.aiKiaHut;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mivilia.ihome.R;

import java.util.List;

public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.ViewHolder> {

	/**
	 * Holds the caller's list by reference. Binding and getItemCount read it directly, so a caller
	 * that changes it must notify the adapter.
	 */
	private List<UserCouponToChange> list;
	private OnItemClickListener mOnItemClickListener;
	
	public CouponAdapter(List<UserCouponToChange> list)
	{
		this.list = list;
	}
	
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.coupon_adapter_item, parent, false);
		ViewHolder viewHolder = new ViewHolder(view);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		holder.mContent.setText(list.get(position).getUserCouponTo().getDescription());
		// Only the last row hides its divider. With 3 items, position 2 gets GONE and positions 0
		// and 1 get VISIBLE.
		if(list.size()-1 == position)
		{
			holder.mLine.setVisibility(View.GONE);
		}
		else
		{
			holder.mLine.setVisibility(View.VISIBLE);
		}
		// Checked state is reset from the item's selected flag on every bind, because recycled
		// holders keep the previous row's state.
		holder.mHook.setChecked(list.get(position).isSelected());
		holder.mHook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener must be set before any checkbox is tapped. The tap is forwarded
				// with the position captured at bind time, and the checkbox toggle is not written
				// back to the item here.
				mOnItemClickListener.onClick(position);
			}
		});
		
	}

	class ViewHolder extends RecyclerView.ViewHolder
	{
		TextView mContent;
		CheckBox mHook;
		View mLine;
		ViewHolder(View itemView) {
			super(itemView);
			mContent = (TextView) itemView.findViewById(R.id.content);
			mHook = (CheckBox) itemView.findViewById(R.id.hook);
			mLine = itemView.findViewById(R.id.line);
		}
	}
	
	public interface OnItemClickListener
	{
		void onClick(int position);
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}

	@Override
	public int getItemCount() {
		return list.size();
	}
}
