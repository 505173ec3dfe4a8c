// Stand-in for the Android-PickerView 3.x wheel pickers (not served by any registry): a picker
// with one wheel of options. returnData() hands the chosen index to the listener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;

import java.util.List;

public class OptionsPickerView extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final OnOptionsSelectListener listener;
    private final NumberPicker wheel;

    private OptionsPickerView(Builder builder) {
        super(builder.context, builder.layoutRes, builder.customListener, builder.isDialog, 0);
        listener = builder.listener;
        wheel = addWheel(0, 0, 0, null);
        wheel.setWrapSelectorWheel(false);
    }

    /** The options, each shown as its toString(). */
    public void setPicker(List<?> items) {
        wheel.setDisplayedValues(null);
        wheel.setMaxValue(Math.max(items.size() - 1, 0));
        if (!items.isEmpty()) {
            String[] names = new String[items.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = String.valueOf(items.get(i));
            }
            wheel.setDisplayedValues(names);
        }
        wheel.setValue(0);
    }

    public void returnData() {
        if (listener != null) {
            // The second and third indexes are always 0 because there is only one wheel; the
            // library fills them from its linked wheels.
            listener.onOptionsSelect(wheel.getValue(), 0, 0, rootView);
        }
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private int layoutRes;
        private CustomListener customListener;
        private boolean isDialog;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setLayoutRes(int layoutRes, CustomListener customListener) {
            this.layoutRes = layoutRes;
            this.customListener = customListener;
            return this;
        }

        public Builder isDialog(boolean isDialog) {
            this.isDialog = isDialog;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
