package com.app.junkao.entities;

import android.graphics.Bitmap;

/**
 * A picture chosen for upload: its thumbnail, file name and saved path.
 */
public class PhotoEntity {
	/**
	 * The thumbnail is held here, so it stays in memory as long as this entity does.
	 */
	private Bitmap bitmap;
	private String photoName;
	private String photoPath;

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setPhotoName(String photoName) {
		this.photoName = photoName;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}
}
