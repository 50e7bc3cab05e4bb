package com.app.junkao.net.task;

import android.content.Context;

import com.app.junkao.R;
import com.app.junkao.entities.CommentEntity;
import com.app.junkao.util.HttpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads one page of replies for a user into comment.
 */
public class GetReplyTask extends BaseAsyncTask {

	public CommentEntity comment;

	@Override
	protected void prepare() {
	}

	public GetReplyTask(Context context, String userId, String pageCount,
			String currentPage) {
		super(context);
		serviceUrl = context.getResources().getString(R.string.get_reply);
		// Parameters are appended without URL encoding, so values must not contain '&', '=' or
		// spaces.
		serviceUrl = serviceUrl + "/?userid=" + userId + "&pageCount="
				+ pageCount + "&currentPage=" + currentPage;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = "";
		try {
			connection = HttpUtils.openConnection(serviceUrl, "GET", null);
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				responseBody = readResponse();
				JSONObject jsonObject = new JSONObject(responseBody);
				String data = jsonObject.getString("Data");
				// "ReturnCode" is read after "Data", so a missing code throws before comment is
				// set.
				result = jsonObject.getString("ReturnCode");
				comment = new Gson().fromJson(data,
						new TypeToken<CommentEntity>() {
						}.getType());

			} else {
				logMessage(connection.getResponseMessage());
			}
		} catch (IOException e) {
			logException(e);
			e.printStackTrace();
		} catch (JSONException e) {
			logException(e);
			e.printStackTrace();
		} catch (JsonSyntaxException e) {
			logException(e);
			e.printStackTrace();
		}

		// Empty string on failure; comment then stays null.
		return result;
	}

}
