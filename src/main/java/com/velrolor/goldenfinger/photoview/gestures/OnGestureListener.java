/*
 * Callback for gestures: drag offsets, a fling's start point and velocities, and a scale factor
 * with its focus point, as delivered by a GestureDetector.
 */
package com.velrolor.goldenfinger.photoview.gestures;

/**
 * 手势监听接口
 */
public interface OnGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX,
                 float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);

}
