/*
 * Builds the search address from the keyword, then fetches and parses the answer off the main
 * thread into a FavoriteEntity. When the task ends it passes that entity to the listener. Each
 * search call starts its own task, which holds its own result.
 */
package com.app.junkao.view.searchbar;

import android.content.Context;

import com.app.junkao.R;
import com.app.junkao.entities.FavoriteEntity;
import com.app.junkao.net.task.BaseAsyncTask;

import java.util.ArrayList;

/**
 * Searches the news for a keyword and hands the result to the listener on the main thread; a failed
 * search gives an empty result.
 */
public class SearchPresenter {

	/**
	 * 搜索结果回调
	 */
	public interface SearchResultListener {
		void onSearchResult(FavoriteEntity result);
	}

	private Context context;
	private SearchResultListener listener;

	public SearchPresenter(Context context, SearchResultListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void search(final String keyword) {
		new BaseAsyncTask(context) {
			private FavoriteEntity result;

			@Override
			protected void prepare() {
				// The keyword must not be null, since it is trimmed before it is encoded; leading
				// and trailing spaces never reach the server.
				serviceUrl = context.getString(R.string.search_news_service) + "/?keyword=" + encode(keyword.trim());
			}

			@Override
			protected String doInBackground(String... params) {
				result = parseData(request("GET", null), FavoriteEntity.class);
				// A missing body or news list becomes an empty list, so the listener never gets
				// null.
				if (result == null || result.getNewsList() == null) {
					result = new FavoriteEntity();
					result.setNewsList(new ArrayList<FavoriteEntity.Favorite>());
				}
				return responseBody;
			}

			@Override
			protected void onResult(String response) {
				listener.onSearchResult(result);
			}
		}.execute();
	}
}
