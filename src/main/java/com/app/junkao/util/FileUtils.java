package com.app.junkao.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.app.junkao.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * File sizes and saved pictures.
 */
public class FileUtils {

	/** 待上传图片的目录 */
	private static final String IMAGE_DIR = "/sdcard/topicimage/";

	public static String formatSize(long size) {
		if (size < 1024) {
			// Below 1024 bytes the count is shown whole; e.g. 1023 gives 1023B.
			return size + "B";
		} else if (size < 1024 * 1024) {
			// One decimal place in each band; e.g. 1536 gives 1.5KB.
			return String.format(Locale.US, "%.1fKB", size / 1024.0);
		} else if (size < 1024 * 1024 * 1024) {
			return String.format(Locale.US, "%.1fMB", size / (1024.0 * 1024));
		}
		return String.format(Locale.US, "%.1fGB", size / (1024.0 * 1024 * 1024));
	}

	/**
	 * Saves the bitmap as /sdcard/topicimage/name (PNG for a .png name, else JPEG) and returns its
	 * path; null when there is no bitmap or it cannot be written.
	 */
	public static String saveBitmap(Context context, Bitmap bitmap, String name) {
		if (bitmap == null) {
			return null;
		}
		File file = new File(IMAGE_DIR, name);
		// Only a lower-case .png suffix picks PNG; any other name, .PNG included, is written as
		// JPEG.
		Bitmap.CompressFormat format = name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		return writeBitmap(bitmap, file, format) ? file.getPath() : null;
	}

	/**
	 * Saves the app icon for the share sheet and returns its path.
	 */
	public static String saveShareImage(Activity activity) {
		File file = new File(activity.getCacheDir(), "share_icon.png");
		// An icon already in the cache is reused as it is, not written again.
		if (!file.exists()) {
			Bitmap icon = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
			writeBitmap(icon, file, Bitmap.CompressFormat.PNG);
		}
		return file.getPath();
	}

	private static boolean writeBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
		// The folder is created first because opening the stream fails when it is missing; that
		// failure returns false.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Quality 90 affects JPEG only; PNG is lossless and ignores it.
			return bitmap.compress(format, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
