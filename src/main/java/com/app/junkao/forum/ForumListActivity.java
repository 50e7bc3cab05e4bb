/*
 * Shows the user's saved forum posts in a pull-to-refresh XListView. initViews reads the user id
 * from the "AndroidForum" preferences, builds the adapter and a ForumPageLoader, and starts the
 * first load; the loader then calls back into setData, hideLoading or appendFavorites. Pull
 * gestures reload or page through the same loader, and ForumListRefresher stops the list's refresh
 * or load-more animation when a load completes.
 */
package com.app.junkao.forum;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.app.junkao.application.BaseApplication;
import com.app.junkao.entities.FavoriteEntity;
import com.app.junkao.util.PrefsHelper;
import com.app.junkao.view.refreshllistview.XListView;

import java.util.List;

public class ForumListActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener  {
	private LinearLayout emptyView;
	private XListView listView;
	private Button backButton, shareButton;
	private TextView titleView;
	private ProgressBar progressBar;

	private ForumPageLoader pageLoader;
	private ForumListAdapter adapter;
	private String userId;
	private PrefsHelper prefs;
	private ForumListRefresher refresher;
	
    /**
     * Besides giving the layout, registers this activity with the application object each time it
     * is called.
     */
    @Override
    protected int getLayoutId() {
    	((BaseApplication) getApplication()).addActivity(this);
        return R.layout.activity_favorite;
    }

    @Override
	protected void initViews() {
    	prefs = new PrefsHelper(this, "AndroidForum");
		userId = prefs.getString("uer_id");
		
		adapter = new ForumListAdapter(this);
		pageLoader = new ForumPageLoader(this,userId);

		emptyView = (LinearLayout) findViewById(R.id.ll_notMsg);
		listView = (XListView) findViewById(R.id.list_view);
		backButton = (Button) findViewById(R.id.btn_back);
		titleView = (TextView) findViewById(R.id.txt_title);
		shareButton = (Button) findViewById(R.id.btn_share);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		shareButton.setVisibility(View.GONE);

		titleView.setText(getString(R.string.usercenter_favourite_tv));
		backButton.setOnClickListener(this);
		listView.setXListViewListener(this);

		refresher = new ForumListRefresher();
		progressBar.setVisibility(View.VISIBLE);
		// No listener is set yet, so this first load ends without calling stopRefresh or
		// stopLoadMore.
		pageLoader.loadFirstPage();
	}

	@Override
	public <T> void setData(List<T> list) {
		updatePullState((List<FavoriteEntity.Favorite>)list);
		adapter.setFavorites((List<FavoriteEntity.Favorite>)list);
		listView.setAdapter(adapter);
	}

	/**
	 * Load-more is enabled only for a list of at least 30 items, the loader's page size: 30 or 45
	 * items enable it, while 12 or 0 disable it.
	 */
	private void updatePullState(List<FavoriteEntity.Favorite> list){
		listView.setEmptyView(emptyView);
		if(list.size() == 0){
			listView.setPullLoadEnable(false);
		}else if(list.size() > 30 || list.size() == 30){
			listView.setPullLoadEnable(true);
		}else{
			listView.setPullLoadEnable(false);
		}
	}

	@Override
	public void onRefresh() {
		pageLoader.loadFirstPage();
		pageLoader.setListener(refresher);
	}

	@Override
	public void onLoadMore() {
		pageLoader.loadNextPage();
		pageLoader.setListener(refresher);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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

	public void appendFavorites(FavoriteEntity favoriteEntity) {
		adapter.addFavorites(favoriteEntity.getNewsList());
	}
	
	class ForumListRefresher implements ForumPageLoader.ForumPageCallback{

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
