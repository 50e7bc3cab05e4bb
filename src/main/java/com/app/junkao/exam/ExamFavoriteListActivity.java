/*
 * Lists the user's saved items of one kind in a pull-to-refresh list and opens a tapped item in
 * the favorite detail screen. The kind comes from the intent and selects both the title and the
 * type string sent to the loader. setData replaces the list contents and appendItems adds to them.
 * A small handler stops the list's refresh or load-more animation when its callbacks fire.
 */
package com.app.junkao.exam;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.app.junkao.application.BaseApplication;
import com.app.junkao.entities.ExamFavoriteEntity;
import com.app.junkao.exam.adapter.ExamFavoriteAdapter;
import com.app.junkao.exam.loader.ExamFavoriteLoader;
import com.app.junkao.util.PrefsHelper;
import com.app.junkao.view.refreshllistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏列表界面
 * 
 * 
 */
public class ExamFavoriteListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {

	/**
	 * Indexed by type, so type must be 0, 1 or 2.
	 */
	private String[] titles = { "题目收藏", "单词收藏", "公式收藏" };// 标题文字
	private ExamFavoriteLoader presenter;// 数据加载器
	private ExamFavoriteAdapter adapter;//适配器
	private PrefsHelper prefs;// 用户偏好设置助手
	/**
	 * Sent to the loader as a decimal string, e.g. 1 becomes "1".
	 */
	private int type;// 收藏类型

	private Button backButton;
	private TextView titleView;
	private Button shareButton;
	private LinearLayout emptyLayout;
	private ProgressBar progressBar;
	private XListView listView;

	private FavoriteLoadFinishHandler listener;

	@Override
	protected int getLayoutId() {
		presenter = new ExamFavoriteLoader(this);
		prefs = new PrefsHelper(this, "AndroidForum");
		listener = new FavoriteLoadFinishHandler();
		((BaseApplication) getApplication()).addActivity(this);
		return R.layout.activity_examlist;
	}

	@Override
	protected void initViews() {
		// Defaults to 0 when the extra is absent, which selects the first title.
		type = getIntent().getIntExtra("type", 0);
		backButton = (Button) findViewById(R.id.btn_back);
		shareButton = (Button) findViewById(R.id.btn_share);
		titleView = (TextView) findViewById(R.id.txt_title);
		emptyLayout = (LinearLayout) findViewById(R.id.ll_notMsg);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		listView = (XListView) findViewById(R.id.list_view);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

		listView.setEmptyView(emptyLayout);
		listView.setXListViewListener(this);
		shareButton.setVisibility(View.GONE);
		titleView.setText(titles[type]);

		backButton.setOnClickListener(this);

		progressBar.setVisibility(View.VISIBLE);
		adapter = new ExamFavoriteAdapter(this, new ArrayList<ExamFavoriteEntity.ExamQuestionFavorite>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		// This first load runs before any callback handler is registered, because setListener is
		// called only from onRefresh and onLoadMore.
		presenter.loadFirstPage(prefs.getString("uer_id"), "" + type);
	}

	@Override
	public <T> void setData(List<T> data) {
		// Unchecked casts: callers must pass ExamQuestionFavorite items. Load-more is decided from
		// the new list before the adapter content is replaced.
		updateLoadMore((List<ExamFavoriteEntity.ExamQuestionFavorite>) data);
		adapter.setFavorites((List<ExamFavoriteEntity.ExamQuestionFavorite>) data);
	}

	private void updateLoadMore(List<ExamFavoriteEntity.ExamQuestionFavorite> data) {
		listView.setEmptyView(emptyLayout);
		// The branches reduce to this: fewer than 20 items means no further page, so load-more is
		// off, while 20 or more turns it on; e.g. 15 items give off and 20 give on.
		if (data.size() == 0) {
			listView.setPullLoadEnable(false);
		} else if (data.size() <= 20 && data.size() != 20) {
			listView.setPullLoadEnable(false);
		} else {
			listView.setPullLoadEnable(true);
		}
	}

	public void appendItems(List<ExamFavoriteEntity.ExamQuestionFavorite> moreItems) {
		adapter.addFavorites(moreItems);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void hideLoading() {
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onRefresh() {
		presenter.loadFirstPage(prefs.getString("uer_id"), "" + type);
		// The handler is registered after the request is issued; it only stops the pull animation.
		presenter.setListener(listener);
	}

	@Override
	public void onLoadMore() {
		presenter.loadNextPage(prefs.getString("uer_id"), "" + type);
		presenter.setListener(listener);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ExamFavoriteEntity.ExamQuestionFavorite favorite = (ExamFavoriteEntity.ExamQuestionFavorite) parent.getAdapter().getItem(position);
		Intent detailIntent = new Intent(this, ExamFavoriteDetailActivity.class);
		detailIntent.putExtra("questionid", favorite.getQuestionID());
		// Always opens the detail in favorite mode (type 0) and passes the list's own title.
		detailIntent.putExtra("type", 0);
		detailIntent.putExtra("title", titles[type]);
		startActivity(detailIntent);
	}

	private class FavoriteLoadFinishHandler implements ExamFavoriteLoader.FavoriteListCallback{
		@Override
		public void onFirstPageLoaded() {
			listView.stopRefresh();
		}

		@Override
		public void onNextPageLoaded() {
			listView.stopLoadMore();
		}
	}
}
