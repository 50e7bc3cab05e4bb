/*
 * Loads a user's topics 30 at a time through NewsListTask and hands the results to the activity:
 * page 1 through setData and later pages through TopicActivity.appendTopicList. pageIndex holds
 * the next page to ask for. It starts at 2, goes back to 2 after every first-page result, and
 * moves on only after a non-empty later page is appended. A callback, when set, hears about each
 * finished load whether it succeeded or not.
 */
package com.app.junkao.topic;

import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.app.junkao.net.task.NewsListTask;
import com.app.junkao.util.DialogUtils;

public class TopicLoader {

	private BaseActivity activity;
	private String userId;
	/**
	 * Starts at 2 because page 1 is always fetched by loadFirstPage.
	 */
	private int pageIndex = 2;
	private LoadCallback callback;
	
	public TopicLoader(BaseActivity activity, String userId) {
		this.activity = activity;
		this.userId = userId;
	}
	
	public void loadFirstPage() {
		new NewsListTask(activity, userId, "30", "1") {

			@Override
			protected void onPostExecute(String result) {
				onFirstPageResult(result);
			}

			protected void onFirstPageResult(String result) {
				activity.hideLoading();
				// Reset even when the load failed, so load-more resumes from page 2.
				pageIndex = 2;
				if (favorite == null) {
					DialogUtils
							.showMessage(activity, activity
									.getResources()
									.getString(R.string.error_unavailable_network));
				} else {
					activity.setData(favorite.getNewsList());	
				}
				if (callback != null) {
					callback.onRefreshDone();
				}
				
			}
		}.execute();

	}
	
	public void loadNextPage() {
		// The page number is read when the task is created: 2 after a first page, then 3 after one
		// appended page, and so on.
		new NewsListTask(activity, userId, "30", pageIndex + "") {

			@Override
			protected void onPostExecute(String result) {
				onNextPageResult(result);
			}

			protected void onNextPageResult(String result) {
				activity.hideLoading();
				// An empty page with the result "0" means no more data; an empty page otherwise is
				// shown as a network error, as is a failed load, which leaves favorite null.
				if (favorite != null && favorite.getNewsList().size() == 0 && result.equals("0")) {
					DialogUtils.showMessage(activity, activity
							.getResources().getString(R.string.not_more_data));
				} else if (favorite == null || favorite.getNewsList().size() == 0) {
					DialogUtils
							.showMessage(activity,
									activity.getResources()
											.getString(
													R.string.error_unavailable_network));
				} else {
					((TopicActivity) activity).appendTopicList(favorite);
					// Advanced only here, so after an empty or failed page the same page number is
					// asked for again.
					pageIndex++;
				}
				// Reached from all three branches, so the load-more indicator always stops.
				if (callback != null) {
					callback.onLoadMoreDone();
				}
			}
		}.execute();
	}
	
	/**
	 * Replaces any earlier callback; null means no one is told.
	 */
	public void setCallback(LoadCallback callback) {
		this.callback = callback;
	}
	
	public interface LoadCallback {
		public void onRefreshDone();
		public void onLoadMoreDone();
	}
}
