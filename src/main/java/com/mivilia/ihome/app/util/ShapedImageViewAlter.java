/*
 * Changes only the defaults of ShapedImageView: after the superclass has applied the layout's
 * attributes, it reads them again and overrides just the shape and radius the layout did not set.
 */
package com.mivilia.ihome.app.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.mivilia.ihome.R;

/**
 * A {@link ShapedImageView} that is a rounded rectangle with 5 dp corners unless its layout sets
 * siv_shape_mode or siv_radius.
 */
public class ShapedImageViewAlter extends ShapedImageView {

    public ShapedImageViewAlter(Context context) {
        this(context, null);
    }

    public ShapedImageViewAlter(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShapedImageView);
        if (!a.hasValue(R.styleable.ShapedImageView_siv_shape_mode)) {
            setmShapeMode(SHAPE_MODE_ROUND_RECT);
        }
        if (!a.hasValue(R.styleable.ShapedImageView_siv_radius)) {
            // 5 dp in pixels: at density 3 this is 15 px.
            setmRadius(5 * context.getResources().getDisplayMetrics().density);
        }
        a.recycle();
    }
}
