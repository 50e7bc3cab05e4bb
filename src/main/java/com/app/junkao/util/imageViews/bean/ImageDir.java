package com.app.junkao.util.imageViews.bean;

/**
 * A folder of pictures: its path, first picture and number of pictures.
 */
public class ImageDir {
	private String path;
	private String firstImage;
	private int count;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/** 文件夹名称 */
	public String getName() {
		// The text after the last slash; e.g. /sdcard/DCIM/Camera gives Camera. A path with no
		// slash is returned whole.
		return path.substring(path.lastIndexOf('/') + 1);
	}

	public String getFirstImage() {
		return firstImage;
	}

	public void setFirstImage(String firstImage) {
		this.firstImage = firstImage;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
