/*
 * Loads one page of the user's favorites by GET, stores the Gson-parsed Data part in favorite and
 * returns the reply's ReturnCode. The constructor keeps the query values and the base URL.
 * fetchData joins them into the query and runs the request. Failures are logged and leave favorite
 * null and the result empty.
 */
package com.app.junkao.net.task;

import android.content.Context;

import com.app.junkao.R;
import com.app.junkao.entities.FavoriteEntity;
import com.app.junkao.util.HttpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteListTask extends BaseAsyncTask {
	public FavoriteEntity favorite;
	private Context context;
	private String userId;
	private String pageCount;
	private String currentPage;

	@Override
	protected String doInBackground(String... params) {
		return fetchData(params);
	}

	public FavoriteListTask(Context context, String userId, String pageCount,
			String currentPage) {
		super(context);
		this.context = context;
		this.userId = userId;
		this.pageCount = pageCount;
		this.currentPage = currentPage;
		this.serviceUrl = context.getResources().getString(
				R.string.get_favoritelist_service);
	}

	@Override
	protected void prepare() {

	}

	protected String fetchData(String... params) {
		// Appends to serviceUrl in place, so every call adds the query again. fetchData relies on
		// running once per task.
		serviceUrl += "/?userid=" + userId + "&pageCount=" + pageCount
				+ "&currentPage=" + currentPage;
		String returnCode = "";
		try {
			connection = HttpUtils.openConnection(serviceUrl, "GET", null);
			if (connection.getResponseCode() == 200) {
				responseBody = readResponse();
				JSONObject resultObject = new JSONObject(responseBody);
				String responseData = resultObject.getString("Data");
				returnCode = resultObject.getString("ReturnCode");
				// Parsed whatever ReturnCode holds, so favorite can be filled even for a
				// non-success code. Callers should check the returned code first.
				favorite = new Gson().fromJson(responseData,
						new TypeToken<FavoriteEntity>() {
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
		// "" means no readable envelope arrived, either because of a network error, a non-200
		// status or bad JSON.
		return returnCode;
	}
}
