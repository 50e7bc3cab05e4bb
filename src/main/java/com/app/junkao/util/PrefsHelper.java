/*
 * Wraps one private SharedPreferences file chosen at construction. Reads fall back to an empty
 * string or false for missing keys, and each write is a separate edit finished with apply().
 */
package com.app.junkao.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one shared-preferences file; a missing string reads as "".
 */
public class PrefsHelper {

	private SharedPreferences preferences;

	public PrefsHelper(Context context, String fileName) {
		preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public String getString(String key) {
		return preferences.getString(key, "");
	}

	public void putString(String key, String value) {
		// apply() writes to disk in the background, but the new value is visible to the next read
		// straight away.
		preferences.edit().putString(key, value).apply();
	}

	public boolean getBoolean(String key) {
		return preferences.getBoolean(key, false);
	}

	public void putBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).apply();
	}
}
