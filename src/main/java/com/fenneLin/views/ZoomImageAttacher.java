/*
 * Keeps three matrices: baseMatrix fits the drawable to the view, zoomMatrix gathers every pan and
 * zoom in view coordinates, and drawMatrix is their product, which apply rebuilds and sets on the
 * view. Each gesture callback changes zoomMatrix and then calls apply, which also corrects
 * zoomMatrix so the picture stays in view. update has to run once the picture and the view size
 * are known; until then baseMatrix is the identity.
 */
package com.fenneLin.views;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Attaches zoom and taps to an ImageView: the picture is fitted to the view, pinch and double tap
 * zoom it (1x to 4x, when scaling is enabled), a drag moves a zoomed picture. A single tap reports
 * the displayed picture's rectangle when it lands on the picture (OnRectTapListener), and its
 * place as fractions of the view's width and height (OnViewTapListener); a long press goes to the
 * long-click listener.
 */
public class ZoomImageAttacher {
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    public interface OnRectTapListener {
        void onRectTap(RectF rect);
    }

    /**
     * Upper bound on zoomMatrix's scale relative to the fitted picture; the lower bound is 1.
     */
    private static final float MAX_SCALE = 4f;

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaleGestures;
    private boolean scaleEnabled = true;
    private OnRectTapListener rectTapListener;
    private OnViewTapListener viewTapListener;
    private View.OnLongClickListener longClickListener;

    public ZoomImageAttacher(ImageView view) {
        imageView = view;
        // setImageMatrix only takes effect with the MATRIX scale type.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        gestures = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector go on to report scrolls, taps and
                // double taps for the gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Scroll distances are the old position minus the new one, so they are negated to
                // move the picture with the finger; apply then pulls it back if it leaves the
                // view.
                zoomMatrix.postTranslate(-dx, -dy);
                apply();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (scaleEnabled) {
                    // Toggles the zoom: above 1.01x, the margin absorbing float rounding, it
                    // scales by 1/scale back to 1x; otherwise it doubles around the tap point. At
                    // 3x the factor is 1/3, giving 1x; at 1x it is 2, giving 2x.
                    float factor = scale() > 1.01f ? 1 / scale() : 2;
                    zoomMatrix.postScale(factor, factor, e.getX(), e.getY());
                    apply();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF rect = displayRect();
                if (rectTapListener != null && rect != null && rect.contains(e.getX(), e.getY()))
                    rectTapListener.onRectTap(rect);
                if (viewTapListener != null)
                    viewTapListener.onViewTap(imageView, e.getX() / imageView.getWidth(), e.getY() / imageView.getHeight());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (longClickListener != null)
                    longClickListener.onLongClick(imageView);
            }
        });
        scaleGestures = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the step so the new scale stays within 1 to 4. At scale 3 with a detector
                // factor of 1.5, the step becomes min(4/3, 1.5) = 1.333, which lands exactly on
                // 4x.
                float factor = Math.max(1 / scale(), Math.min(MAX_SCALE / scale(), detector.getScaleFactor()));
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the scale detector is switched off; the gesture detector always sees
                // events, so panning and taps keep working.
                if (scaleEnabled)
                    scaleGestures.onTouchEvent(event);
                gestures.onTouchEvent(event);
                // Every touch is consumed here, so the ImageView's own click and long-click
                // handling never runs.
                return true;
            }
        });
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setOnRectTapListener(OnRectTapListener listener) {
        rectTapListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        longClickListener = listener;
    }

    /** Fits the current picture to the view again and drops the zoom; call after the picture changed. */
    public void update() {
        Drawable d = imageView.getDrawable();
        int width = imageView.getWidth(), height = imageView.getHeight();
        // Fitting needs a laid-out view. With width 0 and a picture, update retries once on the
        // next posted run, and only if the view has a width by then.
        if (width == 0 && d != null) {
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    if (imageView.getWidth() > 0)
                        update();
                }
            });
            return;
        }
        baseMatrix.reset();
        zoomMatrix.reset();
        // A drawable without an intrinsic size leaves baseMatrix as the identity.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0)
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
        apply();
    }

    private float scale() {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        // Only the x scale is read. Every scale in this class uses the same factor on both axes,
        // and translations leave this value alone, so it stands for the zoom.
        return values[Matrix.MSCALE_X];
    }

    private RectF displayRect() {
        Drawable d = imageView.getDrawable();
        if (d == null)
            return null;
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // Uses drawMatrix as last built by apply, so it reflects the latest pan and zoom.
        drawMatrix.mapRect(rect);
        return rect;
    }

    /** Keeps the picture on screen: centred along an axis where it is smaller than the view. */
    private void apply() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        RectF rect = displayRect();
        if (rect != null) {
            float dx = fit(rect.left, rect.right, imageView.getWidth());
            float dy = fit(rect.top, rect.bottom, imageView.getHeight());
            // The correction goes into zoomMatrix as well, so the next gesture starts from the
            // corrected position.
            zoomMatrix.postTranslate(dx, dy);
            drawMatrix.postTranslate(dx, dy);
        }
        imageView.setImageMatrix(drawMatrix);
    }

    /**
     * Offset along one axis. A picture no larger than size is centred; a larger one is shifted to
     * close any gap at an edge. Examples: 0..200 in 400 gives 100; 50..850 in 400 gives -50;
     * -600..200 in 400 gives 200.
     */
    private static float fit(float start, float end, int size) {
        if (end - start <= size)
            return (size - (end - start)) / 2 - start;
        if (start > 0)
            return -start;
        return end < size ? size - end : 0;
    }
}
