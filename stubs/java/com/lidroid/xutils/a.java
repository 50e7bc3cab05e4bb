// Part of the stand-in for xUtils 2 (see BitmapUtils): a(url, target, callback) downloads a file to
// the target path on a worker thread and reports on the main thread.
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.a.d;
import com.lidroid.xutils.http.c;

import java.io.File;
import java.io.FileOutputStream;

public class a {

    public void a(final String url, final String target, final d<File> callback) {
        Net.WORKERS.execute(new Runnable() {
            public void run() {
                try {
                    byte[] body = Net.fetch(url, "GET", null);
                    File file = new File(target);
                    FileOutputStream out = new FileOutputStream(file);
                    out.write(body);
                    out.close();
                    final c<File> info = new c<>(file);
                    Net.onMain(new Runnable() {
                        public void run() {
                            callback.a(info);
                        }
                    });
                } catch (final Exception e) {
                    Net.onMain(new Runnable() {
                        public void run() {
                            callback.a(new HttpException(e), e.getMessage());
                        }
                    });
                }
            }
        });
    }
}
