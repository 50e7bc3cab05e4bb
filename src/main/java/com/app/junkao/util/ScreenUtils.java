package com.app.junkao.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Window helpers for the screens that show the emoticon keyboard.
 */
public class ScreenUtils {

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
		return ScreenUtils2.getScreenHeight(activity) * 2 / 5;
	}
}
