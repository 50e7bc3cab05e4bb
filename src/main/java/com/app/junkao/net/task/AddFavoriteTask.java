package com.app.junkao.net.task;

import android.content.Context;

import com.app.junkao.R;

/**
 * Adds the news to the user's favourites; "true" when done.
 */
public class AddFavoriteTask extends FavoriteTask {

	public AddFavoriteTask(Context context, String userId, String newsId) {
		// POST, so FavoriteTask sends the ids in the form body, not in the query.
		super(context, R.string.add_favorite_service, "POST", userId, newsId);
	}
}
