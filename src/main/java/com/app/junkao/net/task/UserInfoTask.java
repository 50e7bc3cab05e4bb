package com.app.junkao.net.task;

import android.content.Context;

import com.app.junkao.R;
import com.app.junkao.entities.UserCenterEntity;
import com.app.junkao.util.Constants;
import com.app.junkao.util.PrefsHelper;

/**
 * Loads a user's profile into userCenter (null on failure) and keeps the user's group id in the
 * "AndroidForum" preferences, where the news pages read it.
 */
public class UserInfoTask extends BaseAsyncTask {
	public UserCenterEntity userCenter;
	private Context context;

	public UserInfoTask(Context context, String userId) {
		super(context);
		this.context = context;
		serviceUrl = context.getString(R.string.usercenter_service) + "/?userid=" + encode(userId);
	}

	@Override
	protected void prepare() {
	}

	@Override
	protected String doInBackground(String... params) {
		userCenter = parseData(request("GET", null), UserCenterEntity.class);
		if (userCenter != null) {
			// The group id is stored only after the profile parses, so a failed load keeps
			// whatever id was stored before.
			new PrefsHelper(context, "AndroidForum").putString(Constants.userGroupIdKey, userCenter.UserGroupID);
		}
		// The result is responseBody; callers that want the parsed profile read userCenter
		// instead.
		return responseBody;
	}
}
