// Stand-in for xUtils 2's BitmapUtils (com.lidroid.xutils), which no registry serves. It loads a
// picture from a URL into an ImageView off the main thread, through a memory cache and a disk cache
// in /sdcard/Android/data/<package>/cache/xBitmapCache (the folder the settings screen measures).
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapCacheListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {

    private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /**
     * Pictures decode one at a time: under Robolectric's native graphics (the start command),
     * decoding on several threads at once aborts or hangs the process.
     */
    private static final Object DECODE = new Object();
    /** The URL each view waits for, so a recycled list row shows only its latest picture. */
    private static final Map<ImageView, String> PENDING = new WeakHashMap<>();

    private final Context context;
    private final File diskCache;
    private Bitmap.Config config = Bitmap.Config.ARGB_8888;
    private int loadingImage;
    private int failedImage;

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext();
        diskCache = new File("/sdcard/Android/data/" + context.getPackageName() + "/cache/xBitmapCache");
    }

    public void configDefaultBitmapConfig(Bitmap.Config config) {
        this.config = config;
    }

    /** The image shown while a picture loads. */
    public void configDefaultLoadingImage(int loadingImage) {
        this.loadingImage = loadingImage;
    }

    /** The image shown when a picture fails to load. */
    public void configDefaultLoadFailedImage(int failedImage) {
        this.failedImage = failedImage;
    }

    public void display(final ImageView view, final String url) {
        PENDING.put(view, url);
        Bitmap cached = MEMORY.get(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        if (loadingImage != 0) {
            view.setImageResource(loadingImage);
        }
        final Bitmap.Config decodeConfig = config;
        Net.WORKERS.execute(new Runnable() {
            public void run() {
                final Bitmap bitmap = load(url, decodeConfig);
                Net.onMain(new Runnable() {
                    public void run() {
                        if (!url.equals(PENDING.get(view))) {
                            return;
                        }
                        PENDING.remove(view);
                        if (bitmap != null) {
                            view.setImageBitmap(bitmap);
                        } else if (failedImage != 0) {
                            view.setImageResource(failedImage);
                        }
                    }
                });
            }
        });
    }

    /** Empties the memory cache. */
    public void clearMemoryCache() {
        MEMORY.evictAll();
    }

    /**
     * Empties the disk cache on a worker thread, then calls listener.onClearCacheFinished() on the
     * main thread.
     */
    public void clearDiskCache(final BitmapCacheListener listener) {
        Net.WORKERS.execute(new Runnable() {
            public void run() {
                File[] files = diskCache.listFiles();
                if (files != null) {
                    for (File file : files) {
                        file.delete();
                    }
                }
                Net.onMain(new Runnable() {
                    public void run() {
                        listener.onClearCacheFinished();
                    }
                });
            }
        });
    }

    private Bitmap load(String url, Bitmap.Config decodeConfig) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = decodeConfig;
        File file = new File(diskCache, key(url));
        Bitmap bitmap;
        synchronized (DECODE) {
            bitmap = file.exists() ? BitmapFactory.decodeFile(file.getPath(), options) : null;
        }
        if (bitmap == null) {
            try {
                byte[] bytes = Net.fetch(url, "GET", null);
                synchronized (DECODE) {
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                }
                if (bitmap != null && (diskCache.isDirectory() || diskCache.mkdirs())) {
                    FileOutputStream out = new FileOutputStream(file);
                    out.write(bytes);
                    out.close();
                }
            } catch (IOException e) {
                return null;
            }
        }
        if (bitmap != null) {
            MEMORY.put(url, bitmap);
        }
        return bitmap;
    }

    private static String key(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return Integer.toHexString(url.hashCode());
        }
    }
}
