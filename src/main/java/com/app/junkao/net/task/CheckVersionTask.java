package com.app.junkao.net.task;

import android.content.Context;

import com.app.junkao.R;
import com.app.junkao.entities.CheckEntity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONObject;

/**
 * Sends the app's version name; the whole answer lands in checkEntity (Data "true" when the app is
 * up to date), which stays null on failure.
 */
public class CheckVersionTask extends BaseAsyncTask {
	public CheckEntity checkEntity;

	public CheckVersionTask(Context context, String versionName) {
		super(context);
		serviceUrl = context.getString(R.string.check_version) + "/?version=" + encode(versionName);
	}

	@Override
	protected void prepare() {
	}

	@Override
	protected String doInBackground(String... params) {
		JSONObject json = request("GET", null);
		// Gson parses responseBody again, and only when the request returned JSON.
		if (json != null) {
			try {
				checkEntity = new Gson().fromJson(responseBody, CheckEntity.class);
			} catch (JsonSyntaxException e) {
				logException(e);
			}
		}
		// The raw body is returned even when parsing failed.
		return responseBody;
	}
}
