/*
 * Turns a list of second-level exam categories into rows showing each class name, and backs
 * ExamPaperSecondListActivity's list. setItems swaps in a new list reference and addItems appends
 * into the current one. Both call notifyDataSetChanged so the list redraws. Rows reuse
 * exam_paper_second_item views through a tag-held ViewHolder.
 */
package com.app.junkao.exam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.junkao.R;
import com.app.junkao.entities.ExamSecondEntity;

import java.util.List;

/**
 * @Title: ExamSecondAdapter.java
 * @Package com.app.junkao.exam.adapter 
 * @Description: 测试二级试卷列表适配器
 */
public class ExamSecondAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference: setItems stores the caller's list and addItems grows it in place.
	 */
	private List<ExamSecondEntity> items;
	
	public ExamSecondAdapter(Context context, List<ExamSecondEntity> items) {
		this.context = context;
		this.items = items;
	}

    /**
     * The new list isn't copied, so later appends change the caller's list object too.
     */
    public void setItems(List<ExamSecondEntity> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void addItems(List<ExamSecondEntity> newItems) {
        // Needs a mutable current list; with an unmodifiable one addAll throws
        // UnsupportedOperationException.
        items.addAll(newItems);
        notifyDataSetChanged();
    }

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return items.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// Ids are positions and aren't tied to the entity.
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExamSecondEntity item = items.get(position);
		ViewHolder holder = null;
		// Only a new row is inflated and searched for its TextView; recycled rows reuse the holder
		// in their tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.exam_paper_second_item, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.textItem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameView.setText(item.getClassName());
		
		return convertView;
	}
	
	private class ViewHolder {
		TextView nameView;
	}
}
