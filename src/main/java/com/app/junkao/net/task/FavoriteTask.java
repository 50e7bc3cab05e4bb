package com.app.junkao.net.task;

import android.content.Context;

import com.app.junkao.util.HttpUtils.NameValuePair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * One favourite request about a user and a news item; the answer is the server's Data ("true" or
 * "false"), "" on failure. A GET sends the ids in the query, a POST in the form.
 */
public abstract class FavoriteTask extends BaseAsyncTask {
	private String method;
	private String userId;
	private String newsId;

	protected FavoriteTask(Context context, int urlId, String method, String userId, String newsId) {
		super(context);
		this.method = method;
		this.userId = userId;
		this.newsId = newsId;
		serviceUrl = context.getString(urlId);
	}

	@Override
	protected void prepare() {
	}

	@Override
	protected String doInBackground(String... params) {
		List<NameValuePair> parameters = new ArrayList<>();
		// Any method other than "GET" goes through the form branch.
		if ("GET".equals(method)) {
			// Appended here, not in the constructor. An AsyncTask executes only once, so the query
			// is added only once.
			serviceUrl += "/?userid=" + encode(userId) + "&newsid=" + encode(newsId);
		} else {
			parameters.add(new NameValuePair("userid", encode(userId)));
			parameters.add(new NameValuePair("newsid", encode(newsId)));
		}
		JSONObject json = request(method, parameters);
		// A reply without Data gives "", the same as a failed request.
		return json == null ? "" : json.optString("Data");
	}
}
