/*
 * Turns a list of string maps into rows of visitor records for a RecyclerView. The base adapter
 * holds the list. onCreateViewHolder inflates a row whose holder binds its text views through
 * ButterKnife. onBindViewHolder then copies the date, name, plate and door values of the map at
 * that position into those views, and shows a placeholder when a value is missing.
 */
package com.mivilia.ihome.app.guest.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.common.adapter.BaseRecycleViewAdapter;

import java.util.Map;

/**
 * 功能：我的访客记录适配器
 */
public class MyGuestAdapter extends BaseRecycleViewAdapter<Map<String, String>, MyGuestAdapter.GuestViewHolder> {
    private LayoutInflater mInflater = null;

    /**
     * Keeps one inflater, built from the given context, for every row.
     */
    public MyGuestAdapter(Context context) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.list_item_guest, null);
        return new GuestViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GuestViewHolder guestViewHolder = (GuestViewHolder) holder;
        Map<String, String> dateMap = mList.get(position);

        guestViewHolder.mTextVisitorDate.setText(dateMap.get("dt"));
        guestViewHolder.mTextVisitorName.setText(dateMap.get("name"));
        // Plates shorter than two characters show as "--": for example "AB" is shown, while "A",
        // an empty string or a missing key all show "--".
        if (dateMap.get("plateNo") != null && !TextUtils.isEmpty(dateMap.get("plateNo")) && dateMap.get("plateNo").length() > 1) {
            guestViewHolder.mTextVisitorCarNo.setText(dateMap.get("plateNo"));
        } else {
            guestViewHolder.mTextVisitorCarNo.setText("--");
        }
        // Any non-empty door value is shown as it is; a missing or empty one becomes "--".
        if (dateMap.get("door") != null && !TextUtils.isEmpty(dateMap.get("door"))) {
            guestViewHolder.mTextVisitorFrom.setText(dateMap.get("door"));
        } else {
            guestViewHolder.mTextVisitorFrom.setText("--");
        }
    }

    public class GuestViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.text_visitor_date)
        AppCompatTextView mTextVisitorDate;
        @InjectView(R.id.text_visitor_name)
        AppCompatTextView mTextVisitorName;
        @InjectView(R.id.text_visitor_from)
        AppCompatTextView mTextVisitorFrom;
        @InjectView(R.id.text_visitor_car_no)
        AppCompatTextView mTextVisitorCarNo;

        /**
         * Binding happens once here, so onBindViewHolder can use the fields directly when holders
         * are recycled.
         */
        public GuestViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }
}
