/*
 * Collects eight topic fields in the constructor and sends them in the background as an encoded
 * POST form. The reply counts as success only when ReturnCode is "0". In that case the answer
 * joins Message and Data with "*", for example "ok*123".
 */
package com.app.junkao.net.task;

import android.content.Context;

import com.app.junkao.R;
import com.app.junkao.util.HttpUtils.NameValuePair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Posts a new topic; the answer is "message*newsId", "" on failure.
 */
public class PostTopicTask extends BaseAsyncTask {
	private String[] values;

	public PostTopicTask(Context context, String userId, String bigClassId, String smallClassId, String thirdClassId,
			String classId, String title, String content, String time) {
		super(context);
		// The order must match the names array in doInBackground, because values are paired with
		// names by index.
		values = new String[] {userId, bigClassId, smallClassId, thirdClassId, classId, title, content, time};
		serviceUrl = context.getString(R.string.create_topic_service);
	}

	@Override
	protected void prepare() {
	}

	@Override
	protected String doInBackground(String... params) {
		String[] names = {"userid", "bigclassid", "smallclassid", "thirdclassid", "classid", "title", "content", "time"};
		List<NameValuePair> parameters = new ArrayList<>();
		for (int i = 0; i < names.length; i++) {
			parameters.add(new NameValuePair(names[i], encode(values[i])));
		}
		JSONObject json = request("POST", parameters);
		// No reply and any non-zero code both give "", so a caller cannot tell those two failures
		// apart.
		if (json == null || !"0".equals(json.optString("ReturnCode"))) {
			return "";
		}
		return json.optString("Message") + "*" + json.optString("Data");
	}
}
