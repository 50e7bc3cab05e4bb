package com.app.junkao.net.task;

import android.content.Context;

import com.app.junkao.R;
import com.app.junkao.entities.MenusEntity;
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
 * Loads the menu list into menus, guaranteed non-null after doInBackground.
 */
public class MenusListTask extends BaseAsyncTask {

	public List<MenusEntity> menus;
	private Context context;

	@Override
	protected void prepare() {
	}

	public MenusListTask(Context context) {
		super(context);
		this.context = context;
		serviceUrl = context.getResources().getString(R.string.get_menu_list_servie);
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			connection = HttpUtils.openConnection(serviceUrl, "GET", null);

			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				responseBody = readResponse();
				JSONObject jsonObject = new JSONObject(responseBody);
				// A missing "Data" key throws JSONException, leaving menus null until the finally
				// block replaces it.
				String data = jsonObject.getString("Data");

				menus = new Gson().fromJson(data,
						new TypeToken<List<MenusEntity>>() {
						}.getType());
			} else {
				menus = new ArrayList<MenusEntity>();
				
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
			// Covers the exception paths and a null Gson result, so menus is never null for
			// callers.
			if(menus == null) {
				menus = new ArrayList<MenusEntity>();
			}
		}
		return responseBody;
	}

}
