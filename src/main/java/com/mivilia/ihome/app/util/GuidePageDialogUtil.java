/*
 * Shows a guide dialog whose layout_item area, when tapped, runs the caller's callback and then
 * dismisses the dialog. A null context shows nothing, and the callback is never invoked.
 */
package com.mivilia.ihome.app.util;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.mivilia.ihome.R;

public class GuidePageDialogUtil {

    public interface Callback {
        void callback();
    }

    public static void dialogHomeScanCodeGuide(Context context, Callback callback) {
        if (context != null) {
            final CustomDialog dialog = new CustomDialog(context, R.layout.dialog_home_guide_scan_code, R.style.myDialogTheme);
            LinearLayout mLayoutItem = (LinearLayout) dialog.findViewById(R.id.layout_item);
            mLayoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback is only dereferenced on tap, so a null callback fails at that
                    // moment rather than when the dialog is built.
                    callback.callback();
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
