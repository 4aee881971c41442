package com.vivo.mobilead.marterial;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Keeps the ads' downloaded images in memory, by the URL they came from.
 */
public class MaterialHelper {

    private static final MaterialHelper INSTANCE = new MaterialHelper();

    private LruCache<String, Bitmap> cache;

    public static MaterialHelper from() {
        return INSTANCE;
    }

    /**
     * Sizes the cache to an eighth of the memory the app may use.
     */
    public synchronized void init(Context context) {
        // A second init keeps the first cache and its contents.
        if (cache == null) {
            // Example: 256 MB of max memory gives 262144 KB / 8 = 32768 KB.
            int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
            cache = new LruCache<String, Bitmap>(maxKb) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // In KB, the same unit as maxKb, so the limit holds.
                    return value.getByteCount() / 1024;
                }
            };
        }
    }

    public void putBitmap(String url, Bitmap bitmap) {
        // init must run first; cache is null until then.
        cache.put(url, bitmap);
    }

    public Bitmap getBitmap(String url) {
        // Null before init or for a null URL, as well as on a miss.
        return cache == null || url == null ? null : cache.get(url);
    }
}
