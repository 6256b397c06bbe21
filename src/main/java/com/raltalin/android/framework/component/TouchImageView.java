/*
 * Zooms and pans the picture by editing one Matrix that is shown through the MATRIX scale type.
 * Touches go to a scale detector for pinches and a gesture detector for double taps and drags.
 * Both change the matrix through zoom or a translation, then keepInside centres or clamps the
 * result. The scale field tracks the zoom level apart from the matrix; a new size or drawable
 * resets both to the fitted picture at level 1.
 */
package com.raltalin.android.framework.component;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/** An image view that zooms with a pinch or a double tap and pans while zoomed. */
public class TouchImageView extends ImageView {

    /**
     * This is the upper zoom bound, relative to the fitted picture; the lower bound of 1 is fixed
     * inside zoom.
     */
    private static final float MAX_SCALE = 4f;

    private final Matrix matrix = new Matrix();
    private float scale = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap while zoomed goes back to the fitted view instead of zooming
                // further.
                if (scale > 1f) {
                    fitToView();
                } else {
                    zoom(2f, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale > 1f) {
                    matrix.postTranslate(-distanceX, -distanceY);
                    keepInside();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // The event is always consumed, so the detectors also get the later moves and the final up
        // of the gesture.
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitToView();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitToView();
    }

    private void zoom(float factor, float focusX, float focusY) {
        // The level is clamped first and the applied factor is derived from it: at scale 3, a
        // factor of 2 gives target 4, so the matrix is scaled by only 4/3.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        factor = target / scale;
        scale = target;
        matrix.postScale(factor, factor, focusX, focusY);
        keepInside();
    }

    // Shows the whole picture, centred, at zoom 1.
    private void fitToView() {
        scale = 1f;
        Drawable drawable = getDrawable();
        matrix.reset();
        // With no drawable, or before layout when the width is 0, the matrix stays the identity.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && getWidth() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            matrix.setRectToRect(src, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
    }

    // Keeps the zoomed picture over the view, with no gap at an edge it covers.
    private void keepInside() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            matrix.mapRect(rect);
            // Along each axis, a picture no larger than the view is centred; a larger one moves
            // only enough to close a gap. For example, left 10 and right 1210 in a 1000-wide view
            // give dx = -10 + 0, which brings the left edge to 0.
            float dx = rect.width() <= getWidth() ? getWidth() / 2f - rect.centerX()
                : Math.min(0, -rect.left) + Math.max(0, getWidth() - rect.right);
            float dy = rect.height() <= getHeight() ? getHeight() / 2f - rect.centerY()
                : Math.min(0, -rect.top) + Math.max(0, getHeight() - rect.bottom);
            matrix.postTranslate(dx, dy);
        }
        setImageMatrix(matrix);
    }
}
