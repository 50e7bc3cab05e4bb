/*
 * Backs a list of finished downloaded files: each row shows a file's name, size and time, a
 * checkbox that is visible only in edit mode, and a delete control. Check state lives in each
 * file's isCheck flag. The row checkbox toggles that flag, and deleteChecked reads it to pick the
 * files to remove. Deleting removes the file from disk and from the list the adapter was given,
 * then redraws, so a caller holding that same list sees the removal too.
 */
package com.app.junkao.download.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.junkao.R;
import com.app.junkao.entities.DownLoadFinishFile;
import com.app.junkao.util.ScreenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownLoadFinishAdapter extends BaseAdapter {

	// 已下载完成的文件路径
	private List<DownLoadFinishFile> files;
	private Context context;
	/**
	 * Keyed by row position. getView reads it, but each row's final checked state is then set from
	 * the file's isCheck flag.
	 */
	public Map<Integer, String> checkedStates;
	private int screenWidth = 0;
	// 是否编辑（true 为编辑状态）
	public boolean editMode = false;

	private class ViewHolder {
		RelativeLayout rootLayout;
		CheckBox checkBox;
		TextView nameView;
		TextView sizeView;
		TextView timeView;
		int position;
		LinearLayout deleteView;
	}

	/**
	 * The context must be an Activity, because it is cast to one to read the screen width.
	 */
	public DownLoadFinishAdapter(Context context, List<DownLoadFinishFile> files) {
		super();
		this.context = context;
		this.files = files;
		screenWidth = ScreenUtils.getScreenWidth((Activity) context);
		checkedStates = new HashMap<Integer, String>();
	}

	/**
	 * A null list is ignored and the current one is kept.
	 */
	public void updateFiles(List<DownLoadFinishFile> files) {
		if (files != null) {
			this.files = files;
			notifyDataSetChanged();
		}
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
		// Row ids are positions, so they shift when an earlier item is deleted.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final DownLoadFinishFile file = files.get(position);
		ViewHolder holder = null;

		// Rows are recycled: a view is inflated and its children cached in a ViewHolder only when
		// there is no view to reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.down_load_finish_item, null);
			holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rl_file);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_operate_data);
			holder.nameView = (TextView) convertView.findViewById(R.id.tvName);
			holder.sizeView = (TextView) convertView.findViewById(R.id.tv_fileSize);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_fileTime);
			holder.nameView = (TextView) convertView.findViewById(R.id.tvName);
			holder.deleteView = (LinearLayout)convertView.findViewById(R.id.item_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (editMode) {
			holder.checkBox.setVisibility(View.VISIBLE);
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}

		if (checkedStates.containsKey(position)) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}

		// This runs after the checkedStates lookup, so isCheck decides what the box finally shows.
		holder.checkBox.setChecked(file.isCheck);
		// A fresh listener is set on every bind, so a recycled row toggles the file now at this
		// position, not the one it showed before.
		holder.checkBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (file.isCheck) {
					file.isCheck = false;
				} else {
					file.isCheck = true;
				}
			}
		});
		holder.nameView.setText(file.getFileName());
		holder.sizeView.setText(file.getFileSize());
		holder.timeView.setText(file.getDateTime());
		
		holder.position = position;
		holder.deleteView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteFile(file);
			}
		});
		return convertView;
	}

	/**
	 * 删除已选中项
	 */
	public void deleteChecked() {
		if (files.size() != 0) {
			// Checked files are gathered first because deleteFile removes from files, and removing
			// while looping over that same list would break the loop.
			List<DownLoadFinishFile> tmp = new ArrayList<DownLoadFinishFile>();
			for (DownLoadFinishFile file : files) {
				if (file.isCheck) {
					tmp.add(file);
				}
			}

			for (int i = 0; i < tmp.size(); i++) {
				deleteFile(tmp.get(i));
			}
		}
	}

	private void deleteFile(final DownLoadFinishFile file) {
		File deleteFile = new File(file.getFilePath());
		// A file that is no longer on disk stays in the list, and its flag is left as it is.
		if (deleteFile.exists()) {
			deleteFile.delete();
			file.isCheck = false;
			files.remove(file);
			notifyDataSetChanged();
		}
		
	}
}
