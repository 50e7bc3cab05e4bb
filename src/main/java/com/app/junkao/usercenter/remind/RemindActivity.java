/*
 * Lists the user's reminder entries, using the user id passed in the "uer_id" intent extra.
 * RemindLoader fetches pages of 30 and calls back into this activity: setData after a refresh and
 * appendFavorites after a load-more. RefreshHandler is registered on the loader by each pull
 * gesture and stops the matching XListView animation when the request finishes.
 */
package com.app.junkao.usercenter.remind;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.app.junkao.entities.FavoriteEntity;
import com.app.junkao.entities.FavoriteEntity.Favorite;
import com.app.junkao.view.refreshllistview.XListView;

import java.util.List;

public class RemindActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener {

	private Button backButton;
	private Button shareButton;
	private TextView titleView;
	private XListView listView;
	private LinearLayout emptyView;
	private ProgressBar progressBar;
	
	private RemindAdapter adapter;
	private String userId;
	private RefreshHandler refreshHandler;
	private RemindLoader loader;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_replys;
	}

	@Override
	protected void initViews() {
		userId = getIntent().getStringExtra("uer_id");
		loader = new RemindLoader(this, userId);
		backButton = (Button) findViewById(R.id.btn_back);
		shareButton = (Button) findViewById(R.id.btn_share);
		titleView = (TextView) findViewById(R.id.txt_title);
		emptyView = (LinearLayout) findViewById(R.id.ll_notMsg);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		listView = (XListView) findViewById(R.id.list_view);

		listView.setEmptyView(emptyView);
		shareButton.setVisibility(View.GONE);
		
		titleView.setText(R.string.usercenter_remind_tv);
		backButton.setOnClickListener(this);
		listView.setXListViewListener(this);
		refreshHandler = new RefreshHandler();
		
		progressBar.setVisibility(View.VISIBLE);
		// This first load runs before any listener is set, so when it finishes it only hides the
		// progress bar and fills the list.
		loader.refreshList();
		adapter = new RemindAdapter(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> void setData(List<T> data) {
		updatePullState((List<Favorite>) data);
		adapter.setFavorites((List<Favorite>) data);
		listView.setAdapter(adapter);
	}

	/**
	 * 更新XListview的状态
	 */
	private void updatePullState(List<Favorite> favorites) {
		listView.setEmptyView(emptyView);
		if (favorites.size() == 0) {
			listView.setPullLoadEnable(false);
		} else {
			if (favorites.size() <= 30 && favorites.size() != 30) {
				listView.setPullLoadEnable(false);
			} else {
				listView.setPullLoadEnable(true);
			}
		}
	}
	
	@Override
	public void hideLoading() {
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:// 返回键
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onRefresh() {
		loader.refreshList();
		// The listener is read only when the task's result is handled, so setting it after the
		// task starts still lets it receive the done callback.
		loader.setListener(refreshHandler);
	}

	@Override
	public void onLoadMore() {
		loader.loadMore();
		loader.setListener(refreshHandler);
	}
	
	public void appendFavorites(FavoriteEntity result) {
		adapter.appendFavorites(result.getNewsList());
	}
	
	private class RefreshHandler implements RemindLoader.RefreshListener {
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
