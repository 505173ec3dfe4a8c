/*
 * Feeds a grid with one cell per map in dataList. Each cell inflates equipment_add_item, loads its
 * icon through Glide and sets its label from the map. The list is read on every call, so changes
 * to it show after notifyDataSetChanged.
 */
package com.mivilia.ihome.app.IntelligentMeow.Equipment_add;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivilia.ihome.R;

import java.util.List;
import java.util.Map;

/**
 * Grid of device types: each map holds the icon URL under "img" and the type name under "text".
 */
public class Equipment_add_Adapter extends BaseAdapter {
    private List<Map<String, Object>> dataList;
    private Activity mContext;

    public Equipment_add_Adapter(List<Map<String, Object>> dataList, Activity context) {
        this.dataList = dataList;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells instead of failing.
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused and their icon and text are overwritten, so every bound field
        // must be set on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.equipment_add_item, parent, false);
        }
        Map<String, Object> map = dataList.get(position);
        Glide.with(mContext).load((String) map.get("img")).into((ImageView) convertView.findViewById(R.id.eai_img));
        ((TextView) convertView.findViewById(R.id.eai_text)).setText((String) map.get("text"));
        return convertView;
    }
}
