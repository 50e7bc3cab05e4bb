package com.app.junkao.net.task;

import android.content.Context;

import com.app.junkao.R;

/**
 * Asks whether a user name is free: "0" when it is, else the server's message.
 */
public class CheckAccountTask extends CheckAvailableTask {

	public CheckAccountTask(Context context, String account) {
		// The query begins with "/?" and is appended directly to the service URL.
		super(context, R.string.check_nsername_service, "/?username=" + encode(account));
	}
}
