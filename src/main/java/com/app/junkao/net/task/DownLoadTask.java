package com.app.junkao.net.task;

import android.content.Context;

import com.app.junkao.R;

import org.json.JSONObject;

/**
 * Records that the user downloads a file; the answer is the server's Data, "" on failure.
 */
public class DownLoadTask extends BaseAsyncTask {

	public DownLoadTask(Context context, String fileId, String userId) {
		super(context);
		serviceUrl = context.getString(R.string.add_download_fileLog) + "/?fileid=" + encode(fileId) + "&userid="
				+ encode(userId);
	}

	@Override
	protected void prepare() {
	}

	@Override
	protected String doInBackground(String... params) {
		JSONObject json = request("GET", null);
		// A reply without Data gives "", the same as a failed request.
		return json == null ? "" : json.optString("Data");
	}
}
