/*
 * Sends the picture at filePath to the save-photo service through the base task's upload helper,
 * with the user id as a form field. The task's result is the response's Data field, or an empty
 * string when upload returns no JSON.
 */
package com.app.junkao.net.task;

import android.content.Context;

import com.app.junkao.R;
import com.app.junkao.util.HttpUtils.NameValuePair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Uploads the user's new avatar; the answer is its stored name, "" on failure.
 */
public class SubmitTask extends BaseAsyncTask {
	private String userId;
	private String filePath;

	public SubmitTask(Context context, String userId, String filePath) {
		super(context);
		this.userId = userId;
		this.filePath = filePath;
		serviceUrl = context.getString(R.string.save_photo_service);
	}

	@Override
	protected void prepare() {
	}

	@Override
	protected String doInBackground(String... params) {
		List<NameValuePair> parameters = new ArrayList<>();
		parameters.add(new NameValuePair("userid", userId));
		JSONObject json = upload(parameters, filePath);
		// optString gives an empty string when Data is absent, so a reply without Data looks the
		// same as a failed upload.
		return json == null ? "" : json.optString("Data");
	}
}
