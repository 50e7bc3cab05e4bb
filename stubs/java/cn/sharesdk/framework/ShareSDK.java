// Stand-in for ShareSDK (the sharing SDK), which no registry serves: it needs no set-up, so
// initSDK only logs.
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

public class ShareSDK {

    public static void initSDK(Context context) {
        Log.i("ShareSDK", "init " + context.getPackageName());
    }
}
