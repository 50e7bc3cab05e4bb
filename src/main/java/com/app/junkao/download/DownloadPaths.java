/*
 * Builds per-user download paths under the app's external Documents directory as <dir>/<user
 * id>/myDownload, reading the user ID from AndroidForum prefs under uer_id. getDownloadDirectory
 * adds a trailing slash; getDownloadBasePath does not.
 */
package com.app.junkao.download;

import android.app.Application;
import android.os.Environment;

import com.app.junkao.util.PrefsHelper;

public class DownloadPaths {
	/**
	 * Created on first call by either method, then shared by both.
	 */
	private static PrefsHelper userPrefs;
	public static String getDownloadDirectory(Application application)
	{
		if (userPrefs == null) {
			userPrefs = new PrefsHelper(application, "AndroidForum");
		}
		String userId = userPrefs.getString("uer_id");
		return application.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
				.toString()
				+ "/"
				+ userId
				+ "/myDownload/";
	}
	public static String getDownloadBasePath(Application application)
	{
		if (userPrefs == null) {
			userPrefs = new PrefsHelper(application, "AndroidForum");
		}
		String userId = userPrefs.getString("uer_id");
		return application.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
		.toString()
		+ "/"
		+ userId
		+ "/myDownload";
	}
}
