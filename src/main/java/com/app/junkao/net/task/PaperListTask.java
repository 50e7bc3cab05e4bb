package com.app.junkao.net.task;

import android.content.Context;

import com.app.junkao.R;
import com.app.junkao.entities.ExamPaperEntity;

import org.json.JSONObject;

/**
 * Loads one page of 20 exam papers of a category into paperEntity (null on failure); the answer is
 * the server's ReturnCode.
 */
public class PaperListTask extends BaseAsyncTask {
	public ExamPaperEntity paperEntity;

	public PaperListTask(Context context, String classId, String userId, String currentPage) {
		super(context);
		// The page size is fixed at 20. currentPage is joined without encode.
		serviceUrl = context.getString(R.string.get_exampage_list) + "/?classid=" + encode(classId) + "&userid="
				+ encode(userId) + "&pageCount=20&currentPage=" + currentPage;
	}

	@Override
	protected void prepare() {
	}

	@Override
	protected String doInBackground(String... params) {
		JSONObject json = request("GET", null);
		paperEntity = parseData(json, ExamPaperEntity.class);
		return returnCode(json);
	}
}
