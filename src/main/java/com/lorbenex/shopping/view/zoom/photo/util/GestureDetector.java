/*
 * Touch detector contract: takes motion events, reports to a listener, exposes scaling state.
 */
package com.lorbenex.shopping.view.zoom.photo.util;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);

}
