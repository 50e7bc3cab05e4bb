// Part of the stand-in for xUtils 2 (see BitmapUtils): a failed request.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(Throwable cause) {
        super(cause);
    }
}
