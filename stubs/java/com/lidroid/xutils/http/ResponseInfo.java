// Part of the stand-in for xUtils 2 (see BitmapUtils): what a request returned.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
