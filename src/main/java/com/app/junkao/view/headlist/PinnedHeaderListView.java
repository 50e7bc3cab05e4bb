/*
 * Draws a pinned section header over the rows after normal child drawing, when the adapter
 * implements PinnedHeaderProvider. Positions passed to the provider exclude the list's own header
 * views. The header view is kept between frames and handed back as convertView while the section's
 * header view type stays the same.
 */
package com.app.junkao.view.headlist;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose adapter is made of sections: the header of the section at the top stays pinned
 * there while its rows scroll, and the next section's header pushes it up.
 */
public class PinnedHeaderListView extends ListView {

	/**
	 * 分组适配器
	 */
	public interface PinnedHeaderProvider {
		int getCount();

		int getSectionForPosition(int position);

		boolean isSectionHeaderPosition(int position);

		int getSectionHeaderViewType(int section);

		View getSectionHeaderView(int section, View convertView, android.view.ViewGroup parent);
	}

	private PinnedHeaderProvider provider;
	private View pinnedHeader;
	private int pinnedType = -1;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		provider = adapter instanceof PinnedHeaderProvider ? (PinnedHeaderProvider) adapter : null;
		// A new adapter clears the cached header and type, so a view from the old adapter is never
		// passed back as convertView.
		pinnedHeader = null;
		pinnedType = -1;
		super.setAdapter(adapter);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int position = getFirstVisiblePosition() - getHeaderViewsCount();
		if (provider == null || position < 0 || position >= provider.getCount()) {
			return;
		}
		int section = provider.getSectionForPosition(position);
		int type = provider.getSectionHeaderViewType(section);
		pinnedHeader = provider.getSectionHeaderView(section, type == pinnedType ? pinnedHeader : null, this);
		pinnedType = type;
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// The header is not a child of the list, so it is measured by hand at the padded width
		// with unconstrained height, then laid out.
		pinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = pinnedHeader.getMeasuredHeight();
		pinnedHeader.layout(0, 0, width, height);
		int offset = 0;
		// getChildAt(1) is the row below the first visible one. When it is the next section's
		// header and its top is above the pinned header's bottom, a negative offset pushes the
		// pinned header up. For example, height 40 and top 25 give an offset of -15.
		View next = getChildAt(1);
		if (next != null && position + 1 < provider.getCount() && provider.isSectionHeaderPosition(position + 1)
				&& next.getTop() < height) {
			offset = next.getTop() - height;
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), offset);
		pinnedHeader.draw(canvas);
		canvas.restore();
	}
}
