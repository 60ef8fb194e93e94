/*
 * Downloads bytes on two pool threads, caches them per URL, and decodes on the main thread only
 * when a view is given.
 */
package com.squareup.picasso;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the image loader: b() the shared loader, a(flag) turns logging on, a(url) a
 * request that c() downloads into the memory cache or a(view) shows, decoded on the main thread.
 */
public class u {

    private static u instance;
    /**
     * Unlike Picasso's bounded bitmap cache, these raw bytes are never evicted.
     */
    private final Map<String, byte[]> cache = new ConcurrentHashMap<String, byte[]>();
    private final ExecutorService downloads = Executors.newFixedThreadPool(2);
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean logging;

    public static synchronized u b() {
        if (instance == null)
            instance = new u();
        return instance;
    }

    public void a(boolean logging) {
        this.logging = logging;
    }

    public a_2 a(String url) {
        return new a_2(url);
    }

    private byte[] load(String url) throws IOException {
        byte[] bytes = cache.get(url);
        if (bytes == null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = new URL(url).openStream()) {
                in.transferTo(out);
            }
            bytes = out.toByteArray();
            cache.put(url, bytes);
            if (logging)
                Log.d("Picasso", "downloaded " + url + " (" + bytes.length + " bytes)");
        }
        return bytes;
    }

    public class a_2 {

        private final String url;

        a_2(String url) {
            this.url = url;
        }

        /** Downloads into the cache. */
        public void c() {
            a((ImageView) null);
        }

        /**
         * No earlier request for the same view is cancelled, unlike Picasso.
         */
        public void a(final ImageView view) {
            downloads.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        final byte[] bytes = load(url);
                        if (view != null)
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    view.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                                }
                            });
                    } catch (IOException e) {
                        Log.w("Picasso", "cannot load " + url + ": " + e);
                    }
                }
            });
        }
    }
}
