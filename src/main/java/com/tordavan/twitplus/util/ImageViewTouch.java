package com.tordavan.twitplus.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Image view with drag and D-pad panning, pinch zoom at the focus point, double-tap zoom toggle
 * and a fade-in on each new bitmap.
 */
public class ImageViewTouch extends ImageViewTouchBase {
	private static final float PAN_RATE = 20;

	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleGestureDetector;
	private boolean mEnableTrackballScroll;
	View.OnClickListener mOnClickListener;

	public ImageViewTouch(Context context) {
		super(context);
		init();
	}

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void init() {
		mGestureDetector = new GestureDetector(getContext(),
				new MyGestureListener());
		mScaleGestureDetector = new ScaleGestureDetector(getContext(),
				new MyScaleGestureListener());
	}

	/**
	 * This is an override of the default KEYCODE_DPAD_* operation. The
	 * image is panned and recentered afterwards.
	 * 
	 * @param keyCode
	 *            The incoming keycode.
	 * @return boolean specifying a successful key event.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With trackball scrolling off, D-pad key codes (the UP..RIGHT range) skip this block and
		// go straight to super.
		if (mEnableTrackballScroll
				|| keyCode < KeyEvent.KEYCODE_DPAD_UP
				|| keyCode > KeyEvent.KEYCODE_DPAD_RIGHT) {
			try {
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_LEFT:
					panBy(PAN_RATE, 0);
					center(true, false);
					return true;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					panBy(-PAN_RATE, 0);
					center(true, false);
					return true;
				case KeyEvent.KEYCODE_DPAD_UP:
					panBy(0, PAN_RATE);
					center(false, true);
					return true;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					panBy(0, -PAN_RATE);
					center(false, true);
					return true;
				}
			} finally {
				// finally runs even after the returns above, so the image is recentered on both
				// axes after every key that reached the switch.
				center(true, true);
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Translates the bitmap and recenters it in the view.
	 * 
	 * @param dx
	 *            The distance along the X axis to translate.
	 * @param dy
	 *            The distance along the Y axis to translate.
	 */
	public void postTranslateCenter(float dx, float dy) {
		super.postTranslate(dx, dy);
		center(true, true);
	}

	/**
	 * Set the scrolling behavior for D-pad/trackball key events.
	 * 
	 * @param enable
	 *            Set to true to enable scrolling with the D-pad/trackball
	 *            keys. The default is false.
	 */
	public void setEnableTrackballScroll(boolean enable) {
		mEnableTrackballScroll = enable;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Both detectors see every event, so a pinch that also moves still scales.
		boolean scaled = mScaleGestureDetector.onTouchEvent(event);
		return (mGestureDetector.onTouchEvent(event) || scaled) || super.onTouchEvent(event);
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		Animation fadeIn = AnimationUtils.loadAnimation(getContext(),
				android.R.anim.fade_in);
		startAnimation(fadeIn);
	}

	class MyScaleGestureListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float scale = detector.getScaleFactor();
			float deviceScale = getScale();
			// The factor is relative to the previous scale event, so it is multiplied in: scale
			// 1.5 with factor 1.1 gives 1.65.
			float newDeviceScale = deviceScale * scale;
			Log.d("ImageViewTouchBase", "onScale focusX = "+ detector.getFocusX()+" focusY = "+ detector.getFocusY());
			zoomToPoint(newDeviceScale, detector.getFocusX(), detector.getFocusY());
			return true;
		}
	}

	class MyGestureListener extends
			GestureDetector.SimpleOnGestureListener {
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Scroll distances are the previous position minus the current one, so they are
			// negated to move the image with the finger.
			panBy(-distanceX, -distanceY);
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			showContextMenu();
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Returning false leaves single taps to onSingleTapConfirmed, which waits until a
			// double tap is ruled out.
			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (mOnClickListener != null) {
				mOnClickListener.onClick(ImageViewTouch.this);
				return true;
			}
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			float scale = getScale();
			// Above 2x a double tap resets to 1.0; otherwise it zooms to 3.0 at the tap point.
			if (scale > 2f) {
				zoomTo(1.0f);
			} else {
				zoomTo(3.0f, e.getX(), e.getY(), 500);
			}
			return true;
		}
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
		// The listener is kept here rather than passed to View, so it fires only from
		// onSingleTapConfirmed.
		mOnClickListener = listener;
	}
}
