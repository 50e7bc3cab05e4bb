/*
 * Fetches one news item's model by id with a GET request and parses the reply's Data part into
 * newsModel. Unlike the sibling tasks, the task result is the full raw response body, not a
 * ReturnCode. The URL is complete after construction.
 */
package com.app.junkao.net.task;

import android.content.Context;

import com.app.junkao.R;
import com.app.junkao.entities.NewsModelEntity;
import com.app.junkao.util.HttpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsModelTask extends BaseAsyncTask {
	public NewsModelEntity newsModel;

	@Override
	protected String doInBackground(String... params) {
		return fetchData(params);
	}

	public NewsModelTask(Context activity, String newsid) {
		super(activity);
		this.serviceUrl = activity.getResources()
				.getString(R.string.get_model_url)
				+ "/?newsID=" + newsid;
	}

	@Override
	protected void prepare() {

	}

	protected String fetchData(String... params) {
		try {
			connection = HttpUtils.openConnection(serviceUrl, "GET", null);
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				responseBody = readResponse();
				JSONObject resultObject = new JSONObject(responseBody);
				String responseData = resultObject.getString("Data");
				// No ReturnCode is read, so newsModel is set whenever Data parses into
				// NewsModelEntity.
				newsModel = new  Gson()
						.fromJson(responseData, new TypeToken<NewsModelEntity>() {
								}.getType());
			} else {
				logMessage(connection.getResponseMessage());
			}
		} catch (IOException e) {
			// These handlers only print the stack trace. newsModel stays null, and whatever
			// responseBody held is still returned.
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		// Returns the entire envelope text on success, so a caller wanting the model should read
		// newsModel.
		return responseBody;
	}
}
