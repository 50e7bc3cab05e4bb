package com.app.junkao.net.task;

import android.content.Context;

import com.app.junkao.R;

import org.json.JSONObject;

/**
 * Counts the new comments on the user's posts since a time. commentCount is that count and
 * serverTime the server's current time, from which the next count starts ("" on failure).
 */
public class DataTask extends BaseAsyncTask {
	public int commentCount;
	/**
	 * Starts as "", and commentCount at 0. Both keep these values when there is no reply or no
	 * Data object.
	 */
	public String serverTime = "";

	public DataTask(Context context, String userId, String lastTime) {
		super(context);
		serviceUrl = context.getString(R.string.get_comment_tomynewsCount) + "/?userid=" + encode(userId)
				+ "&lasttime=" + encode(lastTime);
	}

	@Override
	protected void prepare() {
	}

	@Override
	protected String doInBackground(String... params) {
		JSONObject json = request("GET", null);
		JSONObject data = json == null ? null : json.optJSONObject("Data");
		if (data != null) {
			// optInt gives 0 and optString gives "" when the key is missing.
			commentCount = data.optInt("Count");
			serverTime = data.optString("Time");
		}
		return responseBody;
	}
}
