/*
 * Fetches reminder pages of PAGE_SIZE items for one user and hands them to the activity.
 * refreshList always asks for page 1, and loadMore asks for pageIndex. Both tell the optional
 * listener when they finish, whatever the outcome.
 */
package com.app.junkao.usercenter.remind;

import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.app.junkao.net.task.RemindNewsTask;
import com.app.junkao.util.DialogUtils;

public class RemindLoader {
	private String userId;
	private BaseActivity activity;
	private RefreshListener listener;
	/**
	 * Next page for loadMore. It starts at 2 because refresh already covers page 1.
	 */
	private int pageIndex = 2;

	public RemindLoader(BaseActivity activity, String userId) {
		this.activity = activity;
		this.userId = userId;
	}

	private static final String PAGE_SIZE = "30";

	public void refreshList() {
		new RemindNewsTask(activity, userId, PAGE_SIZE, "1") {
			@Override
			protected void onPostExecute(String result) {
				handleResult(result);
			}

			protected void handleResult(String result) {
				activity.hideLoading();
				// Reset before checking the result, so a failed refresh still restarts paging at
				// page 2.
				pageIndex = 2;
				if (this.result == null) {
					DialogUtils.showMessage(activity, "" + activity.getResources().getString(R.string.error_unavailable_network));
				} else {
					activity.setData(this.result.getNewsList());
				}
				if (listener != null) {
					listener.onRefreshDone();
				}
			}
		}.execute();
	}
	
	public void loadMore() {
		new RemindNewsTask(activity, userId, PAGE_SIZE, pageIndex + "") {
			@Override
			protected void onPostExecute(String result) {
				handleResult(result);
			}

			protected void handleResult(String result) {
				activity.hideLoading();
				// A parsed but empty list together with a raw result of "0" means there are no
				// more pages. A null or otherwise empty result is reported as a network error.
				if (this.result != null && this.result.getNewsList().size() == 0 && "0".equals(result)) {
					DialogUtils.showMessage(activity, activity.getResources().getString(R.string.not_more_data));
				} else {
					if (this.result == null || this.result.getNewsList().size() == 0) {
						DialogUtils.showMessage(activity, "" + activity.getResources().getString(R.string.error_unavailable_network));
					} else {
						((RemindActivity)activity).appendFavorites(this.result);
						// Advanced only after a non-empty page is appended, so a failed load asks
						// for the same page again.
						pageIndex++;
					}
				}
				if (listener != null) {
					listener.onLoadMoreDone();
				}
			}
		}.execute();
	}

	public void setListener(RefreshListener listener) {
		this.listener = listener;
	}

	public interface RefreshListener {
		void onRefreshDone();
		void onLoadMoreDone();
	}
}
