/*
 * Shows the attached photos in a grid, each with a delete button. The list comes from the caller
 * and is changed in place, so the activity's photos list sees every addition and removal. A delete
 * first removes the file from disk; only when that succeeds is the entry dropped, the grid
 * refreshed and the listener told the new count.
 */
package com.app.junkao.createtopic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.app.junkao.R;
import com.app.junkao.entities.PhotoEntity;

import java.io.File;
import java.util.List;

/**
 * 照片容器适配器
 */
public class PhotoGridAdapter extends BaseAdapter {
	/** Context **/
	private Context context;
	/** 存放照片实体类 **/
	private List<PhotoEntity> photos;
	/** 点击删除照片接口 **/
	private OnPhotoRemovedListener listener;

	/**
	 * 构造方法
	 */
	public PhotoGridAdapter(Context context, List<PhotoEntity> photos) {
		this.context = context;
		this.photos = photos;
	}

	/**
	 * 添加照片
	 */
	public void addPhoto(PhotoEntity photo) {
		photos.add(photo);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		// Items are PhotoEntity objects; the ID is simply the position.
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The photo is captured per call so the delete click removes the photo shown in this cell
		// even after the view is recycled.
		final PhotoEntity photo = photos.get(position);

		// Recycled views keep their ImageViews in the tag to skip repeated lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.image_detal_layout,
					null);
			holder.image = (ImageView) convertView
					.findViewById(R.id.post_attachimage);
			holder.deleteButton = (ImageView) convertView
					.findViewById(R.id.post_attachimage_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.image.setImageBitmap(photo.getBitmap());
		// A fresh listener on each bind replaces the one left from the cell's previous photo.
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removePhoto(photo);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView image;
		ImageView deleteButton;
	}

	/**
	 * 根据图片路径删除图片
	 */
	private void removePhoto(PhotoEntity photo) {
		// If the file cannot be deleted, e.g. it no longer exists, the entry stays in the list and
		// no count is reported.
		if (deleteFile(photo.getPhotoPath())) {
			photos.remove(photo);
			notifyDataSetChanged();
			if (listener != null) {
				listener.onPhotoCountChanged(photos.size());
			}
		}
	}

	/**
	 * 删除文件
	 */
	private boolean deleteFile(String photoPath) {
		// Returns File.delete's result: true only when the file was removed.
		return new File(photoPath).delete();
	}

	public void setOnPhotoRemovedListener(
			OnPhotoRemovedListener onImageRemovedListener) {
		this.listener = onImageRemovedListener;
	}

	public interface OnPhotoRemovedListener {
		void onPhotoCountChanged(int count);
	}
}
