/*
 * A Dialog that takes its theme from the style resource and inflates the layout resource as its
 * whole content in the constructor.
 */
package com.mivilia.library.utils;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog whose whole content is one layout, styled by the given theme.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int layout, int style) {
        super(context, style);
        setContentView(layout);
    }
}
