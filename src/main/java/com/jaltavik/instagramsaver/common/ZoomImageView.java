package com.jaltavik.instagramsaver.common;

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
 * An ImageView the user zooms with two fingers, from the fitted size up to MAX_ZOOM times it.
 * A zoomed image pans with one finger and never leaves a gap at an edge it overflows; a double
 * tap zooms in at the tap, or back out to the fitted size.
 */
public class ZoomImageView extends ImageView {
    private static final float MAX_ZOOM = 5f;
    private static final float DOUBLE_TAP_ZOOM = 2.5f;

    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    private float fitScale = 1f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type makes the view draw through the image matrix that fitting, zooming
        // and panning all edit.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Scroll distances run against the finger's movement, so they are negated to make
                // the image follow the finger.
                matrix.postTranslate(-dx, -dy);
                keepInBounds();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above the fitted size goes back to the fit. Otherwise the image zooms
                // 2.5 times at the tap, still capped at MAX_ZOOM.
                if (isZoomed()) {
                    fitImage();
                } else {
                    zoomBy(DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    /** Returns the zoom relative to the fitted image: 1 when fitted. */
    public float getZoom() {
        return getScale() / fitScale;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new drawable drops any zoom or pan and starts fitted again.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size, so it is worked out again after every size change.
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without an image, touches get the plain ImageView handling and the detectors never run.
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Both detectors see every event, so pinch, pan and double tap work together. Returning
        // true keeps the rest of the gesture coming here.
        return true;
    }

    /** Scales the image to fit the view and centres it. */
    private void fitImage() {
        Drawable drawable = getDrawable();
        matrix.reset();
        fitScale = 1f;
        // Before layout the width is 0, so the identity matrix is kept; onSizeChanged fits the
        // image again once the size is known.
        if (drawable != null && getWidth() > 0) {
            float dw = drawable.getIntrinsicWidth();
            float dh = drawable.getIntrinsicHeight();
            // The smaller ratio makes the whole image fit. Example: a 2000x1000 image in a
            // 1000x1000 view gets 0.5 and is centred with 250 px above and below.
            fitScale = Math.min(getWidth() / dw, getHeight() / dh);
            matrix.setScale(fitScale, fitScale);
            matrix.postTranslate((getWidth() - dw * fitScale) / 2f, (getHeight() - dh * fitScale) / 2f);
        }
        setImageMatrix(matrix);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float scale = getScale();
        // The target is clamped between the fitted scale and MAX_ZOOM times it. Example: fitScale
        // 0.5, scale 2 and factor 2 give a target of 2.5, so 1.25 is applied about the focus.
        float target = Math.max(fitScale, Math.min(scale * factor, fitScale * MAX_ZOOM));
        matrix.postScale(target / scale, target / scale, focusX, focusY);
        keepInBounds();
    }

    /** Centres the image along an axis it does not fill, else closes any gap at an edge. */
    private void keepInBounds() {
        // This is reached only from touch handling, which returns early without a drawable, so
        // drawable is not null here.
        Drawable drawable = getDrawable();
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        // The image bounds are mapped through the current matrix, and both axes are corrected in
        // one translate.
        matrix.postTranslate(offset(rect.left, rect.right, getWidth()), offset(rect.top, rect.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    private static float offset(float start, float end, float size) {
        if (end - start <= size) {
            // When the image is no larger than the view it is centred. Example: a span of 100 to
            // 700 in a 1000 px view shifts by 100, to 200 to 800.
            return (size - (end - start)) / 2f - start;
        }
        // When the image overflows the view, a gap at the start edge is closed first, else a gap
        // at the end edge.
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }

    private float getScale() {
        matrix.getValues(values);
        // Scaling is always uniform here, so the x scale stands for both axes.
        return values[Matrix.MSCALE_X];
    }

    private boolean isZoomed() {
        // The 1% margin absorbs float error after zooming back down to the fitted scale.
        return getScale() > fitScale * 1.01f;
    }
}
