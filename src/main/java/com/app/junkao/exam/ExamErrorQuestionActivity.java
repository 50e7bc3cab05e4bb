/*
 * Lists the current user's wrongly answered exam questions in a pull-to-refresh list with paging.
 * An empty adapter goes in first and the loader fetches the first page; setData replaces the rows
 * and decides from their count whether more can be loaded, while appendList adds later pages.
 * Refresh and load-more ask the loader for the first or next page and register a listener whose
 * callbacks stop the matching list animation. Tapping a question opens the detail screen with its
 * ID, a type of 1 and the current title.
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
import com.app.junkao.entities.ExamErrorEntity;
import com.app.junkao.exam.adapter.ExamErrorAdapter;
import com.app.junkao.exam.loader.ExamErrorLoader;
import com.app.junkao.util.PrefsHelper;
import com.app.junkao.view.refreshllistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class ExamErrorQuestionActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.XListViewListener {

	private Button btnBack;
	private Button btnShare;
	private TextView txtTitle;
	private LinearLayout emptyView;
	private ProgressBar progressBar;
	private XListView listView;

	private ExamErrorLoader presenter;
	private PrefsHelper prefs;
	private ExamErrorAdapter adapter;
	private ExamErrorLoadListener loadListener;

	@Override
	protected int getLayoutId() {
		presenter = new ExamErrorLoader(this);
		prefs = new PrefsHelper(this, "AndroidForum");
		// Created once and registered again on every refresh and load-more.
		loadListener = new ExamErrorLoadListener();
		((BaseApplication) getApplication()).addActivity(this);
		return R.layout.activity_examerror_questionlist;
	}

	@Override
	protected void initViews() {
		btnBack = (Button) findViewById(R.id.btn_back);
		btnShare = (Button) findViewById(R.id.btn_share);
		txtTitle = (TextView) findViewById(R.id.txt_title);
		emptyView = (LinearLayout) findViewById(R.id.ll_notMsg);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		listView = (XListView) findViewById(R.id.list_view);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		listView.setEmptyView(emptyView);
		listView.setXListViewListener(this);

		btnShare.setVisibility(View.GONE);
		txtTitle.setText("我的错题");
		btnBack.setOnClickListener(this);

		progressBar.setVisibility(View.VISIBLE);
		// Starting with an empty list means setErrors and addErrors always have an adapter to
		// update, even before the first page arrives.
		adapter = new ExamErrorAdapter(this, new ArrayList<ExamErrorEntity.ExamQuestionError>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// Same "uer_id" key as the other exam screens; another spelling would read a different
		// preference entry.
		presenter.loadFirstPage(prefs.getString("uer_id"));
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> void setData(List<T> data) {
		// Both calls use the same list, so the load-more flag always matches the rows just shown.
		updatePullLoad((List<ExamErrorEntity.ExamQuestionError>) data);
		adapter.setErrors((List<ExamErrorEntity.ExamQuestionError>) data);
	}

	private void updatePullLoad(List<ExamErrorEntity.ExamQuestionError> errors) {
		listView.setEmptyView(emptyView);
		// Twenty or more rows enable load-more, treating a full page as a sign another may follow:
		// 20 or 25 enable it, 19 or 0 disable it.
		if (errors.size() == 0) {
			listView.setPullLoadEnable(false);
		} else if (errors.size() > 20 || errors.size() == 20) {
			listView.setPullLoadEnable(true);
		} else {
			listView.setPullLoadEnable(false);
		}
	}

	/**
	 * Adds a further page after the existing rows and leaves the load-more flag as it was.
	 */
	public void appendList(List<ExamErrorEntity.ExamQuestionError> errors) {
		adapter.addErrors(errors);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			ExamErrorQuestionActivity.this.finish();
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
		// Reloads from the first page; its onFirstPageLoaded callback ends the pull-down
		// animation.
		presenter.loadFirstPage(prefs.getString("uer_id"));
		presenter.setListener(loadListener);
	}

	@Override
	public void onLoadMore() {
		// Asks for the page after the last one loaded; its onNextPageLoaded callback ends the
		// load-more footer animation.
		presenter.loadNextPage(prefs.getString("uer_id"));
		presenter.setListener(loadListener);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ExamErrorEntity.ExamQuestionError item = (ExamErrorEntity.ExamQuestionError) parent.getAdapter().getItem(position);
		// Type 1 goes with the question ID, and the title passed is the "我的错题" text set in
		// initViews.
		Intent intent = new Intent(this, ExamFavoriteDetailActivity.class);
		intent.putExtra("questionid", item.getQuestionID());
		intent.putExtra("type", 1);
		intent.putExtra("title", txtTitle.getText().toString().trim());
		startActivity(intent);
	}

	/**
	 * The callbacks only end the list's refresh or load-more animation and do not touch the rows.
	 */
	private class ExamErrorLoadListener implements ExamErrorLoader.ErrorListCallback {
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
