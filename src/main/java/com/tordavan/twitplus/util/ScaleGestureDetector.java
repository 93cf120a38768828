/*
 * Wraps the platform ScaleGestureDetector so listeners receive this wrapper, not the framework
 * object. The scale factor and the focus point are read through the wrapper, and touch events are
 * passed straight on.
 */
package com.tordavan.twitplus.util;

import android.content.Context;
import android.view.MotionEvent;

/**
 * ImageViewTouch가 쓰는 핀치 감지기. android.view.ScaleGestureDetector에 일을 넘기고 리스너에는
 * 이 클래스를 건네줍니다
 */
public class ScaleGestureDetector {

    private final android.view.ScaleGestureDetector mDetector;

    public ScaleGestureDetector(Context context, final SimpleOnScaleGestureListener listener) {
        mDetector = new android.view.ScaleGestureDetector(context,
                new android.view.ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(android.view.ScaleGestureDetector detector) {
                        // The listener's boolean goes back to the platform detector, which uses it
                        // to decide whether the scale factor restarts from this event.
                        return listener.onScale(ScaleGestureDetector.this);
                    }
                });
    }

    public boolean onTouchEvent(MotionEvent event) {
        return mDetector.onTouchEvent(event);
    }

    public float getScaleFactor() {
        return mDetector.getScaleFactor();
    }

    public float getFocusX() {
        return mDetector.getFocusX();
    }

    public float getFocusY() {
        return mDetector.getFocusY();
    }

    public static class SimpleOnScaleGestureListener {
        /**
         * Returning false makes the platform keep accumulating the factor until a subclass returns
         * true.
         */
        public boolean onScale(ScaleGestureDetector detector) {
            return false;
        }
    }
}
