package com.mivilia.ihome.app.IntelligentMeow.Equipment_record;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivilia.ihome.R;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Two row types: 0 is a date header (hong layout), 1 is an unlock record (hui layout).
 */
public class Equipment_record_Adapter extends RecyclerView.Adapter {
    private Activity mContext;

    //红点
    public static final int TYPE_PULL_IMAGE = 0;
    //灰色
    public static final int TYPE_RIGHT_IMAGE = 1;
    private List<Equipment_InfoTo> mData;

    private LayoutInflater inflater;
    private Equipment_InfoTo moreTypeBean;

    public Equipment_record_Adapter(Activity context, List<Equipment_InfoTo> data) {
        mData = data;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_PULL_IMAGE) {
            View view = View.inflate(parent.getContext(), R.layout.equipment_record_item_hong, null);
            holder = new PullImageHolderHong(view);
        } else {
            View view = View.inflate(parent.getContext(), R.layout.equipment_record_item_hui, null);
            holder = new PullImageHolderHui(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }


//    创建布局
    private class PullImageHolderHong extends RecyclerView.ViewHolder {
        public PullImageHolderHong(View itemView) {
            super(itemView);
            TextView eq_hong_time = (TextView) itemView.findViewById(R.id.eq_hong_time);
            TextView eq_hong_week = (TextView) itemView.findViewById(R.id.eq_hong_week);
            ImageView view = (ImageView) itemView.findViewById(R.id.image2);
            View image1 = itemView.findViewById(R.id.image1);
            // The holders fill their text in the constructor from moreTypeBean, the item last
            // passed through getItemViewType. They rely on that call having run for the same
            // position just before creation. isFirst hides image1 on the first header.
            if(((Equipment_InfoTo) moreTypeBean).isFirst()){
                ((View) image1).setVisibility(View.INVISIBLE);
            }else{
                ((View) image1).setVisibility(View.VISIBLE);
            }

            eq_hong_time.setText(((Equipment_InfoTo) moreTypeBean).getTime());
            eq_hong_week.setText(((Equipment_InfoTo) moreTypeBean).getWeek());
        }

    }


//    创建布局
    private class PullImageHolderHui extends RecyclerView.ViewHolder {
        public PullImageHolderHui(View itemView) {
            super(itemView);
            TextView eq_hui_mode = (TextView) itemView.findViewById(R.id.eq_hui_mode);
            TextView eq_hui_time = (TextView) itemView.findViewById(R.id.eq_hui_time);
            eq_hui_mode.setText(((Equipment_InfoTo) moreTypeBean).getFbGatewayLogsTo().getPushstring());
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
            // Only the time of day is shown. The date comes from the header row above.
            String dateString = formatter.format((((Equipment_InfoTo) moreTypeBean).getFbGatewayLogsTo().getCreatedOn()));
            eq_hui_time.setText(dateString);
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mData != null ? mData.size() : 0;
    }


    @Override
    public int getItemViewType(int position) {

        // Side effect: stores the item for the holder constructors to read.
        moreTypeBean = mData.get(position);
        return moreTypeBean.getType() == 0 ? 0 : 1;
    }


}
