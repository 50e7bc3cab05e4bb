package com.app.junkao.net.task;

import android.content.Context;

import com.app.junkao.R;
import com.app.junkao.entities.SubClass;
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
 * Loads sub-classes of classId into subClasses, non-null after doInBackground.
 */
public class GetSubClassTask extends BaseAsyncTask {

	public List<SubClass> subClasses;
	private Context context;
	private String classId;

	@Override
	protected void prepare() {
	}

	public GetSubClassTask(Context context, String classId) {
		super(context);
		this.context = context;
		this.classId = classId;
		serviceUrl = context.getResources().getString(R.string.get_subclass);
	}

	@Override
	protected String doInBackground(String... params) {
		// Appended here, not in the constructor, so executing the same instance twice would append
		// the query again; AsyncTask allows only one execution anyway.
		serviceUrl = serviceUrl + "/?classid=" + classId;
		try {
			connection = HttpUtils.openConnection(serviceUrl, "GET", null);
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				responseBody = readResponse();
				JSONObject jsonObject = new JSONObject(responseBody);
				String data = jsonObject.getString("Data");

				subClasses = new Gson().fromJson(data,
						new TypeToken<List<SubClass>>() {
						}.getType());
			} else {
				subClasses = new ArrayList<SubClass>();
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
			// Covers exceptions and null Gson results so subClasses is always a list.
			if(subClasses == null) {
				subClasses = new ArrayList<SubClass>();
			}
		}

		return responseBody;
	}

}
