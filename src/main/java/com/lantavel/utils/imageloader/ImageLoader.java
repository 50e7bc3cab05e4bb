package com.lantavel.utils.imageloader;

import android.content.Context;
import android.widget.ImageView;

import java.io.IOException;

/**
 * Shows an emoticon's picture from its URI (see ImageBase.Scheme).
 */
public class ImageLoader {

    private static ImageLoader instance;

    private final Context context;

    private ImageLoader(Context context) {
        // Holds the application context so the shared instance keeps no activity alive.
        this.context = context.getApplicationContext();
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    public void displayImage(String uri, ImageView imageView) throws IOException {
        if (ImageBase.Scheme.ofUri(uri) != ImageBase.Scheme.DRAWABLE) {
            throw new IOException("cannot load " + uri);
        }
        int id = context.getResources().getIdentifier(ImageBase.Scheme.DRAWABLE.crop(uri), "drawable",
                context.getPackageName());
        // getIdentifier gives 0 when no drawable has that name. That case and any other scheme
        // throw IOException for the caller to handle.
        if (id == 0) {
            throw new IOException("no drawable for " + uri);
        }
        imageView.setImageResource(id);
    }
}
