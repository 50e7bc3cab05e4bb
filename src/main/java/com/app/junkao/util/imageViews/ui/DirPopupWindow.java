/*
 * Shows a focusable popup that lists picture folders from the given ImageDir list and reports the
 * tapped folder to the listener. The adapter and the click handler both index the same dirs list
 * by position, so a row and its click always refer to the same folder. Each row decodes its
 * folder's first picture through BitmapLoader when it is drawn.
 */
package com.app.junkao.util.imageViews.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.junkao.R;
import com.app.junkao.util.BitmapLoader;
import com.app.junkao.util.imageViews.bean.ImageDir;

import java.util.List;

/**
 * The picture folders, each with its first picture, name and count; choosing one tells the
 * listener.
 */
public class DirPopupWindow extends PopupWindow {

	/**
	 * 选择文件夹回调
	 */
	public interface OnDirSelectedListener {
		void onDirSelected(ImageDir dir);
	}

	private OnDirSelectedListener listener;

	public DirPopupWindow(int width, int height, final List<ImageDir> dirs, View contentView) {
		super(contentView, width, height, true);
		setOutsideTouchable(true);
		ListView listView = (ListView) contentView.findViewById(R.id.id_list_dir);
		listView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return dirs.size();
			}

			@Override
			public Object getItem(int position) {
				return dirs.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					// A row is inflated only when no recycled view is offered; a reused row has
					// its picture, name and count all overwritten below, so none of the old
					// folder's data remains.
					convertView = View.inflate(parent.getContext(), R.layout.select_image_list_dir_item, null);
				}
				ImageDir dir = dirs.get(position);
				((ImageView) convertView.findViewById(R.id.id_dir_item_image)).setImageBitmap(BitmapLoader.loadBitmap(dir.getFirstImage()));
				((TextView) convertView.findViewById(R.id.id_dir_item_name)).setText(dir.getName());
				((TextView) convertView.findViewById(R.id.id_dir_item_count)).setText(dir.getCount() + "张");
				return convertView;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The listener is read at tap time, so it can be set after construction; until
				// then taps do nothing.
				if (listener != null) {
					listener.onDirSelected(dirs.get(position));
				}
			}
		});
	}

	public void setOnDirSelectedListener(OnDirSelectedListener listener) {
		this.listener = listener;
	}
}
