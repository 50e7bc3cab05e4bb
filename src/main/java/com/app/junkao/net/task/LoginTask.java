package com.app.junkao.net.task;

import android.content.Context;

import com.app.junkao.R;
import com.app.junkao.util.HttpUtils;
import com.app.junkao.util.HttpUtils.NameValuePair;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Posts mobile and password and returns the raw response body for the caller to parse.
 */
public class LoginTask extends BaseAsyncTask {

	@Override
	protected void prepare() {
		
	}
	
	private String mobile;
	private String password;
	
	public LoginTask(Context context, String mobile, String password) {
		super(context);
		
		serviceUrl = context.getResources().getString(R.string.login_service);
		
		this.mobile = mobile;
		this.password = password;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			List<NameValuePair> parameters = new ArrayList<>();
			parameters.add(new NameValuePair("mobile", encode(mobile)));
			parameters.add(new NameValuePair("password", encode(password)));
			
			connection = HttpUtils.openConnection(serviceUrl, "POST", parameters);
			// The body must be sent before reading the response code.
			HttpUtils.writeBody(connection);
			if(connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				responseBody = readResponse();
			} else {
				logMessage(connection.getResponseMessage());
			}
		} catch (IOException e) {
			logException(e);
			e.printStackTrace();
		}

		// Returns "" on non-200 or I/O failure, since responseBody starts empty.
		return responseBody;
	}

}
