/*
 * Clips the normal ImageView drawing to a circle centred in the view, rebuilding the path on each
 * draw so it follows size changes.
 */
package com.mivilia.library.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A head image (avatar): the picture cut to the largest circle that fits the view.
 */
public class HeadImageView extends ImageView {
    private final Path mClipPath = new Path();

    public HeadImageView(Context context) {
        super(context);
    }

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mClipPath.reset();
        // The radius is half the shorter side; a 200 by 100 view gets a circle centred at (100,
        // 50) with radius 50.
        mClipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // The save and restore keep the clip from applying to anything drawn on this canvas after
        // the image.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
