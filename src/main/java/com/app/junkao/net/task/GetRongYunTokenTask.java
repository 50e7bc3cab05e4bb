package com.app.junkao.net.task;

import android.content.Context;

import com.app.junkao.R;
import com.app.junkao.entities.RongYunEntity;
import com.app.junkao.util.HttpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the RongYun token for a user; returns the raw "Data" string and parses it into token.
 */
public class GetRongYunTokenTask extends BaseAsyncTask {

	public RongYunEntity token;

	@Override
	protected void prepare() {
	}

	public GetRongYunTokenTask(Context context, String userId) {
		super(context);
		serviceUrl = context.getString(R.string.get_rongyun_token) + userId;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = "";
		try {
			connection = HttpUtils.openConnection(serviceUrl, "GET", null);
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				responseBody = readResponse();

				JSONObject jsonObject = new JSONObject(responseBody);
				// result is set before Gson parsing, so a parse failure still leaves the raw
				// string returned.
				result = jsonObject.getString("Data");

				token = new Gson().fromJson(result,
						new TypeToken<RongYunEntity>() {
						}.getType());

			} else {
				logMessage(connection.getResponseMessage());
			}

		} catch (IOException e) {
			// Errors are printed only; no error.log entry is written.
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return result;
	}

}
