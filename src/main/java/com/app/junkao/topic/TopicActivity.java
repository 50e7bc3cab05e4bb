/*
 * Shows a paged, pull-to-refresh list of topics for one user id, taken from the intent or else
 * from saved preferences. initViews builds a TopicAdapter and a TopicLoader and starts the first
 * page. The loader sends that page back through setData, which fills the adapter and decides
 * whether load-more is enabled. Later pages arrive through appendTopicList. Refresh and load-more
 * hand ListCallback to the loader so it can stop the list's indicators, so the first load, started
 * before any callback is set, stops none.
 */
package com.app.junkao.topic;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.app.junkao.application.BaseApplication;
import com.app.junkao.entities.FavoriteEntity;
import com.app.junkao.entities.FavoriteEntity.Favorite;
import com.app.junkao.util.PrefsHelper;
import com.app.junkao.view.refreshllistview.XListView;

import java.util.List;

public class TopicActivity extends BaseActivity implements View.OnClickListener,
		XListView.XListViewListener {

	private TextView titleText;
	private Button backButton;
	private XListView listView;
	private ProgressBar progressBar;
	private Button shareButton;
	private LinearLayout emptyView;

	private PrefsHelper prefs;
	private TopicAdapter adapter;
	private String userId;
	private TopicLoader loader;
	private ListCallback loadCallback;

	/**
	 * Registers this activity with the application as a side step of supplying the layout id.
	 */
	@Override
	protected int getLayoutId() {
		((BaseApplication) getApplication()).addActivity(this);
		return R.layout.activity_topic;
	}

	@Override
	protected void initViews() {
		prefs = new PrefsHelper(this, "AndroidForum");
		String id = getIntent().getStringExtra("uer_id");

		// An id passed in the intent wins; otherwise the id saved in preferences under the same
		// key is used.
		if (!TextUtils.isEmpty(id)) {
			userId = id;
		} else {
			userId = prefs.getString("uer_id");
		}

		adapter = new TopicAdapter(this);
		// Built only after userId is settled, because the loader keeps that id for every page it
		// requests.
		loader = new TopicLoader(this, userId);

		emptyView = (LinearLayout) findViewById(R.id.ll_notMsg);
		listView = (XListView) findViewById(R.id.list_view);
		backButton = (Button) findViewById(R.id.btn_back);
		titleText = (TextView) findViewById(R.id.txt_title);
		shareButton = (Button) findViewById(R.id.btn_share);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		shareButton.setVisibility(View.GONE);

		// The title depends only on whether an id came in the intent, not on which id ended up in
		// userId.
		if (!TextUtils.isEmpty(id)) {
			titleText.setText(R.string.user_reminds);
		} else {
			titleText.setText(R.string.usercenter_reminds_tv);
		}

		backButton.setOnClickListener(this);
		listView.setXListViewListener(this);
		loadCallback = new ListCallback();

		// Stays visible until the loader calls hideLoading when the first page returns, whether it
		// succeeded or failed.
		progressBar.setVisibility(View.VISIBLE);
		loader.loadFirstPage();
	}

	/**
	 * Receives the loader's first page; a new page replaces the adapter's list and the adapter is
	 * set on the list again.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T> void setData(List<T> entities) {
		updatePullLoadState((List<Favorite>) entities);

		adapter.setTopics((List<Favorite>) entities);
		listView.setAdapter(adapter);
	}

	/**
	 * Load-more is enabled only for a full page: the second test amounts to size below 30, so 30
	 * or more items enable it, while 12 or 0 disable it.
	 */
	private void updatePullLoadState(List<Favorite> entities) {
		listView.setEmptyView(emptyView);

		if (entities.size() == 0) {
			listView.setPullLoadEnable(false);
		} else if (entities.size() <= 30 && entities.size() != 30) {
			listView.setPullLoadEnable(false);
		} else {
			listView.setPullLoadEnable(true);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}

	/**
	 * Reloading page 1 also makes the loader reset its next page to 2.
	 */
	@Override
	public void onRefresh() {
		loader.loadFirstPage();
		loader.setCallback(loadCallback);
	}

	@Override
	public void onLoadMore() {
		loader.loadNextPage();
		loader.setCallback(loadCallback);
	}

	/**
	 * Called by the loader with each later page; the adapter ignores it if its current list is
	 * empty.
	 */
	public void appendTopicList(FavoriteEntity favorite) {
		adapter.addTopics(favorite.getNewsList());
	}

	@Override
	public void hideLoading() {
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Forwards the loader's completion notices to the list so its refresh or load-more indicator
	 * stops.
	 */
	class ListCallback implements TopicLoader.LoadCallback {

		@Override
		public void onRefreshDone() {
			listView.stopRefresh();
		}

		@Override
		public void onLoadMoreDone() {
			listView.stopLoadMore();
		}
	}

}
