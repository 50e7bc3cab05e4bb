package com.app.junkao.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;

/**
 * Opens a downloaded file in the app that handles its type.
 */
public class FileOpenUtils {

	/**
	 * The MIME type from the file's extension, the wildcard type when it is unknown.
	 */
	public static String getFileMimeType(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		// A name without a dot has no extension. The extension is lower-cased before lookup, so
		// photo.JPG gives the same type as photo.jpg.
		String type = dot < 0 ? null
				: MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
		return type == null ? "*/*" : type;
	}

	public static void openFile(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets a context that is not an activity start the viewer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), getFileMimeType(file));
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "没有可以打开该文件的应用", Toast.LENGTH_SHORT).show();
		}
	}
}
