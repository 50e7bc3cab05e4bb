package com.app.junkao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tencent.smtt.export.external.interfaces.JsResult;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Waits for work that the app does on real threads (network tasks) and posts back to the main
 * looper. The stand-in server must be running (stubs/with-server.sh).
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Stands in for the device's media store, which Android asks to turn a camera's file:// output
     * into a content:// one for apps that target an older Android.
     */
    public static class MediaStoreProvider extends ContentProvider {
        /** The files that the device's gallery lists. */
        public static final List<String> images = new ArrayList<>();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Every method gets the same single content URI back, whatever it asks.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        public boolean onCreate() {
            return true;
        }

        /**
         * Every query lists images in order, one DATA column per row, whatever its URI, selection
         * or order. An empty list gives an empty cursor.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            for (String path : images) {
                cursor.addRow(new Object[] {path});
            }
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A page script's wait on an alert or a confirm: true once confirmed, false once cancelled. */
    public static class JsAnswer implements JsResult {
        /**
         * This stays null until the page's script is answered.
         */
        public Boolean confirmed;

        public void confirm() {
            confirmed = true;
        }

        public void cancel() {
            confirmed = false;
        }
    }

    /**
     * The list is static and outlives a test, so images from an earlier test are cleared before
     * the provider is registered.
     */
    public static void installMediaStore() {
        MediaStoreProvider.images.clear();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** Writes a small picture, as a camera or the gallery would hold it. */
    public static File writeImage(File file) {
        // Missing parent folders are created first. If that fails, opening the file fails and the
        // test with it.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The picture is an 8 by 8 PNG, small but decodable.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /**
     * The stand-in server's answer to a GET of path (such as "/api/menus"), to compare screens with.
     */
    public static JSONObject server(String path) {
        try {
            // The answer must be a JSON object at the top level. An array or an HTML page fails
            // the test.
            return new JSONObject(page(path));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A chat token that the stand-in server has issued for the user. */
    public static String chatToken(String userId) {
        try {
            // The token is read from the answer's Data.Token, as in {"Data":{"Token":"..."}}.
            return server("/api/rongyuntoken/?userid=" + userId).getJSONObject("Data").getString("Token");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The stand-in server's page at path, or at its full address, as the app's web views would get it. */
    public static String page(String path) {
        try (InputStream in = new URL(path.startsWith("http:") ? path : "http://localhost:8089" + path).openStream()) {
            // With \A as the delimiter the whole stream is one token. An empty body throws and
            // fails the test.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The first link on a page whose address starts with start, as a tap on it would navigate. */
    public static String link(String html, String start) {
        // Only single-quoted href values are found, and &amp; is turned back into & as a browser
        // would.
        Matcher m = Pattern.compile("href='([^']*)'").matcher(html);
        while (m.find()) {
            String link = m.group(1).replace("&amp;", "&");
            if (link.startsWith(start)) {
                return link;
            }
        }
        throw new AssertionError("no link " + start + " in " + html);
    }

    /** What the stand-in server has logged so far (stubs/with-server.sh writes it there). */
    public static String serverLog() {
        try {
            // The log path is relative to the working directory.
            return new String(Files.readAllBytes(Paths.get("target/server.log")), "UTF-8");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The rows of a list, without its headers and footers. */
    public static int rows(ListView list) {
        // A list with no adapter has 0 rows. A ListView with headers or footers wraps its adapter
        // to count them, so they are taken off here.
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The row of a list whose labelId view shows label, as the list draws it. */
    public static View row(ListView list, int labelId, String label) {
        // Each row is built fresh without a recycled view, and every adapter position is tried,
        // headers included. A list with no adapter throws here.
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView name = row.findViewById(labelId);
            if (name != null && label.equals(name.getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + label);
    }

    /** The text of a paged list's page button, as "current/last". */
    public static String pageButton(Activity activity) {
        // This throws if the screen has no btnCurrent view.
        return ((TextView) activity.findViewById(com.app.junkao.R.id.btnCurrent)).getText().toString();
    }

    /** Waits until the screen has started another, and returns the intent it started. */
    public static Intent nextStarted(Activity activity) {
        // peek leaves the intent in place during the wait, and get then takes it off, so a second
        // call waits for a later start.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs step while the network is down: every HTTP request gets a gateway's 502 answer. */
    public static void withNetworkDown(Runnable step) {
        HttpServer gateway;
        try {
            // Port 0 lets the system pick a free port.
            gateway = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        gateway.createContext("/", exchange -> {
            // A length of -1 sends the 502 with no body.
            exchange.sendResponseHeaders(502, -1);
            exchange.close();
        });
        gateway.start();
        ProxySelector before = ProxySelector.getDefault();
        // Every URI, localhost included, goes through the gateway as an HTTP proxy. Connections
        // that use the default selector get the 502 instead of reaching a server.
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, gateway.getAddress()));
            }

            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        // finally restores the old selector and stops the gateway even when step fails, so later
        // steps reach the server again.
        try {
            step.run();
        } finally {
            ProxySelector.setDefault(before);
            gateway.stop(0);
        }
    }

    /** Loads more with the network down, and checks that the screen says the network failed. */
    public static void loadMoreWithNetworkDown(Activity activity, Runnable loadMore) {
        // The latest dialog is remembered so the wait is for a new one, not one left from earlier.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        withNetworkDown(() -> {
            loadMore.run();
            // The wait stays inside the network-down step, so the request fails before the proxy
            // is restored.
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        });
        // The whole message must equal the app's network-failure string.
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        if (!activity.getString(com.app.junkao.R.string.error_unavailable_network).equals(message)) {
            throw new AssertionError("shown: " + message);
        }
    }

    /**
     * The main looper runs each round so work posted back from worker threads gets done. The check
     * repeats every 20 ms for up to 15 seconds, then fails the test. A condition that is already
     * true returns after one idle.
     */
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
