package com.app.junkao.view.searchbar;

import android.content.Context;

import com.app.junkao.entities.FavoriteEntity;
import com.app.junkao.forum.ForumListAdapter;

import java.util.List;

/**
 * The search results: the same rows as the favourites list, each opening its news when tapped.
 */
public class SearchNewsAdapter extends ForumListAdapter {

	public SearchNewsAdapter(Context context) {
		super(context);
	}

	/**
	 * The results go through setFavorites, so they use the favourites list's rows.
	 */
	public void setNewsList(List<FavoriteEntity.Favorite> newsList) {
		setFavorites(newsList);
	}
}
