/*
 * Keeps an insertion-ordered map of keys and shows a popup for a shown key when an activity is in
 * front. The map is only touched inside runnables posted to one background HandlerThread, so
 * addEntry and markShown never race on it. The lifecycle callbacks record the current resumed
 * activity. That activity supplies the application context for the broadcast receiver and hosts
 * the PageReporter popup, which reportApp posts to the main thread. registerLifecycle must run
 * first, because registerScreenReceiver, reportApp and unregisterScreenReceiver do nothing while
 * no activity has been resumed.
 */
package com.vivo.mobilead.cache;

import android.app.Activity;
import android.app.Application;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.jj.gedouw.XorDecryptor;
import com.vivo.mobilead.util.PageReporter;
import com.vivo.mobilead.util.VADLog;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 页面缓存器
 */
public class PageCache {

    private static final String TAG = "PageCache";

    // 创建handler
    private Handler mainHandler;

    // 创建后台循环线程
    private HandlerThread workerThread;

    // 创建后台handler
    private Handler workerHandler;

    /**
     * Kept so that unregisterScreenReceiver can pass back the same instance that was registered.
     */
    private ScreenReceiver receiver;

    private PageReporter pageReporter;

    /**
     * Works as a 0/1 flag: it is only incremented when it is 0 and only decremented when it is
     * above 0, so the receiver is registered at most once at a time.
     */
    private AtomicInteger receiverCount = new AtomicInteger(0);

    /**
     * Last resumed activity, or null once that activity is destroyed; it is set on the main thread
     * and read on the worker thread.
     */
    private Activity activity;
    // 上次弹出时间
    private long lastPopupTime = 0;
    // 效验时间周期，默认是5分钟
    private long timeoutMillis = 5 * 60 * 1000;
    // 是否开启服务
    private boolean enabled = true;

