/*
 * Turns a rightward swipe into a back action for a GestureDetector built with this listener, and
 * leaves every other gesture unclaimed.
 */
package com.talderex.pindan.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Calls GestureCallback.onBack on a horizontal fling to the right.
 */
public class FlingGestureListener implements GestureDetector.OnGestureListener {

    public interface GestureCallback {
        void onBack();
    }

    private final GestureCallback mCallback;

    public FlingGestureListener(GestureCallback callback) {
        mCallback = callback;
    }

    /**
     * Claims the down event, so that the detector goes on to report the fling.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // e1 can be null when the down event was not seen. Requiring velocityX above |velocityY|
        // keeps the fling mostly horizontal: 1200 against -300 calls onBack, but 500 against 800
        // does not.
        if (e1 != null && e2.getX() > e1.getX() && velocityX > Math.abs(velocityY)) {
            mCallback.onBack();
            return true;
        }
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }
}
