package com.app.junkao.net.task;

import android.content.Context;

import com.app.junkao.R;
import com.app.junkao.entities.UserTypeEntity;
import com.app.junkao.util.HttpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the user type; returns the raw "Data" string and parses it into userType.
 */
public class GetUserTypeTask extends BaseAsyncTask {

	public UserTypeEntity userType;

	@Override
	protected void prepare() {
	}

	public GetUserTypeTask(Context context, String userId) {
		super(context);
		serviceUrl = context.getString(R.string.get_usertype_url) + userId;
	}

	@Override
	protected String doInBackground(String... params) {
		// Null, not "", on any failure, unlike the other tasks; callers must null-check.
		String result = null;
		try {
			connection = HttpUtils.openConnection(serviceUrl, "GET", null);
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				responseBody = readResponse();

				JSONObject jsonObject = new JSONObject(responseBody);
				result = jsonObject.getString("Data");

				// Gson errors are unchecked and not caught here, so they propagate out of
				// doInBackground.
				userType = new Gson().fromJson(result,
						new TypeToken<UserTypeEntity>() {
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
		return result;
	}

}
