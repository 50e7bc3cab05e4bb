package com.app.junkao.view.searchbar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.app.junkao.R;

/**
 * The sort menu of the class search bar: newest (0, the default order), most viewed (1) and most
 * replied (2). The chosen order goes to the listener, which sends it to the server as orderType.
 */
public class FilterPopup extends PopupWindow implements View.OnClickListener {

	/**
	 * 排序选择回调
	 */
	public interface FilterListener {
		/**
		 * id is the order type, 0, 1 or 2, and not a view id.
		 */
		void onFilter(int id);
	}

	/**
	 * ROWS and MARKS run in parallel. Index i is order type i, so the second row marks
	 * iv_view_select and sends 1. Keep both arrays in the same order.
	 */
	private static final int[] ROWS = {R.id.rl_createTime, R.id.rl_view, R.id.rl_reply};
	private static final int[] MARKS = {R.id.iv_createtime_select, R.id.iv_view_select, R.id.iv_reply_select};

	private final View contentView;
	private FilterListener listener;

	public FilterPopup(Activity activity) {
		super(activity);
		contentView = View.inflate(activity, R.layout.searchbar_menu_layout, null);
		for (int row : ROWS) {
			contentView.findViewById(row).setOnClickListener(this);
		}
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(null);
		// Newest (0) is marked at first. A caller whose current order differs must call
		// setSelectedType.
		setSelectedType(0);
	}

	public void setFilterListener(FilterListener listener) {
		this.listener = listener;
	}

	/**
	 * 标记当前的排序方式
	 */
	public void setSelectedType(int type) {
		// A type outside 0 to 2 hides every mark.
		for (int i = 0; i < MARKS.length; i++) {
			contentView.findViewById(MARKS[i]).setVisibility(i == type ? View.VISIBLE : View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < ROWS.length; i++) {
			if (ROWS[i] == v.getId()) {
				setSelectedType(i);
				// The mark moves before the popup closes and before the listener runs, so a
				// reopened popup already shows the new order.
				dismiss();
				if (listener != null) {
					listener.onFilter(i);
				}
			}
		}
	}
}
