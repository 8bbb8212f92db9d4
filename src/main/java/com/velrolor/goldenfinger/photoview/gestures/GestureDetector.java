/*
 * Contract for a touch handler that takes MotionEvents, reports whether it is scaling or dragging,
 * and passes the gestures it finds to an OnGestureListener.
 */
package com.velrolor.goldenfinger.photoview.gestures;

import android.view.MotionEvent;

/**
 * 手势接口
 */

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent event);

    boolean isScaling();

    boolean isDragging();

    void setOnGestureListener(OnGestureListener listener);

}
