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
import java.util.concurrent.Callable;

public class HttpUtils {

    /**
     * This returns nothing, whereas xUtils returns an HttpHandler that can cancel the request; a
     * request sent here cannot be cancelled.
     */
    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
            final RequestCallBack<String> callback) {
        request(callback, new Callable<ResponseInfo<String>>() {
            public ResponseInfo<String> call() throws Exception {
                byte[] body = Net.fetch(url, method.name(), params.encode());
                return new ResponseInfo<>(new String(body, "UTF-8"));
            }
        });
    }

    public void download(final String url, final String target, final RequestCallBack<File> callback) {
        request(callback, new Callable<ResponseInfo<File>>() {
            public ResponseInfo<File> call() throws Exception {
                byte[] body = Net.fetch(url, "GET", null);
                File file = new File(target);
                FileOutputStream out = new FileOutputStream(file);
                out.write(body);
                out.close();
                return new ResponseInfo<>(file);
            }
        });
    }

    /**
     * Runs the request on a worker thread; its answer or its failure reaches the callback on the main
     * thread.
     */
    private static <T> void request(final RequestCallBack<T> callback, final Callable<ResponseInfo<T>> request) {
        Net.WORKERS.execute(new Runnable() {
            public void run() {
                try {
                    final ResponseInfo<T> info = request.call();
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
