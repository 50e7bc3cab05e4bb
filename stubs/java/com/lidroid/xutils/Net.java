// Part of the stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the worker
// threads, the main-thread handler and the HTTP requests that BitmapUtils and HttpUtils share.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class Net {

    static final ExecutorService WORKERS = Executors.newFixedThreadPool(3);

    private Net() {
    }

    static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Sends the request and returns the body of a 2xx answer; any other answer throws. */
    static byte[] fetch(String url, String method, String formBody) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setRequestMethod(method);
        if (formBody != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(formBody.getBytes("UTF-8"));
            out.close();
        }
        try {
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " " + connection.getResponseMessage());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            in.close();
            return bytes.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
