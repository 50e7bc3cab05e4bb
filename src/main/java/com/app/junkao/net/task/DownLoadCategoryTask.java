package com.app.junkao.net.task;

import android.content.Context;

import com.app.junkao.R;
import com.app.junkao.entities.DownLoadTypeEntity;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

/**
 * Loads the download categories of a file type (2 video, 3 pdf) into entity (null on failure); the
 * answer is the server's ReturnCode.
 */
public class DownLoadCategoryTask extends BaseAsyncTask {
	public List<DownLoadTypeEntity> entity;

	public DownLoadCategoryTask(Context context, String userId, int fileType) {
		super(context);
		// fileType is joined as a number: 2 for video, 3 for pdf.
		serviceUrl = context.getString(R.string.get_downLoad_type) + "/?userid=" + encode(userId) + "&filetype="
				+ fileType;
	}

	@Override
	protected void prepare() {
	}

	@Override
	protected String doInBackground(String... params) {
		JSONObject json = request("GET", null);
		// The anonymous TypeToken keeps the List element type at run time, so Gson builds
		// DownLoadTypeEntity objects.
		entity = parseData(json, new TypeToken<List<DownLoadTypeEntity>>() {
		}.getType());
		return returnCode(json);
	}
}
