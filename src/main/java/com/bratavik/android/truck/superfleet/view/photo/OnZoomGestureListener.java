/*
 * Callbacks through which TouchGestureDetector delivers scale, fling, single-tap, scroll and
 * scale-end gestures to a view such as ZoomPhotoView.
 */
package com.bratavik.android.truck.superfleet.view.photo;

import android.view.MotionEvent;

public interface OnZoomGestureListener {

    public void onScale(float scaleFactor, float focusX, float focusY);

    public void onFling(float posX, float posY, float velocityX, float velocityY);

    public void onSingleTapUp(MotionEvent event);

    public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

    public void onScaleEnd(float detectorFactor, float x, float y);
}
