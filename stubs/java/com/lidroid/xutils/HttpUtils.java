// Part of the stand-in for xUtils 2 (see BitmapUtils): sends a form on a worker thread and answers
// on the main thread.
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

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
}
