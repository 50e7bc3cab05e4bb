// Part of the stand-in for xUtils 2 (see BitmapUtils): what a file download returned.
package com.lidroid.xutils.http;

public class c<T> extends ResponseInfo<T> {

    public c(T result) {
        super(result);
    }
}
