/*
 * Registers as a broadcast receiver, but onReceive has an empty body, so any intent it receives
 * causes no action.
 */
package com.app.junkao.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
