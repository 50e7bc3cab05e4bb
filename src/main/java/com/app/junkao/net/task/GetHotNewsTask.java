package com.app.junkao.net.task;

import android.content.Context;

import com.app.junkao.R;
import com.app.junkao.entities.NewsEntity;
import com.app.junkao.util.HttpUtils;
import com.app.junkao.util.HttpUtils.NameValuePair;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts paging parameters and loads hot news into news, which is never null afterwards.
 */
public class GetHotNewsTask extends BaseAsyncTask {

	private Context context;
	private int pageCount;
	private int currentPage;
	public NewsEntity news;

	@Override
	protected void prepare() {
	}

	public GetHotNewsTask(Context context, int pageCount, int currentPage) {
		super(context);
		this.context = context;
		this.pageCount = pageCount;
		this.currentPage = currentPage;
		serviceUrl = context.getResources().getString(R.string.hotnews_service);
	}

	@Override
	protected String doInBackground(String... params) {
		String result = "";
		try {
			List<NameValuePair> parameters = new ArrayList<>();
			// Ints are sent as strings, e.g. pageCount 20 becomes "20".
			parameters.add(new NameValuePair("pageCount", pageCount + ""));
			parameters.add(new NameValuePair("currentPage", currentPage + ""));

			connection = HttpUtils.openConnection(serviceUrl, "POST",
					parameters);
			// Writes the form body before getResponseCode triggers the request.
			HttpUtils.writeBody(connection);
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				responseBody = readResponse();
				JSONObject jsonObject = new JSONObject(responseBody);
				String data = jsonObject.getString("Data");
				// "ReturnCode" is read after "Data"; if missing, news is set only by the finally
				// block.
				result = jsonObject.getString("ReturnCode");

				news = new Gson().fromJson(data,
						new TypeToken<NewsEntity>() {
						}.getType());

			} else {
				news = new NewsEntity();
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
		} finally {
			// Ensures callers get an empty NewsEntity on exceptions or a null Gson result.
			if(news == null) {
				news = new NewsEntity();
			}
		}

		// Empty string on failure.
		return result;
	}

}
