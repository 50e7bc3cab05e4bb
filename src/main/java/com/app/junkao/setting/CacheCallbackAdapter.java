/*
 * Adapts the xUtils bitmap cache listener so a subclass only has to supply onClearFinished, which
 * runs when the no-argument onClearCacheFinished fires. Every other cache event has an empty body
 * and is ignored.
 */
package com.app.junkao.setting;

import com.lidroid.xutils.bitmap.BitmapCacheListener;

/**
 * @desc：清理缓存回调方法
 */

public abstract class CacheCallbackAdapter implements BitmapCacheListener {
    @Override
    public void onInitMemoryCacheFinished() {
    }

    @Override
    public void onInitDiskFinished() {
    }

    @Override
    public void onClearCacheFinished() {
        onClearFinished();
    }

    /**
     * Implemented by callers, such as the settings screen, to react once the whole cache has been
     * cleared.
     */
    public abstract void onClearFinished();

    @Override
    public void onClearMemoryCacheFinished() {
    }

    @Override
    public void onClearDiskCacheFinished() {
    }

    @Override
    public void onClearCacheFinished(String uri) {
    }

    @Override
    public void onClearMemoryCacheFinished(String uri) {
    }

    @Override
    public void onClearDiskCacheFinished(String uri) {
    }

    @Override
    public void onFlushCacheFinished() {
    }

    @Override
    public void onCloseCacheFinished() {
    }
}
