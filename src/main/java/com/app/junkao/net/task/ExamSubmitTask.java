package com.app.junkao.net.task;

import android.content.Context;

import com.app.junkao.R;
import com.app.junkao.entities.ExamClassListEntity;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

/**
 * Loads the top exam categories for the user into data (null on failure); the answer is the
 * server's ReturnCode.
 */
public class ExamSubmitTask extends BaseAsyncTask {
	public List<ExamClassListEntity> data;

	public ExamSubmitTask(Context context, String userId) {
		super(context);
		serviceUrl = context.getString(R.string.get_examclass_list) + "/?userid=" + encode(userId);
	}

	@Override
	protected void prepare() {
	}

	@Override
	protected String doInBackground(String... params) {
		JSONObject json = request("GET", null);
		// The TypeToken keeps the element type so Gson builds ExamClassListEntity objects. data
		// stays null on failure.
		data = parseData(json, new TypeToken<List<ExamClassListEntity>>() {
		}.getType());
		return returnCode(json);
	}
}
