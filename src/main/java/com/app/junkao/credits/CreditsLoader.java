/*
 * Runs a GetScoreLogTask for one user and routes its outcome back to the owning activity.
 */
package com.app.junkao.credits;

import android.text.TextUtils;

import com.app.junkao.BaseActivity;
import com.app.junkao.net.task.GetScoreLogTask;
import com.app.junkao.util.DialogUtils;

/**
 * load data for credits.
 */
public class CreditsLoader {
	private BaseActivity activity;

	public CreditsLoader(BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * 获取积分记录
	 * 
	 * @param uid
	 *            用户id
	 */
	public void loadScore(String uid) {
		new GetScoreLogTask(activity, uid) {
			@Override
			protected void onPostExecute(String result) {
				handleResult(result);
			}

			@SuppressWarnings({ "unchecked" })
			protected void handleResult(String result) {
				// A result of "0" means success and passes the task's loaded scores list to the
				// activity's setData. Any other non-empty result is shown to the user as a
				// message, and an empty one is ignored.
				if (!TextUtils.isEmpty(result)) {
					if ("0".equals(result)) {
						CreditsLoader.this.activity.setData(scores);
					} else {
						DialogUtils.showMessage(CreditsLoader.this.activity, result);
					}
				}
			}
		}.execute();
	}

}
