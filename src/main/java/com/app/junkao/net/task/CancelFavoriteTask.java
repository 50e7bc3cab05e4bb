package com.app.junkao.net.task;

import android.content.Context;

import com.app.junkao.R;

/**
 * Removes the news from the user's favourites; "true" when done.
 */
public class CancelFavoriteTask extends FavoriteTask {

	public CancelFavoriteTask(Context context, String userId, String newsId) {
		// Also a POST. Only the service URL makes this a removal.
		super(context, R.string.delete_favorite_service, "POST", userId, newsId);
	}
}
