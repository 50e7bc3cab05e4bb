/*
 * Thumbnail for an attached photo with a delete button. setImageViewBitmap shows a PhotoEntity's
 * bitmap and remembers the entity. A click on delete removes the photo file from disk, removes
 * this view from its parent and tells a DeleteListener. The listener is kept in a static field, so
 * one listener serves all instances, and the parent must be a LinearLayout.
 */
package com.app.junkao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.junkao.R;
import com.app.junkao.entities.PhotoEntity;

import java.io.File;

public class ImageViewFeedBack extends FrameLayout implements View.OnClickListener {
	private View rootView;
	private ImageView imageView;
	private ImageView deleteView;
	/**
	 * Set only when a photo with a non-null bitmap is given; until then, delete does nothing.
	 */
	private PhotoEntity photoEntity;
	
	public ImageViewFeedBack(Context context) {
		super(context);
		rootView = View.inflate(context,R.layout.image_feedback,this);
		initView();
	}

	public ImageViewFeedBack(Context context,AttributeSet attrs) {
		super(context,attrs);
		rootView = View.inflate(context,R.layout.image_feedback,this);
		initView();
	}
	
	private void initView() {
		imageView = (ImageView) rootView.findViewById(R.id.post_attachimage);
		deleteView = (ImageView) rootView.findViewById(R.id.post_attachimage_delete);
		deleteView.setOnClickListener(this);
	}
	
	public void setImageViewBitmap(PhotoEntity photo) {
		if (null != photo) {
			// A photo without a bitmap is ignored, which leaves any earlier photo and image in
			// place.
			if (null != photo.getBitmap()) {
				this.photoEntity = photo;
				imageView.setImageBitmap(photo.getBitmap());
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// The view is removed and the listener told only if it holds a photo and the file was
		// really deleted from disk.
		if (this.photoEntity != null && deleteFile(this.photoEntity.getPhotoPath())) {
			// The cast throws ClassCastException unless the parent is a LinearLayout.
			LinearLayout layout = (LinearLayout) this.getParent();
			layout.removeView(this);
			if (null != listener) {
				listener.onDeleted(this.photoEntity);
			}
		}
	}
	
	/**
	 * 删除指定路径下的文件
	 */
	private boolean deleteFile(String filePath) {
		// File.delete returns false when the file is missing or cannot be removed, and a null path
		// makes the File constructor throw NullPointerException.
		return new File(filePath).delete();
	}
	
	/**
	 * Static, so each call to setOnDeleteListenery replaces the listener for every instance.
	 */
	private static DeleteListener listener;
	public static void setOnDeleteListenery(DeleteListener deleteListener) {
		listener = deleteListener;
	}
	
	public static interface DeleteListener {
		public void onDeleted(PhotoEntity entity);
	}
}
