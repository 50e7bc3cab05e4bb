/*
 * Binds saved forum posts to list rows and opens a post's detail page on tap. setFavorites
 * replaces the backing list and addFavorites extends it, and both refresh the view. getView fills
 * a recycled row through a ForumViewHolder and loads the poster's avatar with xUtils BitmapUtils.
 * A tap first fetches the post's news model with NewsModelTask and only then starts
 * NewsDetailActivity.
 */
package com.app.junkao.forum;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.app.junkao.entities.FavoriteEntity;
import com.app.junkao.net.task.NewsModelTask;
import com.app.junkao.newsdetail.NewsDetailActivity;
import com.app.junkao.util.Constants;
import com.app.junkao.util.ScreenUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class ForumListAdapter extends BaseAdapter {
	private Context context;
	private List<FavoriteEntity.Favorite> favorites;
	private String iconPrefix;
	private BitmapUtils bitmapUtils;

	/**
	 * The avatar base URL comes from the hotnews_list_icon string; images show a placeholder while
	 * loading and use ARGB_4444, half the memory per pixel of ARGB_8888.
	 */
	public ForumListAdapter(Context context) {
		this.context = context;
		iconPrefix = context.getResources().getString(R.string.hotnews_list_icon);
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.mipmap.photo_default_titlebar);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_4444);
	}
	
	public void setFavorites(List<FavoriteEntity.Favorite> list){
		this.favorites = list;
		notifyDataSetChanged();
	}
	
	/**
	 * Appends only when the current list already has items, so new entries are dropped if it is
	 * empty, and setFavorites must have run first.
	 */
	public void addFavorites(List<FavoriteEntity.Favorite> list){
		if(favorites.size() != 0){
			this.favorites.addAll(list);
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
		ForumViewHolder holder = null;
		final FavoriteEntity.Favorite favorite = favorites.get(position);

		if (convertView == null) {
			holder = new ForumViewHolder();
			convertView = View.inflate(context, R.layout.forum_list_item, null);
			holder.headView = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_newstitle);
			holder.userNameView = (TextView) convertView.findViewById(R.id.tv_username);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_createtime);
			convertView.setTag(holder);
		} else {
			holder = (ForumViewHolder) convertView.getTag();
		}  
		// The avatar is a square one 8.5th of the screen width: on a 1080-pixel screen, 1080 / 8.5
		// = 127.06, truncated to 127. The cast requires the context to be a BaseActivity.
		int width = (int) (ScreenUtils.getScreenWidth(((BaseActivity)context)) / 8.5);
		holder.headView.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
		holder.titleView.setText(favorite.getNewsTitle());
		holder.userNameView.setText(favorite.getClassName());
		holder.timeView.setText(favorite.getCreateDate());
		// The avatar URL is the prefix, the poster's user ID, a slash, then the photo file name.
		bitmapUtils.display(holder.headView, iconPrefix+favorite.getUserID()+"/"+favorite.getUserPhoto());
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openNewsDetail(favorite);
			}
			
		});
		return convertView;
	}

	private void openNewsDetail(final FavoriteEntity.Favorite favorite) {
		new NewsModelTask(context, favorite.getNewsID()){

			@Override
			protected void onPostExecute(String result) {
				handleResult(result);
			}
			
			/**
			 * 处理结果
			 * @param result
			 */
			protected void handleResult(String result) {
				// If the news model did not load, the tap does nothing.
				if(newsModel != null){
					Intent intent= new Intent(context, NewsDetailActivity.class);
					intent.putExtra("newsid", favorite.getNewsID());
					intent.putExtra(Constants.shareContentKey, favorite.getNewsTitle());
					intent.putExtra(Constants.newsModelKey, newsModel);
					context.startActivity(intent);
				}
			}
		}.execute();
	}

	private class ForumViewHolder {
		ImageView headView;
		TextView titleView;
		TextView userNameView;
		TextView timeView;
	}
}
