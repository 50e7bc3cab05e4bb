package com.app.junkao.net.task;

import android.content.Context;

import com.app.junkao.R;

import org.json.JSONObject;

/**
 * Checks the SMS code sent to a phone: "true" when it matches, "" on failure.
 */
public class VerifySmsCodeTask extends BaseAsyncTask {

	public VerifySmsCodeTask(Context context, String deviceId, String phone, String code) {
		super(context);
		serviceUrl = context.getString(R.string.verify_smscode_service) + "/?deviceID=" + encode(deviceId)
				+ "&mobileNo=" + encode(phone) + "&code=" + encode(code);
	}

	@Override
	protected void prepare() {
	}

	@Override
	protected String doInBackground(String... params) {
		JSONObject json = request("GET", null);
		// optString gives "" for a missing Data field, the same result as a failed request, so
		// only "true" means a match.
		return json == null ? "" : json.optString("Data");
	}
}
