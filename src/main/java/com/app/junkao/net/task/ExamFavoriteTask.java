/*
 * Fetches one page of the user's favorited exam papers with a GET request and keeps the result in
 * examFavorite for the caller to read once the task ends. The constructor builds the whole request
 * URL. doInBackground hands off to fetchData, which downloads the reply, checks the envelope's
 * ReturnCode and parses its Data part with Gson. The task's result is the ReturnCode string, and
 * examFavorite always ends non-null with a list.
 */
package com.app.junkao.net.task;

import android.content.Context;

import com.app.junkao.R;
import com.app.junkao.entities.ExamFavoriteEntity;
import com.app.junkao.util.HttpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏的试卷
 */
public class ExamFavoriteTask extends BaseAsyncTask{
	/**
	 * Parsed when the server answers ReturnCode "0"; an entity with an empty list when nothing was
	 * parsed, as ErrorListTask does.
	 */
	public ExamFavoriteEntity examFavorite;
	
	@Override
	protected String doInBackground(String... params) {
		return fetchData(params);
	}
	
	public ExamFavoriteTask(Context activity,String userId,String favoriteType,String pageCount,String currentPage){
		super(activity);
		// The user id goes right after the resource text with no key or separator added here, and
		// all values are concatenated as given.
		serviceUrl = activity.getString(R.string.exampaper_favorite_url)+
				userId+"&favoritetype="+favoriteType+"&pageCount="+pageCount+"&currentPage="+currentPage;
	}

	@Override
	protected void prepare() {
		
	}

	protected String fetchData(String... params) {
		// Stays empty when the request throws, the status is not 200 or the envelope cannot be
		// read, so callers get "" instead of a server code.
		String returnCode = "";
		try {
			connection = HttpUtils.openConnection(serviceUrl, "GET", null);
			if(connection.getResponseCode() == HttpURLConnection.HTTP_OK){
				responseBody = readResponse();
				JSONObject resultData = new JSONObject(responseBody);
				String result = resultData.getString("Data");
				returnCode = resultData.getString("ReturnCode");
				// Only code "0" leads to parsing. Any other code leaves examFavorite as it was and
				// falls through to the fallback below.
				if("0".equals(returnCode)){
				examFavorite = 
						new Gson().fromJson(result, 
								new TypeToken<ExamFavoriteEntity>(){
							}.getType());
				}
			}else{
				logMessage(connection.getResponseMessage());
			}
		} catch (IOException e) {
			logException(e);
			e.printStackTrace();
		} catch (JSONException e){
			e.printStackTrace();
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		// A parsed entity whose list is null is replaced as a whole, so its other fields are
		// dropped as well.
		if (examFavorite == null || examFavorite.getExamQuestionFavoriteList() == null) {
			examFavorite = new ExamFavoriteEntity();
			examFavorite.setExamQuestionFavoriteList(new ArrayList<ExamFavoriteEntity.ExamQuestionFavorite>());
		}
		return returnCode;
	}
}
