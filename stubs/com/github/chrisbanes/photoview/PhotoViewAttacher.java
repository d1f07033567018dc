// Stand-in for PhotoView's PhotoViewAttacher (not on Maven Central): pinch to zoom (up to 3x) and
// drag the zoomed image; a double tap zooms 2x at the tap, or back to the view's own fit.
// Zooming switches the ImageView to an image matrix started from its current one.
package com.github.chrisbanes.photoview;

import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Every touch goes to both detectors; scale is the zoom relative to the original fit, capped at 3,
 * and falling to 1 or below restores the original scale type. Unlike PhotoView, drags are not kept
 * inside the image's bounds and zoom is not animated.
 */
public class PhotoViewAttacher implements View.OnTouchListener {
    private static final float MAX_SCALE = 3f;

    private final ImageView imageView;
    private final ImageView.ScaleType fitScaleType;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private float scale = 1f;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        fitScaleType = imageView.getScaleType();
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (scale > 1f) {
                    reset();
                } else {
                    zoom(2f, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale > 1f) {
                    Matrix matrix = new Matrix(imageView.getImageMatrix());
                    matrix.postTranslate(-distanceX, -distanceY);
                    imageView.setImageMatrix(matrix);
                }
                return true;
            }
        });
        imageView.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private void zoom(float factor, float x, float y) {
        if (imageView.getDrawable() == null) {
            return;
        }
        // Example: at scale 2, a pinch factor of 2 is cut to 1.5, which lands at 3.
        factor = Math.min(factor, MAX_SCALE / scale);
        if (scale * factor <= 1f) {
            reset();
            return;
        }
        Matrix matrix = new Matrix(imageView.getImageMatrix());
        matrix.postScale(factor, factor, x - imageView.getPaddingLeft(), y - imageView.getPaddingTop());
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setImageMatrix(matrix);
        scale *= factor;
    }

    private void reset() {
        scale = 1f;
        imageView.setScaleType(fitScaleType);
    }
}
