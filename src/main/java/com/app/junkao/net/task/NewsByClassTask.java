/*
 * Loads one page of news for a class id in a given order, keeps the Gson-parsed Data part in news
 * and returns the reply's ReturnCode. The constructor stores the paging and order values next to
 * the base URL. fetchData adds them as a query and does the GET. Network, status and parse
 * failures are logged, which leaves news null and the code empty.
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

public class NewsByClassTask extends BaseAsyncTask{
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
	
	public NewsByClassTask(Context context,String classId,String pageCount,String currentPage,String orderType){
		super(context);
		this.context = context;
		this.classId = classId;
		this.pageCount = pageCount;
		this.currentPage = currentPage;
		this.orderType = orderType;
		this.serviceUrl = context.getResources().getString(R.string.get_newsbyclassid);
	}
	
	@Override
	protected void prepare() {
		
	}

	protected String fetchData(String... params) {
		String returnCode = "";
		// Builds the query onto serviceUrl itself, so a second fetchData call on the same task
		// would append it twice.
		serviceUrl+="/?classid="+classId+"&pageCount="+pageCount+"&currentPage="+
				currentPage+"&orderType="+orderType;
		try {
			connection = HttpUtils.openConnection(serviceUrl, "GET", null);
			if(connection.getResponseCode() == HttpURLConnection.HTTP_OK){
				responseBody = readResponse();
				JSONObject resultObject = new JSONObject(responseBody);
				String responseData = resultObject.getString("Data");
				returnCode = resultObject.getString("ReturnCode");
				// Set whenever Data parses, even if ReturnCode reports an error. A null news means
				// the request or parsing failed.
				news = new Gson()
				.fromJson(responseData
								, new TypeToken<NewsEntity>() {
						}.getType());
			}else{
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
		// Empty when any step before reading ReturnCode failed.
		return returnCode;
	}
}
