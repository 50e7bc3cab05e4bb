/*
 * Lists the FileDownloader tasks that are not completed and draws each row with its name,
 * percentage, downloaded and total sizes, and a status label. refresh rebuilds the list from
 * FileDownloader.getDownloadFiles() and notifies the view. It runs at construction and again on
 * every status change received through OnDownloadStatusChangedListener. After each change, the
 * TaskListener, if one is set, is asked to update its start/pause-all state.
 */
package com.app.junkao.download.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.junkao.R;
import com.app.junkao.util.FileUtils;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.OnDownloadStatusChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The download tasks that have not finished, each with its name, progress, sizes and status. It
 * follows the download manager and tells the listener when a status changes.
 */
public class TaskAdapter extends BaseAdapter implements OnDownloadStatusChangedListener {

	/**
	 * 下载列表的回调
	 */
	public interface TaskListener {
		void onPopupDismissed();

		/** 下载状态变化后更新"全部开始/暂停" */
		void updateCheckBoxState();
	}

	private Activity activity;
	private TaskListener listener;
	/**
	 * Snapshot taken by the last refresh; rows index into it by position, and getItemId returns
	 * that same position.
	 */
	private List<DownloadFileInfo> tasks = new ArrayList<>();

	public TaskAdapter(Activity activity, TaskListener listener) {
		this.activity = activity;
		this.listener = listener;
		refresh();
	}

	public void setTaskListener(TaskListener listener) {
		this.listener = listener;
	}

	/**
	 * 重新读取未完成的下载任务
	 */
	public void refresh() {
		// Clearing first means a task that has just completed drops out on the next refresh
		// instead of lingering in the list.
		tasks.clear();
		for (DownloadFileInfo task : FileDownloader.getDownloadFiles()) {
			if (task.getStatus() != DownloadFileInfo.STATUS_COMPLETED) {
				tasks.add(task);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public void onDownloadStatusChanged(DownloadFileInfo downloadFile) {
		refresh();
		// setTaskListener accepts any value, including null, so the callback is guarded.
		if (listener != null) {
			listener.updateCheckBoxState();
		}
	}

	@Override
	public int getCount() {
		return tasks.size();
	}

	@Override
	public Object getItem(int position) {
		return tasks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.main__item_download, null);
		}
		DownloadFileInfo task = tasks.get(position);
		long total = task.getFileSize();
		long done = task.getDownloadedSize();
		// Whole-number percent of the downloaded size, computed in long so that done*100 does not
		// overflow for large files. A total of zero or less gives 0 instead of dividing by zero.
		// Example: 3,000 of 12,000 bytes gives 300,000 / 12,000 = 25.
		int percent = total > 0 ? (int) (done * 100 / total) : 0;
		((TextView) convertView.findViewById(R.id.tvFileName)).setText(task.getFileName());
		ProgressBar progress = (ProgressBar) convertView.findViewById(R.id.pbProgress);
		// A maximum of 100 matches the percent scale, so the bar and the text show the same value.
		progress.setMax(100);
		progress.setProgress(percent);
		((TextView) convertView.findViewById(R.id.tvPercent)).setText(percent + "%");
		((TextView) convertView.findViewById(R.id.tvDownloadSize)).setText(FileUtils.formatSize(done));
		((TextView) convertView.findViewById(R.id.tvTotalSize)).setText(total > 0 ? FileUtils.formatSize(total) : "");
		((TextView) convertView.findViewById(R.id.tvText)).setText(statusText(task.getStatus()));
		return convertView;
	}

	private int statusText(int status) {
		switch (status) {
		case DownloadFileInfo.STATUS_DOWNLOADING:
			return R.string.main__downloading;
		case DownloadFileInfo.STATUS_PAUSED:
			return R.string.main__paused;
		case DownloadFileInfo.STATUS_ERROR:
			return R.string.main__download_error;
		// Any status not listed above falls back to the waiting label.
		default:
			return R.string.main__waiting;
		}
	}
}
