/*
 * Turns a list of favourite questions into rows showing paper name, question title and time added.
 * setFavorites swaps in a new list reference, and addFavorites appends into the current one, so a
 * list can be paged. Both trigger notifyDataSetChanged so the attached list redraws. Rows come
 * from exam_favorite_item and are reused through a ViewHolder kept in each row's tag.
 */
package com.app.junkao.exam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.junkao.R;
import com.app.junkao.entities.ExamFavoriteEntity;

import java.util.List;

public class ExamFavoriteAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference and grown in place by addFavorites; the list given to the constructor or
     * setFavorites must accept addAll.
     */
    private List<ExamFavoriteEntity.ExamQuestionFavorite> favorites;

    public ExamFavoriteAdapter(Context context, List<ExamFavoriteEntity.ExamQuestionFavorite> favorites) {
        this.context = context;
        this.favorites = favorites;
    }

    /**
     * The new list is not copied, so appends after this go into the caller's list object.
     */
    public void setFavorites(List<ExamFavoriteEntity.ExamQuestionFavorite> favorites) {
        this.favorites = favorites;
        notifyDataSetChanged();
    }

    public void addFavorites(List<ExamFavoriteEntity.ExamQuestionFavorite> newFavorites) {
        // Throws NullPointerException on a null argument and UnsupportedOperationException if the
        // current list is unmodifiable; an empty argument only triggers a redraw.
        favorites.addAll(newFavorites);
        notifyDataSetChanged();
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return favorites.size();
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return favorites.get(position);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // Ids are positions, not entity ids.
        return position;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExamFavoriteEntity.ExamQuestionFavorite item = favorites.get(position);
        ViewHolder holder = null;
        // The holder is built only for a newly inflated row; recycled rows read theirs from the
        // tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.exam_favorite_item, null);
            holder.paperNameView = (TextView) convertView.findViewById(R.id.tvPaperName);
            holder.titleView = (TextView) convertView.findViewById(R.id.tvQuestionTitle);
            holder.timeView = (TextView) convertView.findViewById(R.id.tvTime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.paperNameView.setText(item.getPaperName());
        holder.titleView.setText(item.getQuestionTitle());
        holder.timeView.setText(item.getAddDateTime());

        return convertView;
    }

    private class ViewHolder {
        TextView paperNameView;
        TextView titleView;
        TextView timeView;
    }
}
