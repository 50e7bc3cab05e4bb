// Part of the stand-in for xUtils 2 (see BitmapUtils): sends a form, or downloads a file to a target
// path, on a worker thread and answers on the main thread.
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;

public class HttpUtils {

    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
            final RequestCallBack<String> callback) {
        Net.WORKERS.execute(new Runnable() {
            public void run() {
                String form = params.encode();
                try {
                    byte[] body = Net.fetch(url, method.name(), form);
                    final ResponseInfo<String> info = new ResponseInfo<>(new String(body, "UTF-8"));
                    Net.onMain(new Runnable() {
                        public void run() {
                            callback.onSuccess(info);
                        }
                    });
                } catch (final Exception e) {
                    Net.onMain(new Runnable() {
                        public void run() {
                            callback.onFailure(new HttpException(e), e.getMessage());
                        }
                    });
                }
            }
        });
    }

    public void download(final String url, final String target, final RequestCallBack<File> callback) {
        Net.WORKERS.execute(new Runnable() {
            public void run() {
                try {
                    byte[] body = Net.fetch(url, "GET", null);
                    File file = new File(target);
                    FileOutputStream out = new FileOutputStream(file);
                    out.write(body);
                    out.close();
                    final ResponseInfo<File> info = new ResponseInfo<>(file);
                    Net.onMain(new Runnable() {
                        public void run() {
                            callback.onSuccess(info);
                        }
                    });
                } catch (final Exception e) {
                    Net.onMain(new Runnable() {
                        public void run() {
                            callback.onFailure(new HttpException(e), e.getMessage());
                        }
                    });
                }
            }
        });
    }
}
