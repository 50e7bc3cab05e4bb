package com.app.junkao.net.task;

import android.content.Context;

import com.app.junkao.R;
import com.app.junkao.entities.FavoriteEntity;

import org.json.JSONObject;

/**
 * Loads one page of the posts that got new comments for the user into result (null on failure);
 * the answer is the server's ReturnCode.
 */
public class RemindNewsTask extends BaseAsyncTask {
	public FavoriteEntity result;

	public RemindNewsTask(Context context, String userId, String pageCount, String currentPage) {
		super(context);
		// Unlike the paper lists, the page size comes from the caller. Both page values are joined
		// without encode.
		serviceUrl = context.getString(R.string.get_remind) + "/?userid=" + encode(userId) + "&pageCount="
				+ pageCount + "&currentPage=" + currentPage;
	}

	@Override
	protected void prepare() {
	}

	@Override
	protected String doInBackground(String... params) {
		JSONObject json = request("GET", null);
		result = parseData(json, FavoriteEntity.class);
		return returnCode(json);
	}
}
