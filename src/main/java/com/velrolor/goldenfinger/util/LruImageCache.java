/*
 * Gives Volley's ImageLoader one in-memory bitmap cache keyed by request URL, measured in bytes
 * and evicting the least recently used entries.
 */
package com.velrolor.goldenfinger.util;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley ImageLoader 使用的内存图片缓存（全应用共用一个）
 */
public class LruImageCache implements ImageLoader.ImageCache {

    private static LruImageCache lruImageCache;

    private final LruCache<String, Bitmap> mMemoryCache;

    private LruImageCache() {
        // 使用可用内存的 1/8 作为缓存，以字节计
        int maxSize = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8);
        mMemoryCache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Counts each bitmap in bytes so entries and the limit use one unit; a 100x100
                // ARGB_8888 bitmap counts 40000.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    public static synchronized LruImageCache instance() {
        if (lruImageCache == null) {
            lruImageCache = new LruImageCache();
        }
        return lruImageCache;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return mMemoryCache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        mMemoryCache.put(url, bitmap);
    }
}
