package com.app.junkao.net.task;

import android.content.Context;

import com.app.junkao.R;
import com.app.junkao.util.HttpUtils.NameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers a user from ten values: e-mail, mobile, password, province, city, county, arms, user
 * name, exam year and how the user heard of the app. The answer is the raw JSON reply (Message, and
 * Data the new user id), "" on failure.
 */
public class RegisterTask extends BaseAsyncTask {
	private static final String[] NAMES = {"email", "mobile", "password", "province", "city", "county", "arms",
			"username", "joinyear", "knowapp"};
	private String[] values;

	/**
	 * Needs at least ten values in NAMES order. Fewer throws at the loop, and extra values are
	 * ignored.
	 */
	public RegisterTask(Context context, String... values) {
		super(context);
		this.values = values;
		serviceUrl = context.getString(R.string.regist_service);
	}

	@Override
	protected void prepare() {
	}

	@Override
	protected String doInBackground(String... params) {
		List<NameValuePair> parameters = new ArrayList<>();
		for (int i = 0; i < NAMES.length; i++) {
			parameters.add(new NameValuePair(NAMES[i], encode(values[i])));
		}
		// The parsed reply is not used. The raw body is the answer whatever its ReturnCode.
		request("POST", parameters);
		return responseBody;
	}
}
