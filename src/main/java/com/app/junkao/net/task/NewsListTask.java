/*
 * Fetches one page of a user-scoped list by GET and parses the Data part into favorite, a
 * FavoriteEntity, while returning the envelope's ReturnCode. The query values are stored at
 * construction and turned into a URL only when fetchData runs. Errors from the network, status or
 * parsing are logged. In that case favorite is left null and the return value is empty.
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
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsListTask extends BaseAsyncTask {
	public FavoriteEntity favorite;
	private Context context;
	private String userId;
	private String pageCount;
	private String currentPage;

	@Override
	protected String doInBackground(String... params) {
		return fetchData(params);
	}

	public NewsListTask(Context context, String userId, String pageCount,
			String currentPage) {
		super(context);
		this.context = context;
		this.userId = userId;
		this.pageCount = pageCount;
		this.currentPage = currentPage;
		this.serviceUrl = context.getResources().getString(
				R.string.get_newslist_service);
	}

	@Override
	protected void prepare() {

	}

	protected String fetchData(String... params) {
		String returnCode = "";
		try {
			// Placed inside the try but cannot throw. Each fetchData call appends the same query
			// to serviceUrl again.
			serviceUrl += "/?userid=" + userId + "&pageCount=" + pageCount
					+ "&currentPage=" + currentPage;
			connection = HttpUtils.openConnection(serviceUrl, "GET", null);
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				responseBody = readResponse();
				JSONObject resultObject = new JSONObject(responseBody);
				String responseData = resultObject.getString("Data");
				returnCode = resultObject.getString("ReturnCode");
				// Filled whenever Data matches FavoriteEntity, whatever ReturnCode says.
				favorite = new Gson()
						.fromJson(responseData,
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
		// Empty if the reply was never read or its envelope lacked ReturnCode.
		return returnCode;
	}
}
