package com.app.junkao;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Android gives a text toast its own view (a layout with android.R.id.message) to apps that target
 * Android 10 or older, as this one does; Robolectric's toast has none. This gives it back, so that
 * the app's toast styling runs here as on a device.
 */
@Implements(Toast.class)
public class LegacyToastShadow extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        // Robolectric's toast carries the text and duration. The view is added on top of it.
        Toast toast = ShadowToast.makeText(context, text, duration);
        // Build.VERSION_CODES.R is Android 11, so only targets of Android 10 or lower get the
        // view.
        if (context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.R) {
            // This is the platform's own toast layout, looked up by name in the android package.
            int layout = context.getResources().getIdentifier("transient_notification", "layout", "android");
            View view = LayoutInflater.from(context).inflate(layout, null);
            ((TextView) view.findViewById(android.R.id.message)).setText(text);
            toast.setView(view);
        }
        return toast;
    }
}
