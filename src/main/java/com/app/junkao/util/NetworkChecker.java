package com.app.junkao.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network connection.
 */
public class NetworkChecker {

	/**
	 * Marks a screen that checks the network.
	 */
	public interface NetworkCallback {
	}

	/**
	 * The arguments are not stored; isNetworkAvailable uses only the context passed to it.
	 */
	public NetworkChecker(Context application, Activity activity, NetworkCallback callback) {
	}

	public boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// No active network gives null, which counts as offline, as does one that is not yet
		// connected.
		return info != null && info.isConnected();
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager.getActiveNetworkInfo();
	}
}
