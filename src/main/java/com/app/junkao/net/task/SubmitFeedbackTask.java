/*
 * Sends the user id, content and e-mail in the background as an encoded POST form and reduces the
 * reply to one string: Data when ReturnCode is "0", otherwise "-1".
 */
package com.app.junkao.net.task;

import android.content.Context;

import com.app.junkao.R;
import com.app.junkao.util.HttpUtils.NameValuePair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Sends a feedback text and an optional e-mail; the answer is the new feedback's id, "-1" on
 * failure.
 */
public class SubmitFeedbackTask extends BaseAsyncTask {
	private String userId;
	private String content;
	private String email;

	public SubmitFeedbackTask(Context context, String userId, String content, String email) {
		super(context);
		this.userId = userId;
		this.content = content;
		this.email = email;
		serviceUrl = context.getString(R.string.feed_back_service);
	}

	@Override
	protected void prepare() {
	}

	@Override
	protected String doInBackground(String... params) {
		List<NameValuePair> parameters = new ArrayList<>();
		parameters.add(new NameValuePair("userid", encode(userId)));
		parameters.add(new NameValuePair("content", encode(content)));
		// The e-mail field is sent on every request, even when the user left it unused.
		parameters.add(new NameValuePair("email", encode(email)));
		JSONObject json = request("POST", parameters);
		// No reply and a non-zero ReturnCode both map to "-1", so that value is the single failure
		// signal a caller checks.
		if (json == null || !"0".equals(json.optString("ReturnCode"))) {
			return "-1";
		}
		return json.optString("Data");
	}
}
