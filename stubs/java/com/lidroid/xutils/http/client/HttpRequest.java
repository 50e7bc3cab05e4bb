// Part of the stand-in for xUtils 2 (see BitmapUtils): the request methods.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    /**
     * Only POST is defined here; xUtils also defines GET, PUT, DELETE and other methods.
     */
    public enum HttpMethod {
        POST
    }
}
