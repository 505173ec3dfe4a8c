/*
 * Drawing uses two matrices: mBaseMatrix fits the picture into the padded view, and mZoomMatrix
 * holds the user's zoom and pan on top of it. Every change goes through applyMatrix, which
 * multiplies the two into mDrawMatrix, corrects the pan so the picture stays centred or edge to
 * edge, and hands the result to setImageMatrix. Touches go first to the scale detector and, when
 * no pinch is under way, to the gesture detector. A new drawable or a new view size refits the
 * base, and a new drawable also drops the zoom.
 */
package com.mivilia.library.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView for looking at one picture: it starts fitted to the view and centred; two fingers
 * zoom it (from fitted up to MAX_SCALE times), one finger moves a zoomed picture, a double tap
 * switches between fitted and DOUBLE_TAP_SCALE times, and a single tap is a click.
 */
public class ZoomImageView extends ImageView {
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /**
     * Fits the whole picture into the padded view; identity when there is nothing to fit.
     */
    private final Matrix mBaseMatrix = new Matrix();
    /**
     * User zoom and pan, applied after the base; its scale stays between 1 and MAX_SCALE.
     */
    private final Matrix mZoomMatrix = new Matrix();
    /**
     * Base then zoom, rebuilt by every applyMatrix call.
     */
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mRect = new RectF();
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setScaleType on this class goes straight to the superclass; MATRIX is required so that
        // setImageMatrix is obeyed.
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down is what makes the detector deliver the later scroll and
                // tap events.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Panning works only while zoomed in; at the fitted scale the picture stays
                // centred.
                if (getZoom() > 1f) {
                    mZoomMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (getZoom() > 1f) {
                    mZoomMatrix.reset();
                    applyMatrix();
                } else {
                    // Zooms to 2x around the tapped point, given that the zoom is 1 here.
                    zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor can call this method before this class's fields are set, so
        // mZoomMatrix may still be null here.
        if (mZoomMatrix != null) {
            mZoomMatrix.reset();
            fitImage();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        // While a pinch is under way the gesture detector gets no events, so the fingers do not
        // also pan the picture.
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        // Every touch is consumed, so parents never get these events.
        return true;
    }

    /** The base matrix fits the whole picture into the view, centred. */
    private void fitImage() {
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        mBaseMatrix.reset();
        // Without a drawable, with an empty padded area or with no intrinsic size, the base stays
        // identity.
        if (drawable != null && width > 0 && height > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            mBaseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private float getZoom() {
        float[] values = new float[9];
        mZoomMatrix.getValues(values);
        // The X scale stands for the whole zoom because zoomBy always scales both axes equally and
        // nothing rotates.
        return values[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float zoom = getZoom();
        // Clamps the result: at zoom 3.5 a factor of 1.5 asks for 5.25, which becomes 4, so the
        // matrix is scaled by 4 / 3.5, about 1.14.
        float target = Math.max(1f, Math.min(MAX_SCALE, zoom * factor));
        mZoomMatrix.postScale(target / zoom, target / zoom, focusX, focusY);
        applyMatrix();
    }

    /**
     * Draws with base then zoom; a picture no larger than the view stays centred, a larger one
     * is kept from leaving a gap at an edge.
     */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            mDrawMatrix.set(mBaseMatrix);
            mDrawMatrix.postConcat(mZoomMatrix);
            // Maps the picture's bounds through the combined matrix to find where it would be
            // drawn.
            mRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            mDrawMatrix.mapRect(mRect);
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            int height = getHeight() - getPaddingTop() - getPaddingBottom();
            float dx = 0;
            float dy = 0;
            if (mRect.width() <= width) {
                // Centring: a picture 600 px wide whose left edge is at 100 in a 1000 px view
                // moves by 200 - 100 = 100 px.
                dx = (width - mRect.width()) / 2f - mRect.left;
            } else if (mRect.left > 0) {
                // A picture wider than the view must not leave a gap on the left, so its left edge
                // is moved back to 0.
                dx = -mRect.left;
            } else if (mRect.right < width) {
                dx = width - mRect.right;
            }
            if (mRect.height() <= height) {
                dy = (height - mRect.height()) / 2f - mRect.top;
            } else if (mRect.top > 0) {
                dy = -mRect.top;
            } else if (mRect.bottom < height) {
                dy = height - mRect.bottom;
            }
            // The correction goes into the zoom matrix as well, so later gestures build on the
            // corrected pan.
            mZoomMatrix.postTranslate(dx, dy);
            mDrawMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(mDrawMatrix);
    }
}
