// Part of the stand-in for xUtils 2 (see BitmapUtils): the cache callback. The stand-in calls
// onClearCacheFinished() when a cache clear has finished; the other events are the library's and
// are never raised here.
package com.lidroid.xutils.bitmap;

public interface BitmapCacheListener {
    void onInitMemoryCacheFinished();

    void onInitDiskFinished();

    void onClearCacheFinished();

    void onClearMemoryCacheFinished();

    void onClearDiskCacheFinished();

    void onClearCacheFinished(String uri);

    void onClearMemoryCacheFinished(String uri);

    void onClearDiskCacheFinished(String uri);

    void onFlushCacheFinished();

    void onCloseCacheFinished();
}
