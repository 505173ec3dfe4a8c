/*
 * Wraps a string array as the base adapter's list and fills one inflated text cell per entry,
 * reusing recycled cells.
 */
package com.mivilia.ihome.app.guest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.common.adapter.ModeListAdapter;

import java.util.Arrays;

/**
 * 功能：车牌省份简称的宫格适配器（位置即数组下标）
 */
public class ProvinceAdapter extends ModeListAdapter<String> {

    public ProvinceAdapter(Context context) {
        super(context);
    }

    public void setList(String[] array) {
        // Arrays.asList keeps the array itself behind a fixed-size list, so later writes to the
        // array show up after notifyDataSetChanged.
        setList(Arrays.asList(array));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_province, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.text_province)).setText(mList.get(position));
        return convertView;
    }
}
