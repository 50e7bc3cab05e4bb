package com.app.junkao.net.task;

import android.content.Context;

import com.app.junkao.R;

/**
 * Asks whether a phone number is free to register: "0" when it is, else the server's message.
 */
public class CheckPhoneTask extends CheckAvailableTask {

	public CheckPhoneTask(Context context, String phone) {
		super(context, R.string.check_phone_number_service, "/?mobile=" + encode(phone));
	}
}
