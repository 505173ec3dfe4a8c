/*
 * Keeps its strings in mData and hands the WheelView a separate copy wrapped in TextAdapter, so
 * both lists hold the same items in the same order and the wheel's current index picks the
 * matching string. Call setData before setDefault: with no adapter the wheel holds every index to
 * 0.
 */
package com.mivilia.ihome.app.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivilia.ihome.app.wheelview.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link WheelView} over a list of strings: pick one and read it with getSelectedText().
 */
public class CustomWheelView extends WheelView {
    private final List<String> mData = new ArrayList<>();

    public CustomWheelView(Context context) {
        this(context, null);
    }

    public CustomWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(ArrayList<String> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        // Copies so that changing the caller's list afterwards leaves both the wheel and mData as
        // they were.
        setViewAdapter(new TextAdapter(new ArrayList<>(mData)));
    }

    public void setDefault(int index) {
        // WheelView holds the index to the items, or wraps it on a cyclic wheel.
        setCurrentItem(index);
    }

    /** The string of the current item, or null when there is no data. */
    public String getSelectedText() {
        if (mData.isEmpty()) {
            return null;
        }
        // getCurrentItem() stays within the adapter's count, which equals mData's size after
        // setData.
        return mData.get(getCurrentItem());
    }

    private static class TextAdapter implements WheelViewAdapter {
        private final List<String> items;

        TextAdapter(List<String> items) {
            this.items = items;
        }

        /**
         * The item list never changes after construction, so no observer is kept.
         */
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            // WheelView passes null for convertView, so a new TextView is made each time.
            TextView view = convertView instanceof TextView ? (TextView) convertView : createTextView(parent.getContext());
            view.setText(items.get(index));
            return view;
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        public View getEmptyItem(View convertView, ViewGroup parent) {
            // Blank rows use the same styled TextView, so they take the same height as real rows.
            TextView view = convertView instanceof TextView ? (TextView) convertView : createTextView(parent.getContext());
            view.setText("");
            return view;
        }

        private static TextView createTextView(Context context) {
            TextView view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            view.setTextColor(0xFF333333);
            view.setSingleLine(true);
            int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
            view.setPadding(0, padding, 0, padding);
            return view;
        }
    }
}
