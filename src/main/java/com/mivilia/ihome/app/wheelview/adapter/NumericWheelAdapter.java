/*
 * Supplies a wheel with one TextView per whole number in the range, and getItemsCount bounds the
 * indices that getItem accepts. getItemText turns an index into its text. setLabel changes the
 * suffix of every item and then notifies each registered DataSetObserver so the wheel redraws.
 */
package com.mivilia.ihome.app.wheelview.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel items for the whole numbers minValue..maxValue, item 0 being minValue. Each is shown
 * through the format (for example "%02d") when one is given, followed by the label.
 */
public class NumericWheelAdapter implements WheelViewAdapter {
    private final Context context;
    private final int minValue;
    private final int maxValue;
    private final String format;
    private String label = "";
    /**
     * Filled by the wheel through registerDataSetObserver; setLabel calls onChanged on each entry.
     */
    private final List<DataSetObserver> observers = new ArrayList<>();

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        this.context = context;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    public void setLabel(String label) {
        this.label = label == null ? "" : label;
        // Loops over a copy so an observer that unregisters itself inside onChanged cannot cause a
        // ConcurrentModificationException.
        for (DataSetObserver observer : new ArrayList<>(observers)) {
            observer.onChanged();
        }
    }

    private String getItemText(int index) {
        // With minValue 1, format "%02d" and label "h", index 4 gives value 5 and text "05h".
        int value = minValue + index;
        return (format != null ? String.format(format, value) : Integer.toString(value)) + label;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Indices outside 0..getItemsCount()-1 get no view at all.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        TextView view = convertView instanceof TextView ? (TextView) convertView : createTextView();
        view.setText(getItemText(index));
        return view;
    }

    @Override
    public int getItemsCount() {
        // Clamped at zero so maxValue below minValue means no items; 0..59 gives 60.
        return Math.max(0, maxValue - minValue + 1);
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : createTextView();
        // A blank item pads wheel positions that have no number.
        view.setText("");
        return view;
    }

    private TextView createTextView() {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        view.setTextColor(0xFF333333);
        view.setSingleLine(true);
        // 8 dp of vertical padding in pixels, so density 2.0 gives 16 px.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        return view;
    }
}
