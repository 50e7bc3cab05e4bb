package com.app.junkao.net.task;

import android.content.Context;

import com.app.junkao.R;
import com.app.junkao.entities.ScoreEntity;
import com.app.junkao.util.HttpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads a user's score log into scores; the userId is appended straight to the configured URL.
 */
public class GetScoreLogTask extends BaseAsyncTask {

	public List<ScoreEntity> scores;

	@Override
	protected void prepare() {
	}

	public GetScoreLogTask(Context context, String userId) {
		super(context);
		serviceUrl = context.getString(R.string.load_score_log_url) + userId;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = "";
		try {
			connection = HttpUtils.openConnection(serviceUrl, "GET", null);
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				responseBody = readResponse();
				JSONObject responseAsJson = new JSONObject(responseBody);
				result = responseAsJson.getString("ReturnCode");

				String data = responseAsJson.getString("Data");
				// Only a ReturnCode of "0" is parsed; any other code leaves scores null and logs
				// the server message.
				if ("0".equals(result)) {
					scores = new Gson().fromJson(data,
							new TypeToken<List<ScoreEntity>>() {
							}.getType());
				} else {
					logMessage(responseAsJson.getString("Message"));
				}
			}

		} catch (IOException e) {
			// Failures here skip logException, so no error.log entry is written.
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		// Empty string on non-200 or exception.
		return result;
	}

}
