package com.app.junkao.view.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A picture that zooms with a pinch (1x to 4x) or a double tap (1x / 2x) and pans while zoomed; a
 * single tap is a click. reset() returns it to its unzoomed state.
 */
public class PhotoView extends ImageView {

	private static final float MAX_SCALE = 4f;

	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The factor is relative to the current scale; zoomTo clamps the product to
				// 1x..4x.
				zoomTo(getScaleX() * detector.getScaleFactor());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down is needed, or the detector reports no later taps, double
				// taps or scrolls.
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Fires only once a double tap has been ruled out, so a double tap never also
				// clicks.
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Any zoom above 1x goes back to 1x; at 1x it goes to 2x.
				zoomTo(getScaleX() > 1f ? 1f : 2f);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (getScaleX() <= 1f) {
					return false;
				}
				// Scaling is about the view centre, so each side overflows by size * (scale - 1) /
				// 2; e.g. 1000 wide at 2x can pan 500 either way.
				float maxX = getWidth() * (getScaleX() - 1) / 2;
				float maxY = getHeight() * (getScaleY() - 1) / 2;
				setTranslationX(Math.max(-maxX, Math.min(maxX, getTranslationX() - dx)));
				setTranslationY(Math.max(-maxY, Math.min(maxY, getTranslationY() - dy)));
				return true;
			}
		});
	}

	/**
	 * 恢复未缩放的状态
	 */
	public void reset() {
		zoomTo(1f);
	}

	private void zoomTo(float scale) {
		scale = Math.max(1f, Math.min(MAX_SCALE, scale));
		setScaleX(scale);
		setScaleY(scale);
		// At 1x the picture fills its bounds exactly, so any leftover pan is cleared.
		if (scale == 1f) {
			setTranslationX(0);
			setTranslationY(0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		boolean handled = gestureDetector.onTouchEvent(event);
		// While zoomed the pager must not take the drag as a page swipe.
		getParent().requestDisallowInterceptTouchEvent(getScaleX() > 1f);
		// Falls back to ImageView handling only when the gesture detector did not consume the
		// event.
		return handled || super.onTouchEvent(event);
	}
}
