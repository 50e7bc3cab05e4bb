package com.app.junkao.net.task;

import android.content.Context;

import com.app.junkao.R;
import com.app.junkao.entities.DownLoadEntity;

import org.json.JSONObject;

/**
 * Loads one page of 15 downloadable files ("video" or "pdf") of a third class into entity (null on
 * failure); the answer is the server's ReturnCode.
 */
public class DownLoadListTask extends BaseAsyncTask {
	public DownLoadEntity entity;

	public DownLoadListTask(Context context, String typeName, String classId, String currentPage) {
		super(context);
		// The page size is fixed at 15. currentPage is joined without encode, so it must already
		// be a plain number.
		serviceUrl = context.getString(R.string.download_list_url) + "/?type=" + encode(typeName) + "&classid="
				+ encode(classId) + "&pageCount=15&currentPage=" + currentPage;
	}

	@Override
	protected void prepare() {
	}

	@Override
	protected String doInBackground(String... params) {
		JSONObject json = request("GET", null);
		entity = parseData(json, DownLoadEntity.class);
		return returnCode(json);
	}
}
