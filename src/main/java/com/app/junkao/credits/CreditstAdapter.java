/*
 * Binds a list of score records to rows that show each record's description and time. The activity
 * replaces the whole list through setScores, which also redraws the list. Rows are recycled, with
 * a holder kept in each view's tag.
 */
package com.app.junkao.credits;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.junkao.R;
import com.app.junkao.entities.ScoreEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户积分记录
 */
public class CreditstAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Starts empty so getCount returns 0 before any data arrives.
	 */
	private List<ScoreEntity> scores = new ArrayList<ScoreEntity>();

	public CreditstAdapter(Context context) {
		this.context = context;
	}

	public void setScores(List<ScoreEntity> scores) {
		// The given list is stored as is, not copied, so later changes to it show on the next
		// redraw.
		this.scores = scores;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return scores.size();
	}

	@Override
	public Object getItem(int position) {
		return scores.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		ScoreEntity scoreEntity = scores.get(position);
		// A new row is inflated, its two text views are looked up once and stored in the tag, and
		// a recycled row reuses that holder. Either way both text views are set below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.score_item, null);
			holder.scoreName = (TextView) convertView
					.findViewById(R.id.scoreName);
			holder.scoreTime = (TextView) convertView
					.findViewById(R.id.scoreTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.scoreName.setText(scoreEntity.getUserScoreDesc());
		holder.scoreTime.setText(scoreEntity.getAddTime());
		return convertView;
	}

	private class ViewHolder {
		TextView scoreName;
		TextView scoreTime;
	}
}
