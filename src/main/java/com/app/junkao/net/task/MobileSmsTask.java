/*
 * Sends a device id and mobile number to the SMS service by GET and returns the Data value of the
 * reply as the task result. The URL is complete after construction, so fetchData only requests,
 * reads and unwraps.
 */
package com.app.junkao.net.task;

import android.content.Context;

import com.app.junkao.R;
import com.app.junkao.util.HttpUtils;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileSmsTask extends BaseAsyncTask{

	@Override
	protected String doInBackground(String... params) {
		return fetchData(params);
	}
	public MobileSmsTask(Context context,String deviceId,String mobileNo){
		super(context);
		serviceUrl = context.getResources().getString(R.string.get_mobile_sms);
		serviceUrl+= "/?deviceID="+deviceId+"&mobileNo="+mobileNo;
	}

	@Override
	protected void prepare() {
		
	}

	protected String fetchData(String... params) {
		try {
			connection = HttpUtils.openConnection(serviceUrl, "GET", null);
			if(connection.getResponseCode() == HttpURLConnection.HTTP_OK){
				responseBody = readResponse();
				JSONObject resultObject = new JSONObject(responseBody);
				// Replaces the raw body with just Data. If the JSON cannot be read or has no Data,
				// the raw body stays and is returned instead.
				responseBody = resultObject.getString("Data");
			}else{
				logMessage(connection.getResponseMessage());
			}
		} catch (IOException e) {
			logException(e);
			e.printStackTrace();
		} catch (JSONException e) {
			logException(e);
			e.printStackTrace();
		}
		return responseBody;
	}
}
