package com.app.junkao.application;

import android.app.Activity;
import android.app.Application;

import com.app.junkao.ImLifecycleManager;

import io.rong.imlib.RongIMClient;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps the opened activities so the app can be closed at once, starts xUtils 3,
 * and disconnects the chat client when the app leaves the foreground.
 */
public class BaseApplication extends Application {

	private static BaseApplication instance;

	private List<Activity> activities = new ArrayList<>();

	/**
	 * Null until onCreate has run.
	 */
	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else in onCreate, so code started from here can already call
		// getInstance.
		instance = this;
		x.Ext.init(this);
		// Registered in onCreate so the chat lifecycle handling sees every activity from the first
		// one on.
		registerActivityLifecycleCallbacks(new ImLifecycleManager(RongIMClient.getInstance(), this));
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * 关闭所有界面，退出应用
	 */
	public void finishActivities() {
		for (Activity activity : activities) {
			activity.finish();
		}
	}
}
