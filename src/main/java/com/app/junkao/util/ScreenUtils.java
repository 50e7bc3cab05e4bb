package com.app.junkao.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Screen size in pixels, and window helpers for the screens that show the emoticon keyboard.
 */
public class ScreenUtils {

	public static int getScreenWidth(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Activity activity) {
		return activity.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 透明状态栏，须在 setContentView 之前调用
	 */
	public static void setTransparentStatusBar(Activity activity) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	}

	/**
	 * 表情键盘的高度：屏幕高度的五分之二
	 */
	public static int getKeyboardHeight(Activity activity) {
		// Multiplying before dividing keeps integer rounding to one step; e.g. a 1920-pixel-high
		// screen gives 768 pixels.
		return getScreenHeight(activity) * 2 / 5;
	}
}
