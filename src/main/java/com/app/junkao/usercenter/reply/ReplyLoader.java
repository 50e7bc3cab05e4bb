/*
 * Fetches a user's replies 30 at a time through GetReplyTask and hands them to the activity.
 * refresh requests page 1 and resets the next-page counter. loadMore requests the counter's page
 * and advances it only when rows arrive. Both hide the loading bar, show a dialog on failure, then
 * notify any registered listener.
 */
package com.app.junkao.usercenter.reply;

import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.app.junkao.net.task.GetReplyTask;
import com.app.junkao.util.DialogUtils;

public class ReplyLoader {

	private BaseActivity activity;
	private LoadListener listener;
	/**
	 * Next page to request; it starts at 2 because refresh always loads page 1. After a refresh
	 * page is 2, and one successful loadMore fetches page 2 and leaves it at 3.
	 */
	private int page = 2;
	private String userId;

	public ReplyLoader(BaseActivity activity,String userId) {
		this.activity = activity;
		this.userId=userId;
	}

	/**
	 * 重新加载数据
	 */
	public void refresh() {
		new GetReplyTask(activity, userId, "30", "1") {
			@Override
			protected void onPostExecute(String result) {
				handleResult(result);
			}

			protected void handleResult(String result) {
				activity.hideLoading();
				page = 2;
				if (comment == null) {
					// 显示网络异常提示
					DialogUtils.showMessage(activity, activity.getResources().getString(R.string.error_unavailable_network));
				} else {
					activity.setData(comment.getCommentList());
				}
				if (listener != null) {
					listener.onRefreshDone();
				}
			}

		}.execute();

	}

	/**
	 * 加载下一页数据
	 */
	public void loadMore() {

		new GetReplyTask(activity, userId, "30", page + "") {
			@Override
			protected void onPostExecute(String result) {
				handleResult(result);
			}

			protected void handleResult(String result) {
				activity.hideLoading();
				// An empty list with a raw result of "0" is read as the end of the data. Any other
				// empty or missing result is shown as a network error and leaves page unchanged.
				// The success branch casts the activity, so loadMore needs a ReplyActivity.
				if (comment != null && comment.getCommentList().size() == 0 && result.equals("0")) {
					DialogUtils.showMessage(activity, activity.getResources().getString(R.string.not_more_data));
				} else if (comment == null || comment.getCommentList().size() == 0) {
					// 显示网络异常提示
					DialogUtils.showMessage(activity, activity.getResources().getString(R.string.error_unavailable_network));
				} else {
					((ReplyActivity) activity).appendComments(comment);
					page++;
				}
				// The done callback fires on every outcome, so the list footer stops spinning even
				// after an error.
				if (listener != null) {
					listener.onLoadMoreDone();
				}
			}
		}.execute();
	}

	public void setListener(LoadListener listener) {
		this.listener = listener;
	}

	/**
	 * 刷新完成监听器
	 */
	public interface LoadListener {
		void onRefreshDone();

		void onLoadMoreDone();

	}
}
