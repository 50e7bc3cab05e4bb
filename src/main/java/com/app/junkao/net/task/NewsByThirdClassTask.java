/*
 * Requests one page of news under a third-level class id, sorted by orderType, and stores the
 * Gson-parsed Data part in news. The constructor saves the arguments and the base URL. fetchData
 * appends the query, performs the GET and returns the reply's ReturnCode. If the connection, the
 * status check or either JSON step fails, the error is logged, news stays null and "" is returned.
 */
package com.app.junkao.net.task;

import android.content.Context;

import com.app.junkao.R;
import com.app.junkao.entities.NewsEntity;
import com.app.junkao.util.HttpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsByThirdClassTask extends BaseAsyncTask {
	public NewsEntity news;
	private Context context;
	private String classId;
	private String pageCount;
	private String currentPage;
	private String orderType;

	@Override
	protected String doInBackground(String... params) {
		return fetchData(params);
	}

	public NewsByThirdClassTask(Context context, String classId,
			String pageCount, String currentPage, String orderType) {
		super(context);
		this.context = context;
		this.classId = classId;
		this.pageCount = pageCount;
		this.currentPage = currentPage;
		this.orderType = orderType;
		this.serviceUrl = context.getResources().getString(
				R.string.get_news_bythirdclassid);
	}

	@Override
	protected void prepare() {

	}

	protected String fetchData(String... params) {
		String returnCode = "";
		// Mutates serviceUrl, so fetchData must run only once per instance or the query repeats.
		serviceUrl += "/?classid=" + classId + "&pageCount=" + pageCount
				+ "&currentPage=" + currentPage + "&orderType=" + orderType;
		try {
			connection = HttpUtils.openConnection(serviceUrl, "GET", null);
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				responseBody = readResponse();
				JSONObject resultObject = new JSONObject(responseBody);
				String responseData = resultObject.getString("Data");
				returnCode = resultObject.getString("ReturnCode");
				// No check on ReturnCode before parsing. Callers decide from the returned code
				// whether news is meaningful.
				news = new Gson().fromJson(responseData,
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
		} catch (JsonSyntaxException e) {
			logException(e);
			e.printStackTrace();
		}
		// The code is read before Gson runs, so a JsonSyntaxException still returns the server's
		// code while news stays null.
		return returnCode;
	}
}
