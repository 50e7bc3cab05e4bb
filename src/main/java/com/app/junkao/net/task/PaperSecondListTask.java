package com.app.junkao.net.task;

import android.content.Context;

import com.app.junkao.R;
import com.app.junkao.entities.ExamSecondEntity;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

/**
 * Loads one page of 20 sub-categories of an exam category into items (null on failure); the answer
 * is the server's ReturnCode.
 */
public class PaperSecondListTask extends BaseAsyncTask {
	public List<ExamSecondEntity> items;

	public PaperSecondListTask(Context context, String classId, String userId, String currentPage) {
		super(context);
		// 20 sub-categories per page. currentPage must be a plain number, since it is not encoded.
		serviceUrl = context.getString(R.string.get_exampage_second_list) + "/?classid=" + encode(classId)
				+ "&userid=" + encode(userId) + "&pageCount=20&currentPage=" + currentPage;
	}

	@Override
	protected void prepare() {
	}

	@Override
	protected String doInBackground(String... params) {
		JSONObject json = request("GET", null);
		items = parseData(json, new TypeToken<List<ExamSecondEntity>>() {
		}.getType());
		return returnCode(json);
	}
}
