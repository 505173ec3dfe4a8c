// Stand-in for the Android-PickerView 3.x wheel pickers (not served by any registry): sets up the
// app's own layout of a picker.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {

    void customLayout(View v);
}
