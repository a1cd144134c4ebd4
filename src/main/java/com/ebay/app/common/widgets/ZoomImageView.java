package com.ebay.app.common.widgets;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * A picture the user zooms with a pinch or a double tap and moves with a finger while zoomed.
 * A single tap and zooming in from, or back out to, the fitted picture are reported.
 */
public class ZoomImageView extends ZoomImageViewBase {

    /** Told of a single tap on the picture. */
    public interface OnZoomChangeListener {
        void onSingleTap();
    }

    /** Told when the picture is zoomed in from its fitted size, and when it is back at it. */
    public interface OnZoomGestureListener {
        void onZoomedIn();

        void onZoomedOut();
    }

    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private OnZoomChangeListener singleTapListener;
    private OnZoomGestureListener zoomListener;
    private boolean zoomedIn;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = Math.max(1f, Math.min(MAX_SCALE, getScale() * detector.getScaleFactor()));
                zoomTo(scale, detector.getFocusX(), detector.getFocusY());
                onScaleChanged();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (singleTapListener != null) {
                    singleTapListener.onSingleTap();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomTo(getScale() > 1f ? 1f : DOUBLE_TAP_SCALE, e.getX(), e.getY());
                onScaleChanged();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getScale() > 1f) {
                    panBy(-distanceX, -distanceY);
                    return true;
                }
                return false;
            }
        });
    }

    public void setSingleTapListener(OnZoomChangeListener listener) {
        singleTapListener = listener;
    }

    public void setZoomListener(OnZoomGestureListener listener) {
        zoomListener = listener;
    }

    @Override
    protected void resetMatrix() {
        super.resetMatrix();
        if (suppMatrix != null) {
            onScaleChanged();
        }
    }

    private void onScaleChanged() {
        boolean nowZoomedIn = getScale() > 1f;
        if (nowZoomedIn != zoomedIn) {
            zoomedIn = nowZoomedIn;
            if (zoomListener != null) {
                if (zoomedIn) {
                    zoomListener.onZoomedIn();
                } else {
                    zoomListener.onZoomedOut();
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * While zoomed, the picture scrolls sideways until its edge shows, so a pager moves on only
     * then.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF bounds = getImageBounds();
        if (bounds == null || getScale() <= 1f) {
            return false;
        }
        return direction < 0 ? bounds.left < 0 : bounds.right > getWidth();
    }
}
