/*
 * Clips the ImageView's own drawing to a path rebuilt on each onDraw from the view's size, the
 * shape mode and the radius, then strokes the same path with the clip removed. The layout's values
 * are read once in the constructor; each setter only stores a value and invalidates, since the
 * shape changes the drawing but not the size.
 */
package com.mivilia.ihome.app.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mivilia.ihome.R;

/**
 * An ImageView cut to a shape: a circle (shape mode 0, the default, for head images) or a
 * rectangle with rounded corners of mRadius pixels (shape mode 1). A stroke of mStrokeWidth
 * pixels in mStrokeColor can be drawn around the shape. Layouts can set these with the
 * siv_* attributes.
 */
public class ShapedImageView extends ImageView {
    public static final int SHAPE_MODE_CIRCLE = 0;
    public static final int SHAPE_MODE_ROUND_RECT = 1;

    private int mShapeMode = SHAPE_MODE_CIRCLE;
    private float mRadius;
    private float mStrokeWidth;
    private int mStrokeColor = 0xFFFFFFFF;

    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShapedImageView(Context context) {
        this(context, null);
    }

    public ShapedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShapedImageView);
            // Each attribute falls back to the field's current value, so the defaults above hold
            // when the layout leaves it unset.
            mShapeMode = a.getInt(R.styleable.ShapedImageView_siv_shape_mode, mShapeMode);
            mRadius = a.getDimension(R.styleable.ShapedImageView_siv_radius, mRadius);
            mStrokeWidth = a.getDimension(R.styleable.ShapedImageView_siv_stroke_width, mStrokeWidth);
            mStrokeColor = a.getColor(R.styleable.ShapedImageView_siv_stroke_color, mStrokeColor);
            a.recycle();
        }
        mStrokePaint.setStyle(Paint.Style.STROKE);
    }

    public void setmShapeMode(int shapeMode) {
        mShapeMode = shapeMode;
        invalidate();
    }

    public void setmRadius(float radius) {
        mRadius = radius;
        invalidate();
    }

    public void setmStrokeWidth(float strokeWidth) {
        mStrokeWidth = strokeWidth;
        invalidate();
    }

    public void setmStrokeColor(int strokeColor) {
        mStrokeColor = strokeColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A negative width counts as none; half of it insets the rectangle because a stroke is
        // centred on its path and would otherwise lose its outer half past the view's edge.
        float stroke = Math.max(0f, mStrokeWidth);
        float inset = stroke / 2f;
        mRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        mClipPath.reset();
        // Any mode other than SHAPE_MODE_ROUND_RECT draws a circle.
        if (mShapeMode == SHAPE_MODE_ROUND_RECT) {
            mClipPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        } else {
            // The circle is centred and fits the shorter side: a 100 x 80 view with a 4 px stroke
            // gets rect 2..98 by 2..78 and radius 38 at (50, 40).
            float r = Math.min(mRect.width(), mRect.height()) / 2f;
            mClipPath.addCircle(mRect.centerX(), mRect.centerY(), r, Path.Direction.CW);
        }
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        // The clip is undone before stroking, so the outer half of the line is not cut away.
        canvas.restoreToCount(save);
        if (stroke > 0) {
            mStrokePaint.setStrokeWidth(stroke);
            mStrokePaint.setColor(mStrokeColor);
            canvas.drawPath(mClipPath, mStrokePaint);
        }
    }
}
