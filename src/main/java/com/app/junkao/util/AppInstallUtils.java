package com.app.junkao.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Checks for installed apps and for activities that can take an intent.
 */
public class AppInstallUtils {

	public static boolean isQQInstalled(Context context) {
		try {
			// Flags 0 asks for no extra package details; only whether the lookup throws
			// NameNotFoundException matters here.
			context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isIntentAvailable(Context context, Intent intent) {
		return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}
}
