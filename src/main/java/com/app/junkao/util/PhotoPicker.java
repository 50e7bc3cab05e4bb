/*
 * Starts camera, gallery and crop activities for the calling BaseActivity and saves a bitmap as a
 * JPEG. Results return to that activity's onActivityResult with request code 0 for takePhoto, 1
 * for pickImage, and 2 for both captureToDir and cropImage. fileName names the output file in
 * every save path. filePath records where captureToDir or saveBitmap put it.
 */
package com.app.junkao.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.Toast;

import com.app.junkao.BaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 相册选择器
 */
public class PhotoPicker {

	/**
	 * Static, so it is shared by all instances and each constructor overwrites it. The last picker
	 * built decides the folder for every picker.
	 */
	private static String saveDir;

	private BaseActivity activity;

	private String fileName, //
			filePath;

	/**
	 * Uses the topic image folder. fileName stays null until setFileName is called, and takePhoto,
	 * captureToDir and saveBitmap all rely on it.
	 */
	public PhotoPicker(BaseActivity activity) {
		this.activity = activity;
		saveDir = "/sdcard/topicimage/";
	}

	public PhotoPicker(BaseActivity activity, String pineName) {
		this.activity = activity;
		this.fileName = pineName;
		saveDir = "/sdcard/uploadhead/";
	}

	public void setFileName(String pineName) {
		this.fileName = pineName;
	}

	public String getFileName() {
		return this.fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	/**
	 * 拍照
	 */
	public void takePhoto() {

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Writes to the root of external storage, not to saveDir, and leaves filePath
			// unchanged.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName)));
			activity.startActivityForResult(intent, 0);

		} else {
			Toast.makeText(activity, "没有SD卡", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 拍照后存储到指定的位置
	 */
	public void captureToDir(int requestType) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File saveFile = new File(saveDir, this.fileName);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(saveFile));
			// Recorded before the camera runs, so the path is known when the result comes back.
			// The file itself exists only after a successful capture.
			this.filePath = saveFile.getPath();
			activity.startActivityForResult(intent, 2);
		} else {
			Toast.makeText(activity, "没有SD卡", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 从相册中选择
	 */
	public void pickImage() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, 1);
	}

	/**
	 * 裁剪图片
	 * 
	 * @param uri
	 */
	public void cropImage(Uri uri) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// Asks for a square 150 by 150 crop returned as data in the result intent rather than
		// written to a file.
		intent.putExtra("crop", "true");
		// 宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪图片的输出尺寸
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);

		activity.startActivityForResult(intent, 2);
	}

	/**
	 * 保存裁剪的图片
	 */
	public void saveBitmap(ImageView iv, Bitmap bit) {
		// When external storage is not mounted nothing is saved and filePath keeps its old value.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

			File fPath = new File(saveDir);
			// mkdirs creates the folder only if it is missing. Its result is not checked, so a
			// failed create surfaces as the FileNotFoundException below.
			fPath.mkdirs();

			filePath = saveDir + fileName;
			FileOutputStream foutPath = null;

			try {
				foutPath = new FileOutputStream(filePath);
				// Quality is 50 on a 0 to 100 scale. The ImageView is updated only after compress
				// returns, and a failure to open the file skips both steps and prints the stack
				// trace.
				bit.compress(Bitmap.CompressFormat.JPEG, 50, foutPath);// 压缩JPEG文件
				if (iv != null) {
					iv.setImageBitmap(bit);
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (foutPath != null) {
					try {
						foutPath.flush();
						foutPath.close();
					} catch (IOException f) {
						f.printStackTrace();
					}
				}
			}

		}
	}
}
