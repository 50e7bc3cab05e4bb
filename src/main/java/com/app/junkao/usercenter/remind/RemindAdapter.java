/*
 * Backs the reminder list with Favorite items and opens a tapped item's news page. setFavorites
 * must be called before the list asks for a count, since favorites starts null. Each row reuses
 * its views through a ViewHolder and gets a new click listener bound to that row's item.
 */
package com.app.junkao.usercenter.remind;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.junkao.R;
import com.app.junkao.entities.FavoriteEntity.Favorite;
import com.app.junkao.net.task.NewsModelTask;
import com.app.junkao.newsdetail.NewsDetailActivity;
import com.app.junkao.util.Constants;

import java.util.List;

public class RemindAdapter extends BaseAdapter {
	private Context context;
	private List<Favorite> favorites;
	
	public RemindAdapter(Context context) {
		this.context = context;
	}

	public void setFavorites(List<Favorite> favorites) {
		this.favorites = favorites;
		notifyDataSetChanged();
	}
	
	/**
	 * Results are added only when the list already holds items. addAll changes the same list
	 * object that was passed to setFavorites.
	 */
	public void appendFavorites(List<Favorite> results) {
		if (favorites.size() != 0) {
			favorites.addAll(results);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return favorites.size();
	}

	@Override
	public Object getItem(int position) {
		return favorites.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final Favorite favorite = favorites.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.remind_list_item, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_newstitle);
			holder.userNameView = (TextView) convertView.findViewById(R.id.tv_username);
			holder.createTimeView = (TextView) convertView.findViewById(R.id.tv_createtime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.titleView.setText(favorite.getNewsTitle());
		holder.userNameView.setText(favorite.getUserName());
		holder.createTimeView.setText(favorite.getCreateDate());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openNews(favorite);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView titleView;
		TextView userNameView;
		TextView createTimeView;
	}

	/**
	 * Fetches the news model for the item's id first. The detail screen starts only when newsModel
	 * is non-null, and it receives the id as a string, the title as share content, and the model.
	 */
	private void openNews(final Favorite favorite) {
		new NewsModelTask(context, "" + favorite.getNewsID()) {
			@Override
			protected void onPostExecute(String result) {
				handleResult(result);
			}

			protected void handleResult(String result) {
				if (newsModel != null) {
					Intent intent = new Intent(context, NewsDetailActivity.class);
					intent.putExtra("newsid", "" + favorite.getNewsID());
					intent.putExtra(Constants.shareContentKey, favorite.getNewsTitle());
					intent.putExtra(Constants.newsModelKey, newsModel);
					context.startActivity(intent);
				}
			}
		}.execute();
	}
}
