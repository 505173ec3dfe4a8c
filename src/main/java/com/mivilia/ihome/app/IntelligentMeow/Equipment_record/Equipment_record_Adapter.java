/*
 * Renders the flattened log list as two kinds of row: type-0 items become date headers, and other
 * items become log rows that show the log's push text and time of day. getItemViewType maps each
 * item's type to TYPE_PULL_IMAGE or TYPE_RIGHT_IMAGE, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder dispatches on the holder's class. The list belongs to the caller
 * and is held by reference, so the caller changes it and then notifies.
 */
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

public class Equipment_record_Adapter extends RecyclerView.Adapter {
    private Activity mContext;

    //红点
    public static final int TYPE_PULL_IMAGE = 0;
    //灰色
    public static final int TYPE_RIGHT_IMAGE = 1;
    /**
     * Same list instance that the activity fills; if it is null, getItemCount returns 0.
     */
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
            // Inflated with no parent, so the layout root's layout_ attributes are not applied.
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
        // Dispatch uses the holder's class rather than the item's type, so it depends on the
        // mapping in onCreateViewHolder.
        if (holder instanceof PullImageHolderHong) {
            ((PullImageHolderHong) holder).bind(mData.get(position));
        } else {
            ((PullImageHolderHui) holder).bind(mData.get(position));
        }
    }


//    创建布局
    private class PullImageHolderHong extends RecyclerView.ViewHolder {
        private final TextView eq_hong_time;
        private final TextView eq_hong_week;
        private final View image1;

        public PullImageHolderHong(View itemView) {
            super(itemView);
            eq_hong_time = (TextView) itemView.findViewById(R.id.eq_hong_time);
            eq_hong_week = (TextView) itemView.findViewById(R.id.eq_hong_week);
            ImageView view = (ImageView) itemView.findViewById(R.id.image2);
            image1 = itemView.findViewById(R.id.image1);
        }

        // The holders are filled for each bound position, so reused rows show the new day's
        // records. isFirst hides image1 on the first header.
        void bind(Equipment_InfoTo moreTypeBean) {
            if(moreTypeBean.isFirst()){
                image1.setVisibility(View.INVISIBLE);
            }else{
                image1.setVisibility(View.VISIBLE);
            }

            eq_hong_time.setText(moreTypeBean.getTime());
            eq_hong_week.setText(moreTypeBean.getWeek());
        }

    }


//    创建布局
    private class PullImageHolderHui extends RecyclerView.ViewHolder {
        private final TextView eq_hui_mode;
        private final TextView eq_hui_time;

        public PullImageHolderHui(View itemView) {
            super(itemView);
            eq_hui_mode = (TextView) itemView.findViewById(R.id.eq_hui_mode);
            eq_hui_time = (TextView) itemView.findViewById(R.id.eq_hui_time);
        }

        void bind(Equipment_InfoTo moreTypeBean) {
            // Reads the attached log, so this holder must only receive type-1 items, which carry a
            // log; headers hold null.
            eq_hui_mode.setText(moreTypeBean.getFbGatewayLogsTo().getPushstring());
            // Formats createdOn as 24-hour HH:mm:ss in the default time zone; the header row above
            // shows the day.
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
            String dateString = formatter.format((moreTypeBean.getFbGatewayLogsTo().getCreatedOn()));
            eq_hui_time.setText(dateString);
        }

    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }


    @Override
    public int getItemViewType(int position) {

        // Side effect: stores the item last asked for in moreTypeBean.
        moreTypeBean = mData.get(position);
        // Any type other than 0 maps to 1, so an unexpected type is rendered as a log row.
        return moreTypeBean.getType() == 0 ? 0 : 1;
    }


}
