/*
 * Turns the device's Android ID into a name-based UUID, so repeated calls on one device give the
 * same string.
 */
package com.app.junkao.util;

import android.content.Context;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * A UUID that stays the same for this device.
 */
public class DeviceId {

	public static String getDeviceUuid(Context context) throws UnsupportedEncodingException {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Without an Android ID the package name is hashed instead, so every such device gets the
		// same UUID.
		if (androidId == null) {
			androidId = context.getPackageName();
		}
		return UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString();
	}
}
