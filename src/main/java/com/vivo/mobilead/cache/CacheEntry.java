/*
 * Holds one cached key, the time it was added and a flag that is set once it has been shown;
 * PageCache creates, flags and reads these entries.
 */
package com.vivo.mobilead.cache;

/**
 * 页面缓存项
 */
public class CacheEntry {

    private String key;

    private boolean used = false;

    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public boolean isUsed() {
        return used;
    }

}
