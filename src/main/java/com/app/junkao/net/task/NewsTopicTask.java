/*
 * Loads one page of topic news by GET and stores the Gson-parsed Data part in news, returning the
 * reply's ReturnCode. The full query is built in the constructor, so fetchData can safely run more
 * than once without growing the URL.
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

public class NewsTopicTask extends BaseAsyncTask{

	public NewsEntity news;
	private Context context;
	@Override
	protected String doInBackground(String... params) {
		return fetchData(params);
	}
	
	public NewsTopicTask(Context context,String sphere,String  pageCount,String currentPage,String orderType){
		super(context);
		this.context = context;
		this.serviceUrl = context.getResources().getString(R.string.get_news_topic);
		// The sphere argument is sent as the classid parameter.
		serviceUrl +="/?classid="+ sphere +"&pageCount="+pageCount+"&currentPage="+
				currentPage+"&orderType="+orderType;
	}

	@Override
	protected void prepare() {
		
	}

	protected String fetchData(String... params) {
		String returnCode = "";
		try {
			connection = HttpUtils.openConnection(serviceUrl, "GET", null);
			if(connection.getResponseCode() == HttpURLConnection.HTTP_OK){
				responseBody = readResponse();
				JSONObject resultObject = new JSONObject(responseBody);
				String responseData = resultObject.getString("Data");
				returnCode = resultObject.getString("ReturnCode");
				// Parsed regardless of ReturnCode. On any failure news keeps its earlier value,
				// which is null on the first run.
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
		// "" when the connection, the status check or reading the envelope failed.
		return returnCode;
	}

}
