package com.app.junkao;

import static com.app.junkao.TestSupport.nextStarted;
import static com.app.junkao.TestSupport.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command's launcher (README): sends the manifest's launcher intent, runs through the
 * splash, then prints the screen that comes up and writes a picture of it to target/screen.png.
 * Left out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Native graphics sets itself up on the thread that first decodes a picture; the app's
        // loaders decode on worker threads, so the main thread decodes one first.
        BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.mipmap.ic_launcher);
        // The launcher activity comes from the manifest, so the run follows whatever the manifest
        // names.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() takes the activity through create, start and resume, as a launch would.
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        // The splash hands over by starting the next screen. nextStarted waits up to 15 seconds
        // for that intent.
        Intent next = nextStarted(splash);
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        // A fixed four seconds lets network loads and pictures land. waitFor keeps the main looper
        // running meanwhile.
        long settle = System.currentTimeMillis() + 4000;
        waitFor(() -> System.currentTimeMillis() > settle);
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getName());
        printTexts(root);
        // The picture has the decor view's laid-out size, and createBitmap throws on a zero width
        // or height.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // target/ is relative to the working directory and must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/screen.png");
    }

    private static void printTexts(View view) {
        // Views that are not VISIBLE are skipped with all their children, so only what shows is
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
