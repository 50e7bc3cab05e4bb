/*
 * Shows the replies a user has posted in a pull-to-refresh list, taking the user id from the
 * launching intent's "uer_id" extra. ReplyLoader fetches pages of 30 and calls back into setData
 * after a refresh and appendComments after a further page. RefreshCallback then tells the
 * XListView to stop its header or footer indicator. The progress bar is shown for the first load
 * and hidden by the loader's hideLoading call.
 */
package com.app.junkao.usercenter.reply;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.app.junkao.entities.CommentEntity;
import com.app.junkao.view.refreshllistview.XListView;

import java.util.List;

public class ReplyActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener {

	private Button btnBack, btnShare;

	private TextView titleView;

	private ReplyLoader loader;

	private RefreshCallback callback;

	private LinearLayout emptyView;

	private ProgressBar progressBar;

	private XListView listView;

	private ReplyAdapter adapter;

	private String userId;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_replys;
	}

	@Override
	protected void initViews() {
		Intent intent = getIntent();
		userId = intent.getStringExtra("uer_id");
		loader = new ReplyLoader(ReplyActivity.this, userId);
		btnBack = (Button) findViewById(R.id.btn_back);
		btnShare = (Button) findViewById(R.id.btn_share);

		titleView = (TextView) findViewById(R.id.txt_title);
		emptyView = (LinearLayout) findViewById(R.id.ll_notMsg);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		listView = (XListView) findViewById(R.id.list_view);
		listView.setEmptyView(emptyView); // 设置空View

		btnShare.setVisibility(View.GONE);
		titleView.setText(R.string.usercenter_replys_tv);
		btnBack.setOnClickListener(this);
		listView.setXListViewListener(this);

		callback = new RefreshCallback();

		// The bar stays visible until the loader's result handler calls hideLoading, which it does
		// on success and on failure alike.
		progressBar.setVisibility(View.VISIBLE);
		loader.refresh();

		adapter = new ReplyAdapter(this);
	}

	/**
	 * 设置ListView数据
	 */
	@Override
	public <T> void setData(List<T> list) {
		// The unchecked casts assume the loader passes a list of CommentEntity.Comment. The
		// adapter is set again on each refresh, so a refresh replaces the whole list rather than
		// adding to it.
		updatePullLoadState((List<CommentEntity.Comment>) list);
		adapter.setComments((List<CommentEntity.Comment>) list);
		listView.setAdapter(adapter);
	}

	private void updatePullLoadState(List<CommentEntity.Comment> list) {

		listView.setEmptyView(emptyView); // 设置空View

		// Load-more is offered only when the page came back full. With the page size of 30 that
		// ReplyLoader requests, 30 items enable it, while 12 or 0 mean there is nothing further to
		// fetch.
		if (list.size() == 0) {
			listView.setPullLoadEnable(false);
		} else if (list.size() > 30||list.size()==30) {
			listView.setPullLoadEnable(true);
		} else {
			listView.setPullLoadEnable(false);
		}
	}

	@Override
	public void hideLoading() {
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}

	}

	@Override
	public void onRefresh() {
		// The callback is registered only from the pull handlers, so the first refresh started in
		// initViews finishes with a null listener and reports only through setData and
		// hideLoading.
		loader.refresh();
		loader.setListener(callback);
	}

	@Override
	public void onLoadMore() {
		loader.loadMore();
		loader.setListener(callback);
	}

	/**
	 * 追加ListView数据
	 */
	public void appendComments(CommentEntity comment) {
		// Reached from ReplyLoader.loadMore after a non-empty next page arrives. The adapter
		// appends only when it already holds rows.
		adapter.addComments(comment.getCommentList());
	}

	private class RefreshCallback implements ReplyLoader.LoadListener {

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
