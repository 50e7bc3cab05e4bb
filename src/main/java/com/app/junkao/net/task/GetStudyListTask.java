package com.app.junkao.net.task;

import android.content.Context;

import com.app.junkao.R;
import com.app.junkao.entities.NewsEntity;
import com.app.junkao.util.HttpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads a page of study items; page size is fixed at 20 in the URL.
 */
public class GetStudyListTask extends BaseAsyncTask {

	public NewsEntity news;

	@Override
	protected void prepare() {
	}

	public GetStudyListTask(Context context, String userId, String currentPage) {
		super(context);
		// The resource string must already end with a query parameter name expecting userId, since
		// "&pageCount" follows directly.
		serviceUrl = context.getString(R.string.get_study_list) + userId
				+ "&pageCount=20&currentPage=" + currentPage;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = "";
		try {
			connection = HttpUtils.openConnection(serviceUrl, "GET", null);

			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				responseBody = readResponse();
				JSONObject jsonObject = new JSONObject(responseBody);
				String newsStr = jsonObject.getString("Data");
				result = jsonObject.getString("ReturnCode");

				news = new Gson().fromJson(newsStr,
						new TypeToken<NewsEntity>() {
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
		} catch (Exception e) {
			e.getMessage();
		}
		return result;
	}

}
