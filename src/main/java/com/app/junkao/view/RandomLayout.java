/*
 * Arranges children left to right in rows, wrapping to a new row when a child would pass the right
 * padding. onMeasure computes every child's rectangle and stores it in childBounds, and onLayout
 * only applies the stored rectangles. A layout pass therefore relies on a measure pass having
 * placed each child first.
 */
package com.app.junkao.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.Hashtable;

@SuppressLint("NewApi")
public class RandomLayout extends ViewGroup {
	private class LayoutBounds {
		int left, top, right, bottom;
	}

	Hashtable<View, LayoutBounds> childBounds = new Hashtable<View, LayoutBounds>();
	int currentX;
	int currentY;
	int rowTop;
	int rowBottom;

	public RandomLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RandomLayout(Context context, int width, int height) {
		super(context);
	}

	public RandomLayout(Context context) {
		super(context);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int maxWidthSize = MeasureSpec.getSize(widthMeasureSpec);
		int count = getChildCount();
		currentX = 0;
		currentY = 0;

		rowTop = 5;
		rowBottom = 0;

		int canUseWidth = 0;
		int canUseHeight = 0;

		int total = 0;
		int h = 0;
		int lastBound = 0;

		int start = 0;
		LayoutBounds newBound;
		View subView;
		for (int i = 0; i < count; i++) {
			subView = getChildAt(i);
			// Measures the child with an unspecified size, so it takes its own content size
			// whatever its layout params.
			subView.measure(0, 0);
			canUseWidth = subView.getMeasuredWidth();
			canUseHeight = subView.getMeasuredHeight();

			total = canUseWidth + total;
			newBound = new LayoutBounds();

			currentX = computeLeft(i - start, i);
			// currentY here holds the child's right edge, not a vertical position.
			currentY = currentX + subView.getMeasuredWidth();
			// child does not fit, its gaps and the padding counted: wrap it to the start of a new row
			if (currentY > maxWidthSize - getPaddingRight()) {
				currentX = getPaddingLeft();
				currentY = currentX + subView.getMeasuredWidth();
				// The new row starts below the previous row's top by this child's height plus 5;
				// with 40-pixel children the row tops go 5, 50, 95.
				rowTop = lastBound + canUseHeight + 5;
				start = i;
				total = canUseWidth;
			}

			rowBottom = rowTop + subView.getMeasuredHeight();
			lastBound = rowTop;
			h = rowBottom;
			newBound.left = currentX;
			newBound.top = rowTop + 3;
			newBound.right = currentY;
			newBound.bottom = rowBottom;
			childBounds.put(subView, newBound);
		}
		// The height is the bottom of the last child, or 0 with no children; the full width
		// offered is always taken.
		setMeasuredDimension(maxWidthSize, h);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(1, 1);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			LayoutBounds bound = childBounds.get(child);
			if (bound != null) {
				child.layout(bound.left, bound.top, bound.right, bound.bottom);
			} else {
				Log.i("MyLayout", "error");
			}
		}
	}

	// left edge of a child: padding plus the widths of the preceding children in its row, 8px apart
	public int computeLeft(int left, int index) {
		// With left padding 10 and two earlier children 60 and 80 wide, computeLeft(2, i) gives 10
		// + 60 + 8 + 80 + 8 = 166.
		if (left > 0)
			return computeLeft(left - 1, index - 1)
					+ getChildAt(index - 1).getMeasuredWidth() + 8;
		else
			return getPaddingLeft();
	}

}
