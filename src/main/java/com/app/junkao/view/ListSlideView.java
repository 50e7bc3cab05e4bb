/*
 * Extends ListView so that, in slide-left mode, a row can be dragged left to reveal the area under
 * its right padding, then animates open or shut. onTouchEvent tracks the touched row from down to
 * up and scrolls that row's content while the drag is horizontal. On release it calls settleSlide,
 * which starts a Scroller animation, and computeScroll applies each animation step to the same
 * row. In normal mode touches go straight to ListView.
 */
package com.app.junkao.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Scroller;

import com.app.junkao.R;

public class ListSlideView extends ListView {
	public ListSlideView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.SlideMode);
		// Reads the first SlideMode attribute, defaulting to 0, which is MODE_NORMAL.
		slideMode = ta.getInt(0, 0);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public ListSlideView(Context context) {
		this(context, null);
	}

	public ListSlideView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.SlideMode);
		slideMode = ta.getInt(0, 0);
	}

	public static int MODE_NORMAL = 0;
	public static int MODE_SLIDE_LEFT = 1;
	private int slideMode = MODE_NORMAL;

	private int touchPosition;
	private int downY;
	private int downX;
	private int maxScrollX = 0;
	private int touchSlop;
	private boolean isSliding = false;
	private boolean isOpening = false;
	private Scroller scroller;
	/**
	 * The row under the last accepted down event; the scroll and animation methods all act on it.
	 */
	private View slidingView;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		int x = (int) ev.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			System.out.println("touch-->down");
			if (slideMode == MODE_NORMAL) {
				return super.onTouchEvent(ev);
			}
			// A tap while a row is open starts closing it; returning false from a down event means
			// the rest of this gesture is not delivered here.
			if (isOpening) {
				closeSlide();
				return false;
			}
			if (!scroller.isFinished()) {
				return false;
			}
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			touchPosition = pointToPosition(downX, downY);
			if (touchPosition == AdapterView.INVALID_POSITION) {
				return super.onTouchEvent(ev);
			}
			slidingView = getChildAt(touchPosition - getFirstVisiblePosition());
			if (slideMode == MODE_SLIDE_LEFT) {
				maxScrollX = -slidingView.getPaddingRight();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			System.out.println("touch-->move");
			if (!isSliding) {
				if (touchPosition != AdapterView.INVALID_POSITION
						&& Math.abs(ev.getX() - downX) > touchSlop
						&& Math.abs(ev.getY() - downY) < touchSlop) {
					if (downX - x > 0 && slideMode == MODE_SLIDE_LEFT) {
						isSliding = true;
					} else {
						isSliding = false;
					}
					// Replays the event as a cancel through this method; no case matches it, so it
					// falls to ListView, which drops its pending press, click and scroll for the
					// gesture.
					MotionEvent cancelEvent = MotionEvent.obtain(ev);
					cancelEvent.setAction(MotionEvent.ACTION_CANCEL
							| (ev.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
					onTouchEvent(cancelEvent);
				}
			}
			if (isSliding) {
				requestDisallowInterceptTouchEvent(true);
				int deltaX = downX - x;
				if (deltaX > 0 && slideMode == MODE_SLIDE_LEFT) {
					// For example, a down at x 500 and a move to x 380 give deltaX 120, shifting
					// the row's content 120 pixels left; a drag back past the start point resets
					// it to 0.
					slidingView.scrollTo(deltaX, 0);
				} else {
					slidingView.scrollTo(0, 0);
				}
				return true;
			}
			// no break: continues into the ACTION_UP handling
		case MotionEvent.ACTION_UP:
			System.out.println("touch-->up");
			if (isSliding) {
				isSliding = false;
				settleSlide();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void settleSlide() {
		if (slideMode != MODE_NORMAL) {
			// Only a leftward offset in slide-left mode can open the row; any other offset
			// animates back to zero.
			if ((slidingView.getScrollX() > 0 && slideMode == MODE_SLIDE_LEFT)) {
				if (slidingView.getScrollX() >= maxScrollX / 2) {
					openSlide();
				} else {
					closeSlide();
				}
			} else {
				closeSlide();
			}
		}
	}

	private void openSlide() {
		isOpening = true;
		int correctValue = maxScrollX - slidingView.getScrollX();
		// The duration in milliseconds equals the distance in pixels, so a 100-pixel move lasts
		// 100 ms.
		scroller.startScroll(slidingView.getScrollX(), 0, correctValue, 0,
				Math.abs(correctValue));
		postInvalidate();
	}

	private void closeSlide() {
		isOpening = false;
		scroller.startScroll(slidingView.getScrollX(), 0,
				-slidingView.getScrollX(), 0,
				Math.abs(slidingView.getScrollX()));
		postInvalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			slidingView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}
}
