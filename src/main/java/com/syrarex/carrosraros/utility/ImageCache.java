/*
 * Keeps one in-memory LRU cache of Bitmaps keyed by string, created lazily by the synchronized
 * getInstance.
 */
package com.syrarex.carrosraros.utility;

import android.graphics.Bitmap;
import android.util.LruCache;

public class ImageCache {
    private static ImageCache mInstance = null;
    private LruCache<String, Bitmap> mMemoryCache;

    private ImageCache() {
        // Sizes are in kilobytes: a 256 MB heap gives 262144 KB, so the cache holds up to 32768 KB
        // of bitmap bytes.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 8;
        this.mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Must use the same KB unit as cacheSize, or eviction would trigger at the wrong
                // total.
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public synchronized static ImageCache getInstance() {
        if (mInstance == null) {
            mInstance = new ImageCache();
        }
        return mInstance;
    }

    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // An existing entry is kept, not replaced; the lookup also marks it recently used.
        if (getBitmapFromMemCache(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }
}
