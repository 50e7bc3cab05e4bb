/*
 * Extends ListView with a refresh header whose height follows the finger, and a load-more footer
 * shown only when enabled. Releasing past the header's natural height starts a refresh; otherwise
 * the header collapses. Load-more starts on a footer tap, or when scrolling stops with the last
 * item in view, but only when it is enabled and nothing else is loading. refreshing and
 * loadingMore stay set until the caller calls stopRefresh() or stopLoadMore().
 */
package com.app.junkao.view.refreshllistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.junkao.R;

/**
 * A ListView with pull-down refresh and, once enabled, load-more at the bottom. It adds one header
 * of its own (the refresh header), so getHeaderViewsCount() counts it. The listener is told to
 * refresh or load more; the animation ends when the caller calls stopRefresh() or stopLoadMore().
 */
public class XListView extends ListView implements AbsListView.OnScrollListener, View.OnClickListener {

	/** 下拉超过该比例的头部高度时松手刷新 */
	private static final float PULL_RATIO = 1.8f;

	/**
	 * headerContent's layout height is the part of the header currently shown, and headerHeight is
	 * its natural measured height, used as the refresh threshold.
	 */
	private final View headerContent;
	private final ImageView headerArrow;
	private final ProgressBar headerProgress;
	private final TextView headerHint;
	private final int headerHeight;

	private final View footerView;
	private final View footerContent;
	private final ProgressBar footerProgress;
	private final TextView footerHint;

	private IXListViewListener listener;
	/**
	 * Raw Y of the previous touch event, or -1 between gestures.
	 */
	private float lastY = -1;
	private boolean refreshing;
	private boolean loadingMore;
	private boolean pullLoadEnabled;
	private boolean footerAdded;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View header = View.inflate(context, R.layout.xlistview_header, null);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerArrow = (ImageView) header.findViewById(R.id.xlistview_header_arrow);
		headerProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		// Measured before its height is set to 0, so headerHeight keeps the full natural height.
		headerContent.measure(0, 0);
		headerHeight = headerContent.getMeasuredHeight();
		setHeaderHeight(0);
		// Added in the constructor as a non-selectable header, so it comes before any header the
		// screen adds, and first visible position 0 means it is at the top.
		addHeaderView(header, null, false);

		footerView = View.inflate(context, R.layout.xlistview_footer, null);
		footerContent = footerView.findViewById(R.id.xlistview_footer_content);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.xlistview_footer_progressbar);
		footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		footerView.setOnClickListener(this);
		setPullLoadEnable(false);
		super.setOnScrollListener(this);
	}

	/**
	 * 刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public interface XListViewListener extends IXListViewListener {
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The load-more footer goes after any footer the screen added, once.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footerView, null, false);
		}
		super.setAdapter(adapter);
	}

	/**
	 * 是否可以上拉加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnabled = enable;
		footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		footerProgress.setVisibility(View.GONE);
		footerHint.setText(R.string.xlistview_footer_hint_normal);
	}

	public void stopRefresh() {
		refreshing = false;
		headerProgress.setVisibility(View.GONE);
		headerArrow.setVisibility(View.VISIBLE);
		headerHint.setText(R.string.xlistview_header_hint_normal);
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loadingMore = false;
		footerProgress.setVisibility(View.GONE);
		footerHint.setText(R.string.xlistview_footer_hint_normal);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move without a recorded down starts from its own Y, so its first delta is 0.
			if (lastY < 0) {
				lastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			int shown = headerContent.getLayoutParams().height;
			// The header follows the finger only when not refreshing, with the top in view, and
			// when the header is already open or the finger moves down. The event is consumed so
			// that the list does not scroll at the same time.
			if (!refreshing && getFirstVisiblePosition() == 0 && (shown > 0 || deltaY > 0)) {
				// Travel is divided by PULL_RATIO so the header grows more slowly than the drag.
				// For example, a 90 px move adds 50 px, and the height never goes below 0.
				setHeaderHeight(Math.max(0, (int) (shown + deltaY / PULL_RATIO)));
				boolean ready = headerContent.getLayoutParams().height > headerHeight;
				headerHint.setText(ready ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
				return true;
			}
			break;
		default:
			// Any other action, such as up or cancel, ends the gesture. An open header then either
			// refreshes, if past headerHeight, or collapses, and the event is consumed.
			lastY = -1;
			if (!refreshing && headerContent.getLayoutParams().height > 0) {
				if (headerContent.getLayoutParams().height > headerHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startRefresh() {
		refreshing = true;
		// The header is held open at its natural height until stopRefresh() collapses it.
		setHeaderHeight(headerHeight);
		headerArrow.setVisibility(View.GONE);
		headerProgress.setVisibility(View.VISIBLE);
		headerHint.setText(R.string.xlistview_header_hint_loading);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	private void startLoadMore() {
		// A load-more is ignored while disabled, while already loading, or during a refresh, so
		// loads never overlap each other or a refresh.
		if (!pullLoadEnabled || loadingMore || refreshing) {
			return;
		}
		loadingMore = true;
		footerProgress.setVisibility(View.VISIBLE);
		footerHint.setText(R.string.xlistview_header_hint_loading);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams params = headerContent.getLayoutParams();
		params.height = height;
		headerContent.setLayoutParams(params);
	}

	@Override
	public void onClick(View v) {
		startLoadMore();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Scrolling to the end of the list loads the next page.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			// getCount() includes the header and footer views, so this condition holds when the
			// last of them is in view as scrolling stops.
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
