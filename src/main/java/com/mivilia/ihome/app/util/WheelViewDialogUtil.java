/*
 * Shows a dialog holding a wheel picker filled with the given strings, starting at index 0.
 * Confirm passes the selected text to the callback and then closes the dialog. Cancel just closes
 * it without calling back.
 */
package com.mivilia.ihome.app.util;

import android.content.Context;
import android.widget.TextView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.wheelview.CustomWheelView;

import java.util.ArrayList;

public class WheelViewDialogUtil {

    public interface Callback {
        void callback(String name);
    }

    public static void wheelViewDialogShow(Context context, ArrayList<String> mData, Callback callback) {
        final CustomDialog dialog = new CustomDialog(context, R.layout.dialog_select_gender, R.style.myDialogTheme);
        TextView btnCancel = (TextView) dialog.findViewById(R.id.btn_cancel);
        TextView btnConfirm = (TextView) dialog.findViewById(R.id.btn_confirm);
        CustomWheelView wheel_gender = (CustomWheelView) dialog.findViewById(R.id.wheel_gender);
        wheel_gender.setData(mData);
        wheel_gender.setDefault(0);
        btnCancel.setOnClickListener(view -> dialog.dismiss());
        btnConfirm.setOnClickListener(view -> {
            // Read when confirm is tapped, so the callback gets the wheel's selection at that
            // moment rather than the default set above.
            String selectedText = wheel_gender.getSelectedText();
            callback.callback(selectedText);
            dialog.dismiss();
        });
        dialog.show();
    }
}