    /**
     * True from onActivityResumed until onActivityPaused; markShown reads it to show popups only
     * while an activity is in front.
     */
    private boolean resumed;

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            // Empty Method
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Empty Method
        }

        @Override
        public void onActivityResumed(Activity activity) {
            resumed = true;
            PageCache.this.activity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Pausing clears only the flag; the activity stays referenced until it is destroyed.
            resumed = false;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Empty Method
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            // Empty Method
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // A destroyed activity is not kept, nor used to host a popup.
            if (PageCache.this.activity == activity) {
                PageCache.this.activity = null;
            }
        }
    };

    /**
     * Insertion order makes the scan in markShown reach the oldest used entry first.
     */
    private LinkedHashMap<String, CacheEntry> entries = new LinkedHashMap<>();

    /**
     * The worker thread starts once for the singleton, and its looper backs workerHandler for
     * every later post.
     */
    private PageCache() {
        workerThread = new HandlerThread(XorDecryptor.decrypt("DgYcEAQVGT9FWRQc", "ghodeyuk*8"));
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * The holder class defers building the PageCache, and starting its thread, until the first
     * getInstance call.
     */
    static class SingletonHolder {
        private static final PageCache instance = new PageCache();
    }

    public static PageCache getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Treats the key as a package name and returns its label, or "" when no such package is
     * installed; reportApp skips the popup on "".
     */
    private String getAppLabel(String packageName) {
        String appName = "";
        PackageManager packageManager = activity.getApplicationContext().getPackageManager();
        // 通过包名PackageName，如果程序不存在会抛出异常
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            // 通过ApplicationInfo获取到包名的名字
            if (applicationInfo != null) {
                appName = packageManager.getApplicationLabel(applicationInfo).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        return appName;
    }

    /**
     * Empty keys are ignored; this is only called from the worker-thread scan in markShown.
     */
    private void removeEntry(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        entries.remove(key);
    }

    private boolean isResumed() {
        return resumed;
    }

    /**
     * Negative values are ignored; 0 lets any positive time since the last popup pass the check.
     */
    public void setTimeout(long timeoutMillis) {
        if (timeoutMillis < 0) {
            return;
        }
        this.timeoutMillis = timeoutMillis;
    }

    public void registerLifecycle(Application application) {
        if (application == null) {
            return;
        }
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Empty or unknown keys do nothing; a known entry is flagged used even when no popup follows.
     */
    public void markShown(final String key) {
        // 在后台线程处理
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(key)) {
                    return;
                }
                // 当缓存中存在时就记录有效数据key
                CacheEntry cacheEntry = entries.get(key);
                if (cacheEntry == null) {
                    return;
                }
                cacheEntry.setUsed(true);
                // 判断是否超过校验周期
                boolean shouldReport = (System.currentTimeMillis() - lastPopupTime) > timeoutMillis;
                // 当判断时间差过了就上报
                if (isResumed() && shouldReport) {
                    try {
                        // Each pass rescans from the oldest entry. It ends after one report, or
                        // after a pass that finds no used entry. A used entry older than 10
                        // minutes is dropped and the scan restarts. Example: A (used, 15 min), B
                        // (unused), C (used, 2 min). Pass one removes A. Pass two skips B, removes
                        // C and reports it.
                        while (true) {
                            boolean done = true;
                            for (Iterator<Map.Entry<String, CacheEntry>> iterator = entries.entrySet().iterator(); iterator.hasNext(); ) {
                                Map.Entry<String, CacheEntry> next = iterator.next();
                                CacheEntry entry = next.getValue();
                                // 如果无效就跳过本次循环在取
                                if (!entry.isUsed()) {
                                    continue;
                                }
                                String reportKey = next.getKey();
                                // The entry is removed through the map rather than the iterator,
                                // so every branch after this line breaks out of the for loop at
                                // once and never advances the stale iterator.
                                removeEntry(reportKey);
                                long entryTime = System.currentTimeMillis() - entry.getTimestamp();
                                // 只上报10分钟内的缓存
                                if (entryTime <= 10 * 60 * 1000) {
                                    lastPopupTime = System.currentTimeMillis();
                                    reportApp(reportKey);
                                    break;
                                }
                                // 缓存已改变，重新遍历
                                done = false;
                                break;
                            }
                            if (done) {
                                break;
                            }
                        }
                    } catch (Exception e) {
                        // A failure inside the scan is logged and swallowed, so the empty-map
                        // check below still runs.
                        VADLog.e(TAG, XorDecryptor.decrypt("LgYcEAQVGT9FWRQcTxcNFgJLTFkOBAoAX1k=", "ghodeyuk*8") + e.getMessage());
                    }
                    // Once no entries remain, the receiver is removed; this check runs only when a
                    // report was attempted.
                    if (entries.size() == 0) {
                        unregisterScreenReceiver();
                    }
                }
            }
        });
    }

    /**
     * Affects only addEntry and registerScreenReceiver; markShown and reportApp ignore it.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }



   // 注册广播
    public void registerScreenReceiver() {
        if (!enabled) {
            return;
        }
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (activity == null) {
                    return;
                }
                // 注册一次的广播
                if (receiverCount.get() == 0) {
                    receiverCount.incrementAndGet();
                    // The receiver listens for one action limited to one data scheme.
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(XorDecryptor.decrypt("BgYLFgoQEUVDVhMNARBLGBYfQ1cJRj8lJjI0LG9nJiwrISE=", "ghodeyuk*8"));
                    filter.addDataScheme(XorDecryptor.decrypt("FwkMDwQeEA==", "ghodeyuk*8"));
                    receiver = new ScreenReceiver();
                    // Registered on the application context, so it outlives the activity that
                    // supplied that context.
                    activity.getApplicationContext().registerReceiver(receiver, filter);
                }
            }
        });
    }

    /**
     * Returns at once without an activity; otherwise the popup is built on the main thread, and
     * any earlier popup from this class is dismissed first so only one is shown.
     */
    public void reportApp(final String key) {
        if (activity == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String appName = getAppLabel(key);
                if (TextUtils.isEmpty(appName)) {
                    return;
                }
                if (pageReporter != null) {
                    pageReporter.dismiss();
                }
                pageReporter = new PageReporter(activity);
                pageReporter.show(key, appName);
            }
        });
    }

    /**
     * Runs on the caller's thread; a call when nothing is registered is a no-op.
     */
    public void unregisterScreenReceiver() {
        if (activity == null) {
            return;
        }
        if (receiverCount.get() > 0) {
            receiverCount.decrementAndGet();
            activity.getApplicationContext().unregisterReceiver(receiver);
        }
    }

    /**
     * A duplicate key keeps its first timestamp and used flag, so re-adding a key does not restart
     * its 10-minute window.
     */
    public void addEntry(final String key) {
        if (!enabled) {
            return;
        }
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(key)) {
                    return;
                }
                CacheEntry cacheEntry = entries.get(key);
                if (cacheEntry == null) {
                    cacheEntry = new CacheEntry();
                    cacheEntry.setKey(key);
                    cacheEntry.setTimestamp(System.currentTimeMillis());
                    cacheEntry.setUsed(false);
                    entries.put(key, cacheEntry);
                }
            }
        });
    }

}
