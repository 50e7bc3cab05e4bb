/*
 * Binds a list of Favorite items to rows that show title, user name, date, hit count, comment
 * count and an image fetched by URL. The image URL joins a string resource prefix, the item's user
 * id, a slash and its picture name. Tapping a row first runs a NewsModelTask for the item's id,
 * and only if that yields a model does it open NewsDetailActivity with the id, title and model.
 * setTopics must run before the list asks for its count, since topics starts null.
 */
package com.app.junkao.topic;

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
import com.app.junkao.entities.FavoriteEntity.Favorite;
import com.app.junkao.net.task.NewsModelTask;
import com.app.junkao.newsdetail.NewsDetailActivity;
import com.app.junkao.util.Constants;
import com.app.junkao.util.ScreenUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class TopicAdapter extends BaseAdapter {

	private Context context;

	private BitmapUtils bitmapUtils;

	private List<Favorite> topics;
	private String picUrlPrefix;

	/**
	 * Images show a placeholder while loading and are decoded as ARGB_4444, two bytes per pixel
	 * instead of four for ARGB_8888.
	 */
	public TopicAdapter(Context context) {
		this.context = context;
		picUrlPrefix = context.getResources().getString(R.string.update_picurl);
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.mipmap.head_default); 
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_4444);
	}

	/**
	 * Keeps the caller's list itself, so later addTopics calls grow that same list.
	 */
	public void setTopics(List<Favorite> entities) {
		this.topics = entities;
		notifyDataSetChanged();
	}

	/**
	 * New items are appended only when the list already holds some; an empty first page means
	 * later pages are dropped here.
	 */
	public void addTopics(List<Favorite> entities) {
		if (topics.size() != 0) {
			topics.addAll(entities);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return topics.size();
	}

	@Override
	public Object getItem(int position) {
		return topics.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Favorite news = topics.get(position);
		ViewHolder holder = null;
		// A fresh row gets its views looked up once and stored as its tag; a reused row takes them
		// back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.topic_list_item, null);
			holder.headImage = (ImageView) convertView
					.findViewById(R.id.iv_head);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.tv_newstitle);
			holder.userNameText = (TextView) convertView
					.findViewById(R.id.tv_username);
			holder.createTimeText = (TextView) convertView
					.findViewById(R.id.tv_createtime);
			holder.hitCountText = (TextView) convertView
					.findViewById(R.id.tv_hitCount);
			holder.commentCountText = (TextView) convertView
					.findViewById(R.id.tv_commentCount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The avatar is a square one 8.5th of the screen width: on a 1080-pixel screen, 1080 / 8.5
		// = 127.06, cast to 127. The context must be a BaseActivity for this cast.
		int width = (int) (ScreenUtils.getScreenWidth((BaseActivity) context) / 8.5);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
		holder.headImage.setLayoutParams(params);
		holder.titleText.setText(news.getNewsTitle());
		holder.userNameText.setText(news.getUserName());
		holder.createTimeText.setText(news.getCreateDate());
		holder.hitCountText.setText(news.getHitCount() + "");
		holder.commentCountText.setText(news.getCommentCount() + "");
		// Example URL shape: prefix + "42" + "/" + "a.jpg" for user id 42 and picture a.jpg.
		bitmapUtils.display(holder.headImage, picUrlPrefix + news.getUserID() + "/" + news.getNewsPicture());

		// Set on every bind, so a reused row opens the item it shows now, captured in the final
		// local news.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openTopicDetail(news);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView headImage;
		TextView titleText;
		TextView userNameText;
		TextView createTimeText;
		TextView hitCountText;
		TextView commentCountText;
	}
	
	/**
	 * Fetches the full news model before navigating; if the task leaves newsModel null, the tap
	 * does nothing.
	 */
	private void openTopicDetail(final Favorite news) {
		 
		new NewsModelTask(context, news.getNewsID() + "") {

			@Override
			protected void onPostExecute(String result) {
				showNewsDetail(result);
			}

			protected void showNewsDetail(String result) {
				if (newsModel != null) {
					Intent detailIntent = new Intent(context,
							NewsDetailActivity.class);
					// The id travels as a string under the key "newsid".
					detailIntent.putExtra("newsid", "" + news.getNewsID());
					detailIntent.putExtra(Constants.shareContentKey, news.getNewsTitle());
					detailIntent.putExtra(Constants.newsModelKey, newsModel);
					context.startActivity(detailIntent);
				}
			}
		}.execute();
	}
}
