// Part of the stand-in for xUtils 2 (see BitmapUtils): the callback of a file download.
package com.lidroid.xutils.http.a;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.c;

public abstract class d<T> {

    public abstract void a(c<T> responseInfo);

    public abstract void a(HttpException error, String msg);
}
