package com.app.junkao.net.task;

import android.content.Context;

import com.app.junkao.R;
import com.app.junkao.util.HttpUtils.NameValuePair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Uploads one picture for a post, a comment or a feedback. type: 1 post, 2 reply, 3 quoted reply,
 * 4 feedback. The answer is the stored picture's name, "" on failure.
 */
public class PhotoUploadTask extends BaseAsyncTask {
	private String userId;
	private String newsId;
	private String commentId;
	private String photoPath;
	private int type;

	public PhotoUploadTask(Context context, String userId, String newsId, String commentId, String photoPath, int type) {
		super(context);
		this.userId = userId;
		this.newsId = newsId;
		this.commentId = commentId;
		this.photoPath = photoPath;
		this.type = type;
		serviceUrl = context.getString(R.string.update_images_service);
	}

	@Override
	protected void prepare() {
	}

	@Override
	protected String doInBackground(String... params) {
		List<NameValuePair> parameters = new ArrayList<>();
		// These values travel with the file in one upload call, not through request.
		parameters.add(new NameValuePair("userid", userId));
		parameters.add(new NameValuePair("newsid", newsId));
		parameters.add(new NameValuePair("commentid", commentId));
		// type is sent as text: "1" post, "2" reply, "3" quoted reply, "4" feedback.
		parameters.add(new NameValuePair("type", type + ""));
		JSONObject json = upload(parameters, photoPath);
		// A reply without Data gives "", the same as a failed upload.
		return json == null ? "" : json.optString("Data");
	}
}
