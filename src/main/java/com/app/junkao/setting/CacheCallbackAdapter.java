package com.app.junkao.setting;

import com.lidroid.xutils.bitmap.a_2;

/**
 * @desc：清理缓存回调方法
 */

public abstract class CacheCallbackAdapter implements a_2 {
    /**
     * Adapts the xUtils cache callback so callers handle only the clear-finished event; other
     * events are ignored.
     */
    @Override
    public void a() {
    }

    @Override
    public void b() {
    }

    @Override
    public void c() {
        // c() is the event that ends in onClearFinished.
        onClearFinished();
    }

    public abstract void onClearFinished();

    @Override
    public void d() {
    }

    @Override
    public void e() {
    }

    @Override
    public void a(String s) {
    }

    @Override
    public void b(String s) {
    }

    @Override
    public void c(String s) {
    }

    @Override
    public void f() {
    }

    @Override
    public void g() {
    }
}
