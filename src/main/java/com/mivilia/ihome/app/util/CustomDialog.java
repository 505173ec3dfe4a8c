/*
 * Sets up the whole dialog in its constructors: the theme goes to Dialog, the layout becomes its
 * content, and the five-argument form then resizes the window.
 */
package com.mivilia.ihome.app.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * A dialog whose whole content is one layout, styled by the given theme.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int layout, int style) {
        super(context, style);
        setContentView(layout);
    }

    /**
     * Same as above, with the window sized to width x height (pixels or a LayoutParams constant
     * such as MATCH_PARENT).
     */
    public CustomDialog(Context context, int width, int height, int layout, int style) {
        this(context, layout, style);
        Window window = getWindow();
        // If getWindow returns null, the size is left as the theme sets it.
        if (window != null) {
            window.setLayout(width, height);
        }
    }
}
