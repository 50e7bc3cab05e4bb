/*
 * Supplies a sectioned list of finished downloads. Each FileEntity becomes a header that shows its
 * type name. Each of its small-class files becomes a row that shows the file name. setData
 * replaces the list and refreshes. The section count, the row counts and both view methods all
 * index into that one list by group and child position. A tap on a row passes that row's file to
 * the registered FinishItemClickListener.
 */
package com.app.junkao.download.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.junkao.R;
import com.app.junkao.entities.FileEntity;
import com.app.junkao.view.headlist.SectionedAdapter;

import java.util.List;

/**
 * Groups are file types and children are their small-class files; data must be set before the list
 * is shown, since getSectionCount reads fileEntities unguarded.
 */
public class DownLoadFinishSectionedAdapter extends SectionedAdapter {
    /**
     * The same list is read by every count and view method. setData stores the caller's list as
     * given, so later changes to it appear after the next refresh.
     */
    private List<FileEntity> fileEntities;
    /**
     * This listener is optional; while it is null, taps on rows do nothing.
     */
    private FinishItemClickListener itemClickListener;

    public interface FinishItemClickListener {
        void onItemClick(FileEntity.SmallClassFile smallClassFile);
    }

    public DownLoadFinishSectionedAdapter(Context context) {
    }

    public void setData(List<FileEntity> fileEntities) {
        this.fileEntities = fileEntities;
        notifyDataSetChanged();
    }

    @Override
    public Object getRowItem(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getRowItemId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public int getSectionCount() {
        return fileEntities.size();
    }

    @Override
    public int getRowCountInSection(int groupPosition) {
        // The row count of a section is the size of that entity's small-class list, so an entity
        // with an empty list gives a header with no rows.
        return fileEntities.get(groupPosition).getSmallClassFileList().size();
    }

    @Override
    public View getRowView(int groupPosition, int childPosition, View convertView, ViewGroup parent) {
        // The file is looked up by both positions: group 1, child 2 reads the third small-class
        // file of the second entity.
        final FileEntity.SmallClassFile smallClassFile = fileEntities.get(groupPosition).getSmallClassFileList().get(childPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = (RelativeLayout) inflater.inflate(R.layout.down_finish_header_list_item, null);
        }

        ImageView ivIc = (ImageView) convertView.findViewById(R.id.ic_thirdnormal);
        ivIc.setVisibility(View.VISIBLE);
        // Each bind sets a new click handler on the view, which may be recycled, so a tap reports
        // the file of the row the view currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(itemClickListener!=null){
                    itemClickListener.onItemClick(smallClassFile);
                }
            }
        });
        TextView textView = (TextView) convertView.findViewById(R.id.textItem);
        textView.setText(smallClassFile.getFileName());
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_menuic);

        return convertView;
    }

    @Override
    public View getSectionHeaderView(int groupPosition, View convertView, ViewGroup parent) {
        // Headers reuse the same list as the rows, so header n always names the group whose files
        // follow it.
        FileEntity fileEntity = fileEntities.get(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = ((LinearLayout) inflater.inflate(R.layout.down_finish_header_item, null));
        }
        TextView textView = (TextView) convertView.findViewById(R.id.textItem);
        textView.setText(fileEntity.getFileTypeName());
        return convertView;
    }
    public void setItemClickListener(FinishItemClickListener listener){
        this.itemClickListener=listener;
    }
}
