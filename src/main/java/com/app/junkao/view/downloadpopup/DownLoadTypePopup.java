/*
 * Shows a full-width, two-level category menu in a popup below the action bar. The first level is
 * a pinned-header list of small classes. When one of those rows has children, a second list of
 * third classes slides in over it. The section adapter reports such a click through
 * onThirdClassClick, which swaps the lists and fills the third-level adapter. A click in that list
 * comes back through onItemClick, which reports the choice and closes the popup, and backToHeader
 * swaps the lists back. The Listener hears each step, and setData must be called after
 * construction to give the first list its rows.
 */
package com.app.junkao.view.downloadpopup;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.app.junkao.R;
import com.app.junkao.entities.DownLoadTypeEntity;
import com.app.junkao.entities.DownLoadTypeEntity.MySmallClassList.MySmallDataClass;
import com.app.junkao.entities.DownLoadTypeEntity.MySmallClassList.MyThirdClassList;
import com.app.junkao.util.ScreenUtils;
import com.app.junkao.view.headlist.PinnedHeaderListView;

import java.util.List;

/**
 * The popup acts as listener for both of its adapters, so a click in either list is routed through
 * this class.
 */
public class DownLoadTypePopup extends PopupWindow implements
		DownLoadTypeSectionedAdapter.ThirdClassListener,
		ThirdListViewAdapter.ItemClickListener {
	private Context context;
	private DownLoadTypeSectionedAdapter sectionedAdapter;
	private ThirdListViewAdapter thirdAdapter;
	private View contentView;
	private RelativeLayout menuLayout;
	private LinearLayout thirdListLayout;
	private PinnedHeaderListView headerListView;
	private ListView thirdListView;
	private Listener listener;
	private Animation slideUpIn;
	private Animation slideUpOut;
	private Animation returnIn;
	private Animation returnOut;

	public interface Listener {
		public void onSmallClassSelected(MySmallDataClass smallClassEntity);

		public void onThirdClassSelected(MyThirdClassList thirdClassEntity);

		public void onBackToHeader();
	}

	/**
	 * The context must be an activity: it is cast to Activity here and to BaseActivity in the
	 * adapters. actionBarHeight is in pixels and is only used to size the menu when the content
	 * fills the screen.
	 */
	public DownLoadTypePopup(Context context, final int actionBarHeight) {
		super(context);
		this.context = context;
		this.sectionedAdapter = new DownLoadTypeSectionedAdapter(context);
		this.contentView = View.inflate(context,R.layout.download_type_popup, null);
		this.thirdListLayout = (LinearLayout) contentView
				.findViewById(R.id.ll_thirdList);
		this.menuLayout = (RelativeLayout) contentView.findViewById(R.id.mMenu);
		this.headerListView = (PinnedHeaderListView) contentView
				.findViewById(R.id.listView);
		this.thirdListView = (ListView) contentView
				.findViewById(R.id.listview_third);
		ScreenUtils.getScreenWidth((Activity) context);
		thirdAdapter = new ThirdListViewAdapter(context);

		// Both listeners are wired before any data arrives, so rows bound later already report
		// clicks here.
		thirdAdapter.setItemClickListener(this);
		sectionedAdapter.setThirdClassListener(this);
		showPopup(actionBarHeight);
	}

	public void setData(List<DownLoadTypeEntity> list) {
		// Items are handed to the adapter before it is attached, so the first count and row
		// requests already see the list.
		sectionedAdapter.setItems(list);
		headerListView.setAdapter(sectionedAdapter);
	}

	private void showPopup(final int actionBarHeight) {
		loadAnimations();
		final int statusBarHeight = getStatusBarHeight(context);
		final int screenHeight = ScreenUtils.getScreenHeight((Activity) context);
		// The measured height is only known after layout, so the size check waits for the first
		// global layout pass.
		contentView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// Removed at once so the check runs on the first layout pass only and the
						// resize does not trigger it again.
						contentView.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						// When the content fills the screen below the status bar, shrink the menu by the given offset
						if (contentView.getMeasuredHeight() == screenHeight
								- statusBarHeight) {
							LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) menuLayout
									.getLayoutParams();
							// For example, with a 1920 px screen, a 72 px status bar and a 144 px
							// action bar, a measured height of 1848 triggers this and the menu
							// becomes 1704 px tall.
							params.height = screenHeight - actionBarHeight
									- statusBarHeight;
							menuLayout.setLayoutParams(params);
						}
					}
				});
		setContentView(contentView);
		setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		// Not focusable, so the window underneath keeps receiving key input while the menu is
		// open.
		setFocusable(false);
		setBackgroundDrawable(null);
	}

	private int getStatusBarHeight(Context context) {
		// Looks up the platform's status_bar_height dimension. If the resource is missing, the
		// identifier is 0 and the height is taken as 0.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
	}

	private void loadAnimations() {
		// Loaded once per popup and reused for every switch between the two lists.
		slideUpIn = AnimationUtils.loadAnimation(context, R.anim.push_up_in);
		slideUpOut = AnimationUtils.loadAnimation(context, R.anim.push_up_out);
		returnIn = AnimationUtils.loadAnimation(context, R.anim.push_return_in);
		returnOut = AnimationUtils
				.loadAnimation(context, R.anim.push_return_out);
	}

	public boolean isThirdListShown() {
		return (thirdListLayout.getVisibility() == View.VISIBLE);
	}

	@Override
	public void onItemClick(MyThirdClassList thirdClassEntity) {
		// The popup is dismissed only when a listener is set; with none, the click does nothing.
		if (listener != null) {
			listener.onThirdClassSelected(thirdClassEntity);
			dismiss();
		}
	}

	@Override
	public void onThirdClassClick(List<MyThirdClassList> thirdClassEntities,
			MySmallDataClass smallClassEntity) {
		// Only acts while the third list is hidden, so another click while it is shown neither
		// refills it nor reports a second selection.
		if (thirdListLayout.getVisibility() == View.GONE) {
			headerListView.setVisibility(View.GONE);
			headerListView.startAnimation(slideUpOut);
			thirdListLayout.setVisibility(View.VISIBLE);
			thirdListLayout.startAnimation(slideUpIn);
			thirdAdapter.setData(thirdClassEntities, smallClassEntity);
			thirdListView.setAdapter(thirdAdapter);
			if (listener != null) {
				listener.onSmallClassSelected(smallClassEntity);
			}
		}
	}

	public void backToHeader() {
		showHeaderList();
	}

	private void showHeaderList() {
		// Reverses onThirdClassClick: the header list returns with returnIn and the third list
		// leaves with returnOut. The listener is told even if the header list was already showing.
		headerListView.setVisibility(View.VISIBLE);
		headerListView.startAnimation(returnIn);
		thirdListLayout.setVisibility(View.GONE);
		thirdListLayout.startAnimation(returnOut);
		if (listener != null) {
			listener.onBackToHeader();
		}
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}
}
