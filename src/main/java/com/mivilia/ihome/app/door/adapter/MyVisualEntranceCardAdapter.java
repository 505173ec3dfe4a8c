/*
 * Shows a list of DoorDeviceTo devices as cards and passes card taps to one listener.
 * onCreateViewHolder inflates the device card layout, and the holder binds its views with
 * ButterKnife. onBindViewHolder takes the device at its position from the base adapter's list,
 * sets the first card's top gap, tags the card with the device, and fills the name and address
 * text. The click handler reads the device back from the tag and hands it to the IRecycleViewClick
 * set through setiRecycleViewClick.
 */
package com.mivilia.ihome.app.door.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.common.adapter.BaseRecycleViewAdapter;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.module.door.DoorDeviceTo;

public class MyVisualEntranceCardAdapter extends BaseRecycleViewAdapter<DoorDeviceTo, MyVisualEntranceCardAdapter.MyViewHolder> {

    private LayoutInflater mInflater = null;
    /**
     * Receives card taps; while it is null, the click handler returns without doing anything.
     */
    private IRecycleViewClick iRecycleViewClick;


    public MyVisualEntranceCardAdapter(Context context) {
        super(context);
        mInflater = LayoutInflater.from(mContext);

    }

    public IRecycleViewClick getiRecycleViewClick() {
        return iRecycleViewClick;
    }

    public void setiRecycleViewClick(IRecycleViewClick iRecycleViewClick) {
        this.iRecycleViewClick = iRecycleViewClick;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.visual_list_item_door_card, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        DoorDeviceTo mDoorDeviceTo = mList.get(position);
        // 设置成卡片式
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.cardView.getLayoutParams();
        if (position == 0) {
            params.topMargin = AndTools.dp2px(mContext, 12);
        } else {
            params.topMargin = 0;
        }
        viewHolder.cardView.setLayoutParams(params);
        // Tagging on each bind makes a reused holder report its current device, not the device it
        // showed before.
        viewHolder.cardView.setTag(mDoorDeviceTo);
        viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iRecycleViewClick != null) {
                    iRecycleViewClick.onItemClickListener((DoorDeviceTo) view.getTag());
                }
            }
        });

        // The name field shows the device name and the description field shows the device address.
        viewHolder.textKeyName.setText(mDoorDeviceTo.getDeviceName());
        viewHolder.textKeyDesc.setText(mDoorDeviceTo.getDeviceAddress());
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.text_key_name)
        TextView textKeyName;
        @InjectView(R.id.text_key_desc)
        TextView textKeyDesc;
        @InjectView(R.id.card_view)
        CardView cardView;
        @InjectView(R.id.image_blue)
        AppCompatImageView appCompatImageView;

        MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }

    }


    public interface IRecycleViewClick {
        /**
         * item的click事件
         *
         * @param doorDeviceTo item对应的门禁设备
         */
        void onItemClickListener(DoorDeviceTo doorDeviceTo);


    }
}
