/*
 * Shows intercom records grouped by day, with one row per DmDeviceLogWrapperTo. onBindViewHolder
 * writes the group's date and week text, switches between the top view and the connecting line
 * depending on whether the group is first, and then inflates one sub-row per DmDeviceLogTo into
 * the group's LinearLayout. Each sub-row shows the entry's content and its creation time,
 * formatted by getFormatDate as hours, minutes and seconds only. The sub-rows are rebuilt on every
 * bind and are not recycled.
 */
package com.mivilia.ihome.app.door.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.common.adapter.BaseRecycleViewAdapter;
import com.mivilia.ihome.module.door.DmDeviceLogTo;
import com.mivilia.ihome.module.door.DmDeviceLogWrapperTo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class VisualIntercomRecordAdapter extends BaseRecycleViewAdapter<DmDeviceLogWrapperTo, VisualIntercomRecordAdapter.VisualViewHolder> {

    private LayoutInflater mInflater = null;
    private List<DmDeviceLogWrapperTo> mOnItemClickListener;

    public VisualIntercomRecordAdapter(Context context) {
        super(context);
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public List<DmDeviceLogWrapperTo> getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(List<DmDeviceLogWrapperTo> mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_visual_record, null);
        return new VisualViewHolder(view);
    }

    /**
     * The group's sub-rows are created here instead of in onCreateViewHolder because their number
     * depends on the day's entries.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        VisualViewHolder viewHolder = (VisualViewHolder) holder;
        DmDeviceLogWrapperTo logTo = mList.get(position);
        List<DmDeviceLogTo> workLogList = logTo.getData();
        // The container must be emptied first because holders are reused. Without this, a holder
        // that showed 3 entries and is rebound to a day with 2 entries would show 5.
        viewHolder.mLayoutGroup.removeAllViews();

        // The first group shows the top view and hides the line; every later group does the
        // opposite. Both branches set both views, so reused holders are corrected.
        if (position == 0) {
            viewHolder.mViewTop.setVisibility(View.VISIBLE);
            viewHolder.mViewLine.setVisibility(View.GONE);
        } else {
            viewHolder.mViewTop.setVisibility(View.GONE);
            viewHolder.mViewLine.setVisibility(View.VISIBLE);
        }

        viewHolder.mViewDate.setText(logTo.getDate());
        viewHolder.mViewWeek.setText(logTo.getWeek());

        //工作详情
        for (DmDeviceLogTo workLogTo : workLogList) {
            View view = mInflater.inflate(R.layout.item_visual_record_ash, null);
            TextView mTextContent = (TextView) view.findViewById(R.id.text_content);
            TextView mTextTime = (TextView) view.findViewById(R.id.text_time);
            mTextContent.setText(workLogTo.getContent());
            mTextTime.setText(getFormatDate(workLogTo.getCreatedOn()));
            // The sub-row is tagged with its entry so a click handler can read the entry from the
            // clicked view.
            view.setTag(workLogTo);
            viewHolder.mLayoutGroup.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener == null) {
                        return;
                    }

                }
            });
        }


    }

    /**
     * Only the time of day is printed, in 24-hour form, because the group header already shows the
     * date; for example, 2:05:09 in the afternoon becomes 14:05:09. A new formatter is made on
     * each call, and it uses the device's default time zone.
     */
    private String getFormatDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss",
                Locale.CHINA);
        String dateString = sdf.format(date);
        return dateString;

    }

    /**
     * The fields are package-private so the injector in this package can assign them in the
     * constructor.
     */
    class VisualViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.view_top)
        View mViewTop;
        @InjectView(R.id.view_line_v)
        View mViewLine;
        @InjectView(R.id.view_date)
        TextView mViewDate;
        @InjectView(R.id.view_week)
        TextView mViewWeek;
        @InjectView(R.id.layout_group)
        LinearLayout mLayoutGroup;

        VisualViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }
}
