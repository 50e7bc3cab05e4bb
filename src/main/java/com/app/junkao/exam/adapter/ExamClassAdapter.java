/*
 * Turns a list of exam classes into rows that show each class name. Each row inflates
 * exam_class_item once and then reuses the TextView through a ViewHolder stored in the row's tag.
 * The list given to the constructor is kept by reference and can't be replaced later.
 */
package com.app.junkao.exam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.junkao.R;
import com.app.junkao.entities.ExamClassListEntity;

import java.util.List;

public class ExamClassAdapter extends BaseAdapter {
    private Context context;
    /**
     * Shared with the caller, so changes made there show once notifyDataSetChanged is called.
     */
    private List<ExamClassListEntity> items;

    public ExamClassAdapter(Context context, List<ExamClassListEntity> items) {
        this.context = context;
        this.items = items;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return items.size();
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they don't stay stable when the list changes.
        return position;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExamClassListEntity item = items.get(position);
        ViewHolder holder = null;
        // A recycled row already carries its ViewHolder in its tag, which skips inflation and
        // lookups.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.exam_class_item, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tvExam);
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
