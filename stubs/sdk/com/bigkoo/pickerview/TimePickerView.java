// Stand-in for the Android-PickerView 3.x wheel pickers (not served by any registry): a date and
// time picker with one wheel for each field that setType shows. returnData() hands the chosen
// date, kept within the range, to the listener. Wheel looks the platform NumberPicker has no
// counterpart for (line spacing, centred labels, divider colour) are accepted and left as they are.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final OnTimeSelectListener listener;
    private final Calendar date;
    private final Calendar startDate;
    private final Calendar endDate;
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];

    private TimePickerView(Builder builder) {
        // Always shown at the bottom, since this stub's Builder has no isDialog, which the
        // library's Builder offers.
        super(builder.context, builder.layoutRes, builder.customListener, false, builder.contentSize);
        listener = builder.listener;
        startDate = builder.startDate;
        endDate = builder.endDate;
        date = Calendar.getInstance();
        if (builder.date != null) {
            date.setTimeInMillis(builder.date.getTimeInMillis());
        }
        clamp(date);

        int minYear = startDate != null ? startDate.get(Calendar.YEAR) : 1900;
        int maxYear = endDate != null ? endDate.get(Calendar.YEAR) : 2100;
        // Only the year wheel follows the range. Month, day and time wheels always span their
        // whole field, and returnData pulls an out-of-range pick back to the nearer end, whereas
        // the library narrows those wheels at the range ends.
        int[][] bounds = {{minYear, maxYear}, {1, 12}, {1, date.getActualMaximum(Calendar.DAY_OF_MONTH)},
                {0, 23}, {0, 59}, {0, 59}};
        for (int i = 0; i < FIELDS.length; i++) {
            if (builder.type[i]) {
                int value = date.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0);
                wheels[i] = addWheel(bounds[i][0], bounds[i][1], value, builder.labels[i]);
            }
        }
        NumberPicker.OnValueChangeListener monthLength = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (wheels[2] != null) {
                    wheels[2].setMaxValue(selected().getActualMaximum(Calendar.DAY_OF_MONTH));
                }
            }
        };
        if (wheels[0] != null) {
            wheels[0].setOnValueChangedListener(monthLength);
        }
        if (wheels[1] != null) {
            wheels[1].setOnValueChangedListener(monthLength);
        }
    }

    private Calendar selected() {
        Calendar c = (Calendar) date.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        if (wheels[0] != null) {
            c.set(Calendar.YEAR, wheels[0].getValue());
        }
        if (wheels[1] != null) {
            c.set(Calendar.MONTH, wheels[1].getValue() - 1);
        }
        int day = wheels[2] != null ? wheels[2].getValue() : date.get(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        for (int i = 3; i < FIELDS.length; i++) {
            if (wheels[i] != null) {
                c.set(FIELDS[i], wheels[i].getValue());
            }
        }
        return c;
    }

    private void clamp(Calendar c) {
        if (startDate != null && c.before(startDate)) {
            c.setTimeInMillis(startDate.getTimeInMillis());
        }
        if (endDate != null && c.after(endDate)) {
            c.setTimeInMillis(endDate.getTimeInMillis());
        }
    }

    public void returnData() {
        if (listener != null) {
            Calendar c = selected();
            clamp(c);
            listener.onTimeSelect(c.getTime(), rootView);
        }
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;
        private int layoutRes;
        private CustomListener customListener;
        private int contentSize;
        private boolean[] type = {true, true, true, true, true, true};
        private String[] labels = {"年", "月", "日", "时", "分", "秒"};

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder setLayoutRes(int layoutRes, CustomListener customListener) {
            this.layoutRes = layoutRes;
            this.customListener = customListener;
            return this;
        }

        public Builder setContentSize(int contentSize) {
            this.contentSize = contentSize;
            return this;
        }

        /** Which of year, month, day, hours, minutes, seconds get a wheel. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLineSpacingMultiplier(float lineSpacingMultiplier) {
            return this;
        }

        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins,
                                String seconds) {
            this.labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
