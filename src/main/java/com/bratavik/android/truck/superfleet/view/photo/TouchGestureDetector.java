/*
 * Runs a ScaleGestureDetector and a GestureDetector over the same touch stream and reports their
 * pinch, scroll, fling and tap callbacks to one OnZoomGestureListener. Every MotionEvent of the
 * view must be fed to handleTouch; each inner callback checks the target for null, so a null
 * listener simply drops gestures.
 */
package com.bratavik.android.truck.superfleet.view.photo;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class TouchGestureDetector {

    private Context context;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private OnZoomGestureListener listener;

    public TouchGestureDetector(Context context, OnZoomGestureListener listener) {
        this.context = context;
        this.listener = listener;
        
        scaleDetector = new ScaleGestureDetector(this.context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        if (null != TouchGestureDetector.this.listener) {
                            TouchGestureDetector.this.listener.onScale(detector
                                    .getScaleFactor(), detector.getFocusX(),
                                    detector.getFocusY());
                        }
                        return true;
                    }
                    
                    @Override
                    public void onScaleEnd(ScaleGestureDetector detector) {
                        super.onScaleEnd(detector);
                        if (null != TouchGestureDetector.this.listener) {
                            TouchGestureDetector.this.listener.onScaleEnd(detector
                                    .getScaleFactor(), detector.getFocusX(),
                                    detector.getFocusY());
                        }
                    }
                });
        gestureDetector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                            float distanceY) {
                        if (null != TouchGestureDetector.this.listener) {
                            TouchGestureDetector.this.listener.onScroll(e1, e2, distanceX, distanceY);
                        }
                        return true;
                    }
                    
                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                           float velocityY) {
                        if (null != TouchGestureDetector.this.listener) {
                            // Only the end position e2 is passed on with the velocities in pixels
                            // per second; e1 is dropped.
                            TouchGestureDetector.this.listener.onFling(
                                    e2.getX(), e2.getY(), velocityX, velocityY);
                        }
                        return true;
                    }
                    
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        if (null != TouchGestureDetector.this.listener) {
                            TouchGestureDetector.this.listener.onSingleTapUp(e);
                        }
                        return true;
                    }
                });
    }

    public boolean handleTouch(MotionEvent event) {
        boolean consume = scaleDetector.onTouchEvent(event);
        // The gesture detector is placed first in the expression so it receives every event even
        // when the scale detector already consumed it; short-circuit evaluation would skip it
        // otherwise.
        consume = gestureDetector.onTouchEvent(event) || consume;
        return consume;
    }
}
