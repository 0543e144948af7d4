/*
 * Keeps one LruCache of bitmaps for the whole process, which getInstance creates on its first
 * call. Bitmaps go in through addBitmapToMemoryCache. Once the summed sizes reported by sizeOf
 * pass the limit, LruCache drops the least recently used entries.
 */
package com.lanvedex.mapviewer.handler;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of bitmaps by key, sized to an eighth of the heap and counted in kilobytes.
 */
public class LRUCacheHandler {

    private static LRUCacheHandler mInstance = null;
    private final LruCache<String, Bitmap> mMemoryCache;

    private LRUCacheHandler() {
        // The limit must be in the same unit as sizeOf, kilobytes. For example, a 256 MB heap
        // limit gives 262144 KB / 8 = 32768 KB.
        int cacheSizeKB = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        mMemoryCache = new LruCache<String, Bitmap>(cacheSizeKB) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Integer division drops the remainder, so a bitmap under 1 KB counts as 0 toward
                // the limit.
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public static LRUCacheHandler getInstance() {
        if (mInstance == null) {
            mInstance = new LRUCacheHandler();
        }
        return mInstance;
    }

    /**
     * Keeps the first bitmap stored under a key; null keys or bitmaps are not stored.
     */
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // LruCache.get also marks an existing entry as recently used, so re-adding a key keeps
        // that entry from being evicted soon.
        if (key != null && bitmap != null && mMemoryCache.get(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }
}
