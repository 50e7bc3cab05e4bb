package com.app.junkao.net.task;

import android.content.Context;

import com.app.junkao.R;

/**
 * Reads whether the user has favourited the news: "true" or "false".
 */
public class CheckFavoriteTask extends FavoriteTask {

	public CheckFavoriteTask(Context context, String userId, String newsId) {
		super(context, R.string.check_favorite_service, "GET", userId, newsId);
	}
}
