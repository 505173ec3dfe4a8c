/*
 * Row holder that finds the row's `item_text` TextView on the first call to `getmItemText` and
 * then reuses that reference.
 */
package com.mivilia.ihome.app.login.adapter;

import android.view.View;
import android.widget.TextView;

import com.mivilia.ihome.R;

class SelectHouseNoCache {
    private View view;
    private TextView mItemText;

    SelectHouseNoCache(View view) {
        this.view = view;
    }

    TextView getmItemText() {
        if (mItemText == null) {
            mItemText = view.findViewById(R.id.item_text);
        }
        return mItemText;
    }
}
