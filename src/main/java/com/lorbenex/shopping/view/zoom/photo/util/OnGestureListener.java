/*
 * Callbacks for drag deltas, fling start point and velocity, and scale factor around a focus.
 */
package com.lorbenex.shopping.view.zoom.photo.util;

/**
 * OnGestureListener 手势处理的接口
 *
 */
public interface OnGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);
}
