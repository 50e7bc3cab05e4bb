/*
 * Backs a flat list of downloadable files. Each row shows the trimmed file name and a label that
 * tells whether the file already exists in the local download folder. setData swaps in a new page
 * of entries, refreshes, then reports the entity's total count to the CountListener. For each row,
 * isDownloaded rebuilds the local path from the file's type, class names, name and extension, and
 * checks the disk.
 */
package com.app.junkao.download.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.junkao.BaseActivity;
import com.app.junkao.R;
import com.app.junkao.download.DownloadPaths;
import com.app.junkao.entities.DownLoadEntity;
import com.app.junkao.util.PrefsHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownLoadListAdapter extends BaseAdapter {

    private List<DownLoadEntity.DownloadFileList> downloadFiles = new ArrayList<DownLoadEntity.DownloadFileList>();

    private Context context;

    private CountListener listener;

    private class DownLoadViewHolder {
        TextView titleView;
        TextView timeView;
    }

    private PrefsHelper typeNameStore;

    public DownLoadListAdapter(Context context) {
        this.context = context;
        this.typeNameStore = new PrefsHelper(context, "DownLoadTypeName");
    }

    /**
     * The listener gets the entity's total count, not the size of the list just set, and it is
     * told only after the refresh is requested.
     */
    public void setData(DownLoadEntity files) {
        this.downloadFiles = files.getDownloadFileList();
        int count = files.getTotalCount();
        notifyDataSetChanged();
        if (listener != null)
            listener.onCountChanged(count);
    }

    @Override
    public int getCount() {
        return downloadFiles.size();
    }

    @Override
    public Object getItem(int position) {
        return downloadFiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DownLoadEntity.DownloadFileList downloadFile = downloadFiles.get(position);
        DownLoadViewHolder holder;
        if (convertView == null) {
            holder = new DownLoadViewHolder();
            // A new row builds its holder once and stores it as the view tag, so recycled rows
            // skip the findViewById lookups.
            convertView = View.inflate(this.context, R.layout.download_list_item, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_newstitle);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_addTime);
            convertView.setTag(holder);
        } else {
            holder = (DownLoadViewHolder) convertView.getTag();
        }

        holder.titleView.setText(downloadFile.getFileName().trim());
        // The disk check runs on every bind, so a file that finishes downloading shows its new
        // label once its row is bound again.
        boolean isDown = isDownloaded(downloadFile);
        if (isDown)
            holder.timeView.setText("已下载");
        else
            holder.timeView.setText("查看");

        return convertView;
    }

    private boolean isDownloaded(DownLoadEntity.DownloadFileList file) {
        String temp = file.getFileType();
        String type;
        // The server types video and pdf map to fixed local folder names, and any other type is
        // used as its own folder name.
        if ("video".equals(temp)) {
            type = "视频";
        } else if ("pdf".equals(temp)) {
            type = "资料";
        } else {
            type = temp;
        }
        String path = file.getFilePath();
        // The extension, dot included, is taken from the server path: a path ending in lesson.pdf
        // gives .pdf.
        String format = path.substring(path.lastIndexOf("."), path.length());
        // Example: type pdf, second class A, third class B and name N with .pdf give the pdf
        // folder name, then /A/B/N.pdf, under the download root.
        String name = type + "/" + file.getSecondClassName() + "/" + file.getThirdClassName() + "/" + file.getFileName() + format;
        // The context given to the constructor must be a BaseActivity, because its Application
        // supplies the download root.
        String root = DownloadPaths.getDownloadBasePath(((BaseActivity) context).getApplication());
        File df = new File(root + "/" + name);
        return df.isFile() && df.exists();
    }

    public void setOnCountChangeListener(CountListener listener) {
        this.listener = listener;
    }

    public interface CountListener {
        void onCountChanged(int count);
    }

}
