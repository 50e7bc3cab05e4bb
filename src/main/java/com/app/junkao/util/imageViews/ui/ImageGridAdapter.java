/*
 * Shows one folder's file names as a grid of decoded thumbnails, building each full path as
 * dirPath plus "/" plus the name, and toggles a pick mark on each tap. selectedPaths lives outside
 * getView, so selections survive scrolling and cell recycling, and the listener gets the new count
 * after each change. maxCount starts at zero, so setMaxCount must be given a positive value before
 * any picture can be selected.
 */
package com.app.junkao.util.imageViews.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.app.junkao.R;
import com.app.junkao.util.BitmapLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of one folder in a grid; tapping one selects or unselects it, up to the maximum.
 * selectedPaths holds the full paths of the selected pictures.
 */
public class ImageGridAdapter extends BaseAdapter {

	/**
	 * 选中数量变化回调
	 */
	public interface OnSelectionChangedListener {
		void onSelectionChanged(int currentCount);
	}

	public List<String> selectedPaths = new ArrayList<>();

	private Context context;
	private List<String> fileNames;
	private int itemLayoutId;
	private String dirPath;
	private int maxCount;
	private OnSelectionChangedListener listener;

	public ImageGridAdapter(Context context, List<String> fileNames, int itemLayoutId, String dirPath) {
		this.context = context;
		this.fileNames = fileNames;
		this.itemLayoutId = itemLayoutId;
		this.dirPath = dirPath;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return fileNames.size();
	}

	@Override
	public Object getItem(int position) {
		return fileNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, itemLayoutId, null);
		}
		final String path = dirPath + "/" + fileNames.get(position);
		final ImageView image = (ImageView) convertView.findViewById(R.id.id_item_image);
		final ImageView mark = (ImageView) convertView.findViewById(R.id.id_item_select);
		image.setImageBitmap(BitmapLoader.loadBitmap(path));
		// The mark is set from selectedPaths on every bind, because a recycled cell may still show
		// the previous picture's mark.
		showSelected(mark, selectedPaths.contains(path));
		// Each bind replaces the cell's click listener, so the captured path and mark always
		// belong to the picture the cell now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedPaths.contains(path)) {
					selectedPaths.remove(path);
				} else if (selectedPaths.size() < maxCount) {
					selectedPaths.add(path);
				} else {
					Toast.makeText(context, "最多只能选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
					return;
				}
				showSelected(mark, selectedPaths.contains(path));
				if (listener != null) {
					listener.onSelectionChanged(selectedPaths.size());
				}
			}
		});
		return convertView;
	}

	private static void showSelected(ImageView mark, boolean selected) {
		mark.setImageResource(selected ? R.mipmap.pictures_selected : R.mipmap.picture_unselected);
	}
}
