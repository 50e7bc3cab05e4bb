package com.app.junkao.net.task;

import android.content.Context;

import com.app.junkao.R;
import com.app.junkao.util.HttpUtils;
import com.app.junkao.util.HttpUtils.NameValuePair;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a comment reply; the result message is returned and the raw "Data" string is kept in data.
 */
public class AddCommentTask extends BaseAsyncTask {

	public String data;

	@Override
	protected void prepare() {
	}

	private Context context;
	private String newsId;
	private String commentId;
	private String userId;
	private String content;

	public AddCommentTask(Context context, String newsId, String commentId,
			String userId, String content) {
		super(context);
		this.context = context;
		this.newsId = newsId;
		this.commentId = commentId;
		this.userId = userId;
		this.content = content;
		serviceUrl = context.getResources().getString(R.string.add_comment_service);
	}

	@Override
	protected String doInBackground(String... params) {
		String resultMsg = "";
		try {
			// Four form fields; the names are what the endpoint reads, so renaming any breaks the
			// request.
			List<NameValuePair> parameters = new ArrayList<>();
			parameters.add(new NameValuePair("newsid", encode(newsId)));
			parameters.add(new NameValuePair("commentid", encode(commentId)));
			parameters.add(new NameValuePair("userid", encode(userId)));
			parameters.add(new NameValuePair("comments", encode(content)));

			connection = HttpUtils.openConnection(serviceUrl, "POST",
					parameters);
			// The body must be written before getResponseCode, which sends the request.
			HttpUtils.writeBody(connection);
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				responseBody = readResponse();
				JSONObject jsonObject = new JSONObject(responseBody);

				// "Message" is read before "Data"; if "Data" is missing, resultMsg is already set
				// but the JSONException sends the return back... through the catch, and the set
				// message is still returned.
				resultMsg = jsonObject.getString("Message");
				data = jsonObject.getString("Data");

			} else {
				logMessage(connection.getResponseMessage());
			}

		} catch (IOException e) {
			logException(e);
			e.printStackTrace();
		} catch (JSONException e) {
			logException(e);
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}

		// Empty string on HTTP failure or exceptions; data stays null in those cases.
		return resultMsg;
	}

}
