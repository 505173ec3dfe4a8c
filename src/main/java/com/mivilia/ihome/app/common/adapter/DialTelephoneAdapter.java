/*
 * RecyclerView adapter that shows phone-number strings, one per row. Each bound row stores its
 * number as the TextView's tag, and a tap hands that number to the listener set through
 * setOnItemClickListener. With no listener set, taps are ignored.
 */
package com.mivilia.ihome.app.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.commonInterface.OnItemClickListener;

public class DialTelephoneAdapter extends BaseRecycleViewAdapter<String, DialTelephoneAdapter.DialViewHolder> {

    private LayoutInflater mLayoutInflater = null;
    private OnItemClickListener<String> mOnItemClickListener;
    
    public DialTelephoneAdapter(Context mContext) {
        super(mContext);
	// mContext belongs to the base class; the inflater is built from it once and reused for every
	// row.
	this.mContext = mContext;
	mLayoutInflater = LayoutInflater.from(this.mContext);
    }

    public OnItemClickListener<String> getOnItemClickListener() {
	return mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener<String> mOnItemClickListener) {
	this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	// Inflated without a parent, so the row is not attached here; RecyclerView attaches it later.
	View view = mLayoutInflater.inflate(R.layout.item_dial_telephone, null);
	DialViewHolder viewHolder = new DialViewHolder(view);
	return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
	DialViewHolder viewHolder = (DialViewHolder)holder;
	String phone = mList.get(position);
	viewHolder.mTextTelephone.setText(phone);
	// The click handler reads the number back from this tag rather than capturing the position.
	viewHolder.mTextTelephone.setTag(phone);
	viewHolder.mTextTelephone.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		if(mOnItemClickListener != null){
		    mOnItemClickListener.onItemClick((String)v.getTag());
		}
	    }
	});
    }
    
    class DialViewHolder extends RecyclerView.ViewHolder{
	private TextView mTextTelephone;

	DialViewHolder(View itemView) {
	    super(itemView);
	    mTextTelephone = (TextView) itemView.findViewById(R.id.text_telephone);
	}

    }
}
