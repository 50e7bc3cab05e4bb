/*
 * Lists third-level class entries, with each row showing the entry's name. When an entry's count
 * is above zero, its row also shows that count, an arrow and a tap handler. The tap handler passes
 * the entry to the ThirdItemClickListener. setFiles replaces the list and refreshes, and rows keep
 * their view holders as tags.
 */
package com.app.junkao.download.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.junkao.R;
import com.app.junkao.entities.FileEntity;

import java.util.ArrayList;
import java.util.List;

public class ThirdClassAdapter extends BaseAdapter {

    private class ThirdClassViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView countView;
        ImageView arrowView;
    }

    private Context context;

    public interface ThirdItemClickListener {
        void onItemClick(FileEntity.SmallClassFile.ThirdClassFile file);
    }

    private ThirdItemClickListener listener;

    /**
     * The list starts empty, so getCount returns zero before setFiles is called.
     */
    private List<FileEntity.SmallClassFile.ThirdClassFile> files = new ArrayList<FileEntity.SmallClassFile.ThirdClassFile>();

    public ThirdClassAdapter(Context context) {
        this.context = context;
    }

    public void setFiles(List<FileEntity.SmallClassFile.ThirdClassFile> files){
        this.files = files;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FileEntity.SmallClassFile.ThirdClassFile item = files.get(position);

        ThirdClassViewHolder holder;
        if (convertView == null) {
            holder = new ThirdClassViewHolder();
            // This reuses the finished-download row layout, which also holds the count text and
            // the arrow view looked up below.
            convertView = View.inflate(this.context, R.layout.down_finish_header_list_item, null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_menuic);
            holder.nameView = (TextView) convertView.findViewById(R.id.textItem);
            holder.countView = (TextView) convertView.findViewById(R.id.textCount);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.ic_thirdnormal);
            convertView.setTag(holder);
        } else
            holder = (ThirdClassViewHolder) convertView.getTag();

        holder.nameView.setText(item.getFileName());

        // The file size is shown as a number of files: 3 is shown as 3 followed by the files
        // suffix.
        int count = item.getFileSize();
        if (count == 0) {
            // The listener is cleared and the arrow hidden because the view may be recycled from a
            // row that had both; a zero-count row must not stay clickable.
            convertView.setOnClickListener(null);
            holder.arrowView.setVisibility(View.INVISIBLE);
            holder.countView.setText("");
        } else {
            holder.arrowView.setVisibility(View.VISIBLE);
            holder.countView.setText(count + "个文件");
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry is read from the current list at tap time using the captured
                    // position, so after setFiles that position points into the new list.
                    if (listener != null)
                        listener.onItemClick(files.get(position));
                }
            });
        }

        return convertView;
    }

    public void setOnItemClickListener(ThirdItemClickListener listener) {
        this.listener = listener;
    }
}
