package com.app.junkao.net.task;

import android.content.Context;

import com.app.junkao.R;
import com.app.junkao.entities.FocusPicEntity;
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
 * Loads focus pictures into focusPics, guaranteed non-null after doInBackground.
 */
public class LoadNewsPicTask extends BaseAsyncTask {

	public List<FocusPicEntity> focusPics;
	private Context context;

	@Override
	protected void prepare() {
	}

	public LoadNewsPicTask(Context context) {
		super(context);
		this.context = context;
		serviceUrl = context.getResources().getString(R.string.getpic_servie);
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			connection = HttpUtils.openConnection(serviceUrl, "GET", null);

			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				responseBody = readResponse();
				JSONObject jsonObject = new JSONObject(responseBody);
				String data = jsonObject.getString("Data");

				focusPics = new Gson().fromJson(data,
						new TypeToken<List<FocusPicEntity>>() {
						}.getType());
			} else {
				focusPics = new ArrayList<FocusPicEntity>();
				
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
			// Runs after either catch, so an I/O or JSON failure still yields an empty list
			// instead of null.
			if(focusPics == null) {
				focusPics = new ArrayList<FocusPicEntity>();
			}
		}
		// Returns the raw body, or "" when the request failed before reading it.
		return responseBody;
	}

}
