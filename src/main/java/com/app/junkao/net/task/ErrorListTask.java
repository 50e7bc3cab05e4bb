package com.app.junkao.net.task;

import android.content.Context;

import com.app.junkao.R;
import com.app.junkao.entities.ExamErrorEntity;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Loads one page of the user's wrong answers into errorList, which is never null (its list is
 * empty on failure); the answer is the server's ReturnCode.
 */
public class ErrorListTask extends BaseAsyncTask {
	public ExamErrorEntity errorList;

	public ErrorListTask(Context context, String userId, String pageCount, String currentPage) {
		super(context);
		// pageCount and currentPage are joined without encode and must be plain numbers.
		serviceUrl = context.getString(R.string.exampaper_error_url) + "/?userid=" + encode(userId) + "&pageCount="
				+ pageCount + "&currentPage=" + currentPage;
	}

	@Override
	protected void prepare() {
	}

	@Override
	protected String doInBackground(String... params) {
		JSONObject json = request("GET", null);
		errorList = parseData(json, ExamErrorEntity.class);
		// Both null cases become an empty list, so callers can loop without a null check. The
		// return code still shows a failure.
		if (errorList == null || errorList.getExamQuestionErrorList() == null) {
			errorList = new ExamErrorEntity();
			errorList.setExamQuestionErrorList(new ArrayList<ExamErrorEntity.ExamQuestionError>());
		}
		return returnCode(json);
	}
}
