package com.app.junkao;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/**
 * Waits for work that the app does on real threads (network tasks) and posts back to the main
 * looper. The stand-in server must be running (stubs/with-server.sh).
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * The stand-in server's answer to a GET of path (such as "/api/menus"), to compare screens with.
     */
    public static JSONObject server(String path) {
        try (InputStream in = new URL("http://localhost:8089" + path).openStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
