/*
 * Backs the reply list: each row shows a comment's news title, its text after a reply label, and
 * its date, and row views are reused through a tagged ViewHolder. Tapping a row fetches the news
 * model for that comment's news id. Only when the model loads does it open NewsDetailActivity with
 * the id, title and model as extras. The comment list is held by reference, so setComments must
 * run before the list view asks for a count.
 */
package com.app.junkao.usercenter.reply;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.junkao.R;
import com.app.junkao.entities.CommentEntity.Comment;
import com.app.junkao.net.task.NewsModelTask;
import com.app.junkao.newsdetail.NewsDetailActivity;
import com.app.junkao.util.Constants;

import java.util.List;

public class ReplyAdapter extends BaseAdapter {

	private List<Comment> comments;
	private Context context;

	public ReplyAdapter(Context context) {
		this.context = context;
	}

	public void setComments(List<Comment> comments) {
		this.comments = comments;
		this.notifyDataSetChanged();
	}

	public void addComments(List<Comment> comments) {
		// Appending to an empty list is skipped, so rows added this way always extend a list
		// already shown through setComments.
		if (this.comments.size() != 0) {
			this.comments.addAll(comments);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final Comment comment = comments.get(position);
		ViewHolder holder;
		// A recycled row already carries its holder in its tag, so the three findViewById lookups
		// happen once per inflated view.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.reply_list_item, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_newstitle);
			holder.contentView = (TextView) convertView.findViewById(R.id.tv_comment);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_createtime);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.titleView.setText(comment.getNewsTitle());
		holder.contentView.setText("发表了回复:" + comment.getComments());
		holder.timeView.setText(comment.getCommentDate());

		// The listener is replaced on every bind because recycled views move between positions.
		// Keeping the old one would open the previous row's news.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openNewsDetail(comment);
			}
		});

		return convertView;
	}

	private void openNewsDetail(final Comment comment) {

		new NewsModelTask(context, comment.getNewsID()) {
			@Override
			protected void onPostExecute(String result) {
				handleResult(result);
			}

			protected void handleResult(String result) {
				// A null model means the fetch gave nothing, and the tap then has no visible
				// effect. The id is passed as a string built by concatenation.
				if (newsModel != null) {
					Intent intent = new Intent(context, NewsDetailActivity.class);
					intent.putExtra("newsid", comment.getNewsID() + "");
					intent.putExtra(Constants.shareContentKey, comment.getNewsTitle());
					intent.putExtra(Constants.newsModelKey, newsModel);
					context.startActivity(intent);
				}
			}
		}.execute();
	}

	private class ViewHolder {
		TextView titleView;
		TextView contentView;
		TextView timeView;
	}
}
