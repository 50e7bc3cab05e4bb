package com.app.junkao.net.task;

import android.content.Context;

import com.app.junkao.R;

import org.json.JSONObject;

/**
 * Asks whether a value (a phone number, a user name) is still free: the answer is "0" when it is,
 * else the server's message, or the network error message on failure.
 */
public abstract class CheckAvailableTask extends BaseAsyncTask {
	private Context context;

	protected CheckAvailableTask(Context context, int urlId, String query) {
		super(context);
		this.context = context;
		// The URL is built once, here; doInBackground only sends it.
		serviceUrl = context.getString(urlId) + query;
	}

	@Override
	protected void prepare() {
	}

	@Override
	protected String doInBackground(String... params) {
		JSONObject json = request("GET", null);
		if (json == null) {
			// The error message is never "0", so a caller testing for "0" treats a failed request
			// as "not free".
			return context.getString(R.string.error_unavailable_network);
		}
		String code = returnCode(json);
		// Only "0" passes through. Any other code gives Message, or "" when the reply has none.
		return "0".equals(code) ? code : json.optString("Message");
	}
}
