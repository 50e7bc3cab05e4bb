/*
 * Starts each network task for the post screen as an anonymous subclass whose onPostExecute passes
 * the result to handleResult, which then calls back into the activity. Most callbacks cast the
 * activity to CreateTopicActivity, so this runner expects that activity. The tasks chain: a
 * successful post leads to photo uploads; when the successful uploads equal the number of photos
 * the post is loaded again; the loaded model opens the detail screen.
 */
package com.app.junkao.createtopic;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.app.junkao.net.task.MenusListTask;
import com.app.junkao.net.task.NewsModelTask;
import com.app.junkao.net.task.GetSubClassTask;
import com.app.junkao.net.task.PhotoUploadTask;
import com.app.junkao.net.task.PostTopicTask;
import com.app.junkao.net.task.UserInfoTask;
import com.app.junkao.util.DialogUtils;

/**
 * 话题逻辑
 * 
 */
public class TopicTaskRunner {
	/** 图片上传的数量 **/
	private int uploadedCount = 0;
	/** CreateTopicActivity **/
	private BaseActivity activity;

	/**
	 * 构造方法
	 */
	public TopicTaskRunner(BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * 拉取所有板块信息
	 */
	public void loadMenus() {
		// The task's menus list is checked on completion; an empty list is reported as a network
		// error instead of being passed on.
		new MenusListTask(activity) {

			@Override
			protected void onPostExecute(String result) {
				handleResult(result);
			}

			protected void handleResult(String result) {
				activity.hideLoading();
				if (menus.size() == 0) {
					DialogUtils
							.showMessage(
									activity,
									activity.getResources().getString(
											R.string.error_unavailable_network));
				} else {
					activity.setData(menus);
				}
			}

		}.execute();
	}
	
	/**
	 * 拉取用户信息
	 */
	public void loadThirdClasses(String userId) {
		// Fetches the user's info and passes it to setUserGroup when present; nothing else happens
		// when it is missing.
		new UserInfoTask(activity, userId) {

			@Override
			protected void onPostExecute(String result) {
				handleResult(result);
			}

			protected void handleResult(String result) {
				activity.hideLoading();
				if (userCenter != null) {
					((CreateTopicActivity) activity).setUserGroup(userCenter);
				}
			}

		}.execute();
	}

	/**
	 * 对话框加载
	 */
	public void loadSubClasses(String classId) {
		// Unlike the other tasks, this one does not call hideLoading; an empty theme list shows
		// the network error instead of the popup.
		new GetSubClassTask(
				activity, classId) {

			@Override
			protected void onPostExecute(String result) {
				handleResult(result);
			}

			protected void handleResult(String result) {
				if (subClasses.size() == 0) {
					DialogUtils
							.showMessage(
									activity,
									activity.getResources().getString(
											R.string.error_unavailable_network));
				} else {
					((CreateTopicActivity) activity)
							.showSubClassPopup(subClasses);
				}
			}

		}.execute();
	}

	/**
	 * 发表话题
	 */
	public void postTopic(String userId, String bigClassId,
			String smallClassId, String thirdClassId, String classId,
			String title, String content, String timeStamp) {
		new PostTopicTask(
				activity, userId, bigClassId, smallClassId,
				thirdClassId, classId, title, content, timeStamp) {

			@Override
			protected void onPostExecute(String result) {
				handleResult(result);
			}

			protected void handleResult(String result) {
				activity.hideLoading();
				// An empty result is reported as a failure. Otherwise the text before the first
				// "*" is the message and the rest is the new post ID, e.g. "OK*123" gives "OK" and
				// "123".
				if (TextUtils.isEmpty(result)) {
					Toast.makeText(activity, "失败", Toast.LENGTH_SHORT).show();
				} else {
					String message = result.substring(0, result.indexOf("*"));
					String newsId = result.substring(result.indexOf("*") + 1,
							result.length());
					// An empty message stops here, so no photos are uploaded and the detail screen
					// is not opened.
					if (TextUtils.isEmpty(message)) {
						return;
					}
					// The toast is centred and its text set to size 15 by finding the message
					// TextView inside the toast's view.
					Toast toast = Toast.makeText(activity, message,
							Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					LinearLayout toastView = (LinearLayout) toast.getView();
					TextView textView = (TextView) toastView
							.findViewById(android.R.id.message);
					textView.setTextSize(15);
					toast.show();
					((CreateTopicActivity) activity).uploadPhotos(newsId);
				}
			}

		}.execute();
	}

	/**
	 * 上传照片
	 */
	public void uploadPhoto(String userId, final String newsId, String commentId,
			String picPath) {
		// The counter below is shared by every upload this runner starts; only non-empty results
		// count, so a failed upload keeps the total below the photo count and loadPostedNews is
		// not called.
		new PhotoUploadTask(
				activity, userId, newsId, commentId, picPath, 1) {

			@Override
			protected void onPostExecute(String result) {
				handleResult(result);
			}

			protected void handleResult(String result) {
				activity.hideLoading();
				if (!TextUtils.isEmpty(result)) {
					uploadedCount++;
					CreateTopicActivity activity = (CreateTopicActivity) TopicTaskRunner.this.activity;
					if (activity.photos.size() == uploadedCount) {
						// 所有的图片上传完成
						((CreateTopicActivity) TopicTaskRunner.this.activity)
								.loadPostedNews(newsId);
					}
				}
			}

		}.execute();
	}

	/**
	 * 新闻模型
	 */
	public void loadNewsModel(final String newsId) {
		new NewsModelTask(activity, newsId) {

			@Override
			protected void onPostExecute(String result) {
				handleResult(result);
			}

			protected void handleResult(String result) {
				// The detail screen opens only when the task produced a model.
				if (newsModel != null) {
					((CreateTopicActivity) activity).openNewsDetail(newsId,
							newsModel);
				}
			}

		}.execute();
	}
}
