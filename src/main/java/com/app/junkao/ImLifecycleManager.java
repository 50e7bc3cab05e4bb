/*
 * Counts the app's activities that are between their start and stop callbacks, and disconnects the
 * given RongIMClient when that count falls back to zero. The count is only right while this object
 * receives the lifecycle callbacks, and it relies on every start being matched by a stop. The
 * first start is only logged.
 */
package com.app.junkao;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.app.junkao.util.PrefsHelper;

import io.rong.imlib.RongIMClient;

public class ImLifecycleManager implements Application.ActivityLifecycleCallbacks {
    private RongIMClient imClient;
    /**
     * Number of started activities not yet stopped; the connection is closed when it reaches 0.
     */
    private int startedCount;
    private PrefsHelper prefs;
    private Context context;
    
    public ImLifecycleManager(RongIMClient imClient, Context context) {
        this.imClient = imClient;
        this.context = context;
        prefs = new PrefsHelper(context, "AndroidForum");
    }
    
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount ++;
        if (startedCount == 1) {
            Log.e("onActivityStarted", ""+startedCount);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Moving from one screen to another starts the new one before the old one stops, so the
        // count goes 1, 2, 1 and the connection survives the switch.
        startedCount --;
        if (startedCount == 0) {
            //在此事件中关闭IM连接
            Log.i("onActivityStopped", ""+startedCount);
            imClient.disconnect();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity,
            Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

}
