package com.app.junkao.net.task;

import android.content.Context;

import com.app.junkao.R;
import com.app.junkao.entities.HomeIconEntity;
import com.app.junkao.util.HttpUtils;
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
 * Fetches the home icon list into icons, which is never null once doInBackground finishes.
 */
public class GetHomeIconTask extends BaseAsyncTask {

	public List<HomeIconEntity> icons;

	@Override
	protected void prepare() {
	}

	public GetHomeIconTask(Context context) {
		super(context);
		serviceUrl = context.getString(R.string.gethome_icon);
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			connection = HttpUtils.openConnection(serviceUrl, "GET", null);
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				responseBody = readResponse();
				JSONObject jsonObject = new JSONObject(responseBody);
				// getString throws JSONException when "Data" is absent, which lands in the catch
				// and leaves icons empty.
				String data = jsonObject.getString("Data");

				icons = new Gson().fromJson(data,
						new TypeToken<List<HomeIconEntity>>() {
						}.getType());

			} else {
				icons = new ArrayList<HomeIconEntity>();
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
			// Covers exceptions and a Gson result of null (for example "Data" being "null"), so
			// callers can iterate without a null check.
			if(icons == null) {
				icons = new ArrayList<HomeIconEntity>();
			}
		}
		// Always returns null; results are read from icons.
		return null;
	}

}
