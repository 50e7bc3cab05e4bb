// Part of the stand-in for xUtils 2 (see BitmapUtils): the cache callback. The stand-in calls c()
// when a cache clear has finished; the other events are the library's and are never raised here.
package com.lidroid.xutils.bitmap;

public interface a_2 {
    void a();

    void b();

    void c();

    void d();

    void e();

    void a(String s);

    void b(String s);

    void c(String s);

    void f();

    void g();
}
