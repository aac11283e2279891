/*
 * Lazily builds one Volley ImageLoader on the application context and returns that same loader
 * afterwards. The loader is backed by an in-memory bitmap cache keyed by URL.
 */
package com.briveto.lhjy.main;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * Volley 图片加载
 */
public class InitVolley {
    private static InitVolley instance;
    private ImageLoader imageLoader;

    public static InitVolley getInstance() {
        if (instance == null) {
            instance = new InitVolley();
        }
        return instance;
    }

    public ImageLoader getImageLoader() {
        if (imageLoader == null) {
            RequestQueue queue = Volley.newRequestQueue(App.getInstance().getApplicationContext());
            // Capacity is an eighth of the heap limit in bytes, matching sizeOf; for example, a
            // 268435456-byte limit gives 33554432 bytes of bitmaps.
            final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
                    (int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // Entries are weighed by their pixel byte count, so eviction follows memory
                    // used rather than image count.
                    return value.getByteCount();
                }
            };
            imageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return imageLoader;
    }
}
