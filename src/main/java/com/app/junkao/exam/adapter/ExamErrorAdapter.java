/*
 * Turns a list of question error records into rows showing the paper name, question title and time
 * added. setErrors swaps in a new list reference, and addErrors appends into whichever list is
 * current. Both refresh the attached views through notifyDataSetChanged. Rows reuse
 * exam_error_item views through a tag-held ViewHolder.
 */
package com.app.junkao.exam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.junkao.R;
import com.app.junkao.entities.ExamErrorEntity;

import java.util.List;

public class ExamErrorAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference and changed in place by addErrors, so it must be a mutable list.
     */
    private List<ExamErrorEntity.ExamQuestionError> errors;

    public ExamErrorAdapter(Context context, List<ExamErrorEntity.ExamQuestionError> errors) {
        this.context = context;
        this.errors = errors;
    }

    /**
     * Replaces the reference instead of copying, so the caller's list becomes the one that later
     * addErrors calls grow.
     */
    public void setErrors(List<ExamErrorEntity.ExamQuestionError> errors) {
        this.errors = errors;
        notifyDataSetChanged();
    }

    public void addErrors(List<ExamErrorEntity.ExamQuestionError> errors) {
        // addAll throws UnsupportedOperationException if the current list is unmodifiable, and
        // NullPointerException if the argument is null.
        this.errors.addAll(errors);
        notifyDataSetChanged();
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return errors.size();
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return errors.get(position);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // Ids equal positions and shift when rows are added or replaced.
        return position;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExamErrorEntity.ExamQuestionError item = errors.get(position);
        ViewHolder holder = null;
        // Views are looked up only when a row is first inflated; recycled rows get their holder
        // back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.exam_error_item, null);
            holder.paperNameView = (TextView) convertView.findViewById(R.id.tvPaperName);
            holder.titleView = (TextView) convertView.findViewById(R.id.tvName);
            holder.timeView = (TextView) convertView.findViewById(R.id.tvTime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.paperNameView.setText(item.getPaperName());
        holder.titleView.setText(item.getQuestionTitle());
        // The time string is shown as given, with no formatting.
        holder.timeView.setText(item.getAddDateTime());

        return convertView;
    }

    private class ViewHolder {
        TextView paperNameView;
        TextView titleView;
        TextView timeView;
    }
}
