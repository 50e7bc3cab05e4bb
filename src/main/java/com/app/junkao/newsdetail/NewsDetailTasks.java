/*
 * Runs the network tasks for the news detail screen: checking, adding and cancelling favorites,
 * and fetching the news model for sharing. Each call creates an anonymous task subclass whose
 * onPostExecute passes the result to handleResult. For the favorite calls, an empty result shows a
 * network-error message and any other result is passed to the activity. Every handler casts the
 * stored activity to NewsDetailActivity, so this class must be constructed with that activity.
 */
package com.app.junkao.newsdetail;

import android.text.TextUtils;

import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.app.junkao.net.task.AddFavoriteTask;
import com.app.junkao.net.task.CancelFavoriteTask;
import com.app.junkao.net.task.CheckFavoriteTask;
import com.app.junkao.net.task.NewsModelTask;
import com.app.junkao.util.DialogUtils;

public class NewsDetailTasks {

	private BaseActivity activity;

	public NewsDetailTasks(BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * A non-empty result goes to setFavorite, which sets the initial CheckBox state.
	 */
	public void checkFavorite(String userId, String newsId) {
		new CheckFavoriteTask(activity, userId, newsId) {
			@Override
			protected void onPostExecute(String result) {
				handleResult(result);
			}

			protected void handleResult(String result) {
				if (TextUtils.isEmpty(result)) {
					DialogUtils.showMessage(NewsDetailTasks.this.activity, NewsDetailTasks.this.activity.getResources()
							.getString(R.string.error_unavailable_network));
				} else {
					NewsDetailActivity detailActivity = (NewsDetailActivity) NewsDetailTasks.this.activity;
					detailActivity.setFavorite(result);
				}
			};
		}.execute();
	}

	/**
	 * addFavorite and cancelFavorite both report to onFavoriteResult, which works out the new
	 * state from the state held before the request.
	 */
	public void addFavorite(String userId, String newsId) {
		new AddFavoriteTask(activity, userId, newsId) {
			@Override
			protected void onPostExecute(String result) {
				handleResult(result);
			}

			protected void handleResult(String result) {
				if (TextUtils.isEmpty(result)) {
					DialogUtils.showMessage(NewsDetailTasks.this.activity, NewsDetailTasks.this.activity.getResources()
							.getString(R.string.error_unavailable_network));
				} else {
					NewsDetailActivity detailActivity = (NewsDetailActivity) NewsDetailTasks.this.activity;
					detailActivity.onFavoriteResult(result);
				}
			};
		}.execute();
	}

	public void cancelFavorite(String userId, String newsId) {
		new CancelFavoriteTask(activity, userId, newsId) {
			@Override
			protected void onPostExecute(String result) {
				handleResult(result);
			}

			protected void handleResult(String result) {
				if (TextUtils.isEmpty(result)) {
					DialogUtils.showMessage(NewsDetailTasks.this.activity, NewsDetailTasks.this.activity.getResources()
							.getString(R.string.error_unavailable_network));
				} else {
					NewsDetailActivity detailActivity = (NewsDetailActivity) NewsDetailTasks.this.activity;
					detailActivity.onFavoriteResult(result);
				}
			};
		}.execute();
	}

	/**
	 * The result string is not read here; sharing starts only when the task's newsModel is
	 * non-null, and nothing is shown otherwise.
	 */
	public void fetchNewsModel(String newsId) {
		new NewsModelTask(activity, newsId) {
			@Override
			protected void onPostExecute(String result) {
				handleResult(result);
			}

			protected void handleResult(String result) {
				if (newsModel != null) {
					NewsDetailActivity detailActivity = (NewsDetailActivity) NewsDetailTasks.this.activity;
					detailActivity.shareNews(newsModel);
				}
			};
		}.execute();
	}
}
