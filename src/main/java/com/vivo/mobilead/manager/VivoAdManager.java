/*
 * Singleton entry point of the ad SDK. init stores the application context and app ID, then sets
 * up the helpers in order. It then asks for a strategy when none is stored or the stored one has
 * expired, uploads a saved crash message, flushes pending reports, and runs the config check,
 * permission report and identifier lookup on worker threads. getCtx hands the stored context to
 * other classes such as PrefsStore, so init has to run before those are used. The class is also
 * the listener for strategy requests, which it only logs.
 */
package com.vivo.mobilead.manager;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.jj.gedouw.XorDecryptor;
import com.vivo.ad.CrashHandler;
import com.vivo.apkcomment.ApkCommentReader;
import com.vivo.device.ContextHolder;
import com.vivo.device.NetworkUtils;
import com.vivo.mobilead.cache.PageCache;
import com.vivo.mobilead.listener.HotSplashListener;
import com.vivo.mobilead.marterial.MaterialHelper;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.model.StrategyModel;
import com.vivo.mobilead.net.RequestTaskUtil;
import com.vivo.mobilead.prefs.PrefsStore;
import com.vivo.mobilead.storage.AdEvent;
import com.vivo.mobilead.storage.AdEventStore;
import com.vivo.mobilead.util.DeviceInfo;
import com.vivo.mobilead.util.PermissionReporter;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.VOpenLog;
import com.vivo.mobilead.util.WorkerThread;
import com.vivo.mobilead.util.ids.IdentifierHelper;
import com.vivo.mobilead.util.permission.ConfigChecker;

import java.util.HashMap;
import java.util.Map;

public class VivoAdManager implements RequestTaskUtil.ADStrategyListener {

    /**
     * Application context, null until init runs; getCtx returns it as is.
     */
    private static Context mContext;
    private static final String TAG = XorDecryptor.decrypt("MQEZCyQdOApEWQANHQ==",
            "ghodeyuk*8");
    /**
     * Set by init and passed to the strategy request.
     */
    private String mVivoAppID;

    /**
     * 单列 懒加载
     */
    static class InstanceHolder {
        private static final VivoAdManager instance = new VivoAdManager();
    }

    private VivoAdManager() {
        // Empty Method
    }

    public static VivoAdManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Passes this as the listener, so the result comes back through onGet or onFail on whatever
     * thread the request uses.
     */
    private void doRequestStrategy(String appId) {
        WorkerThread.submitOnExecutor(new RequestTaskUtil.StrategyRequest(appId, this));
    }

    /**
     * Reads the OAID and VAID off the calling thread, and only when IdentifierHelper reports
     * support; any exception is logged so a failure never reaches init.
     */
    private void prepareIdentifications(final Context context) {
        WorkerThread.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Context applicationContext = context.getApplicationContext();
                    if (IdentifierHelper.isSupported(applicationContext)) {
                        FPSetting.getInstance().setOaid(IdentifierHelper.getOaid(applicationContext));
                        FPSetting.getInstance().setVaid(IdentifierHelper.getVaid(applicationContext));
                    }
                } catch (Exception e) {
                    VADLog.e(XorDecryptor.decrypt("MQEZCyQdOApEWQANHQ==", "ghodeyuk*8"),
                            XorDecryptor.decrypt("AA0bRAwdEAVeUQEBChZFHxQCRl0DUk8=",
                                    "ghodeyuk*8") + e.getMessage());
                }
            }
        });
    }
 
    /**
     * application must be non-null, since its context is read directly. Most steps below post work
     * to other threads, so init returns before those steps finish.
     */
    public void init(final Application application, String vivoAppID) {

        VOpenLog.w(TAG, XorDecryptor.decrypt("CBgKCkUKEQAKUQkBG0REWFQ=",
                "ghodeyuk*8"));
        // Set before any later step, because PrefsStore.getInstance, reached below, builds its
        // preferences through getCtx.
        mContext = application.getApplicationContext();
        mVivoAppID = vivoAppID;
        // 初始化 ContextHolder ,获取ctx环境;
        ContextHolder.init(mContext, XorDecryptor.decrypt("MQEZCyQdJi9hFg==",
                "ghodeyuk*8"));
        // 公共方法初始化device信息
        DeviceInfo.initInfo(mContext);
        readChannelInfo(application);
        MaterialHelper.from().init(application);
        // 注册页面生命周期回调
        PageCache.getInstance().registerLifecycle(application);
        AdEventStore.getInstance().init(application);
        CrashHandler.getInstance().init(application);

        // Example: with a stored strategy, a next query time of 1,000 and a current time of 2,000,
        // the stored strategy has expired, so shouldRequest is true; an empty stored strategy
        // always makes it true.
        boolean shouldRequest = TextUtils.isEmpty(FPSetting.getInstance().getStrategy()) ||
                FPSetting.getInstance().getNextQueryTimestamp() < System.currentTimeMillis();
        // 判断为ture和网络可连接是才重新请求策略更新数据。 shouldRequest ture === request & false === noRequest
        if (shouldRequest && !NetworkUtils.isDisconnected(mContext)) {
            doRequestStrategy(mVivoAppID);
        } else {
            VADLog.d(TAG, XorDecryptor.decrypt("CQdPCgAcEUteV0caChUQHAYfCksTGg4QAB4MS0RXEA==",
                    "ghodeyuk*8"));
        }

        // 获取存储crash信息，上传后台
        String crashMsg = PrefsStore.getInstance().getString(XorDecryptor.decrypt("AhAMARUNHAREcQkOAA==", "ghodeyuk*8"));
        if (!TextUtils.isEmpty(crashMsg)) {
            uploadCrash();
        }

        NetworkStateManager.getInstance().reportPending();
		
        // The config check and permission report run off the calling thread.
        WorkerThread.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                ConfigChecker.getInstance().check(application);
                reportWritePermission(application);
            }
        });

        // 准备媒体广告标识
        prepareIdentifications(application);
        VOpenLog.w(TAG, XorDecryptor.decrypt("NCwkRAwXHB8KXg4GBhcNWVRKCw==",
                "ghodeyuk*8"));

    }
	
    /**
     * Only 1 or 2 are accepted for zoomOutPercent; any other value is logged and nothing is
     * registered. The same listener is registered for activity callbacks and handed to
     * HotSplashManager after it is configured.
     */
    public void enableHotSplash(Application application, String slotId, int zoomOutPercent) {
        if (zoomOutPercent != 1
                && zoomOutPercent != 2) {
            VOpenLog.e(TAG, XorDecryptor.decrypt("AgYOBgkcPQReaxcEDhcNQ1UEWFECBhsFERAaBQpIBhoOCQQNEBkKTQkbGhQVFgcfT1xJRkFK", "ghodeyuk*8"));
            return;
        }
        HotSplashListener hotSplashListener = new HotSplashListener();
        application.registerActivityLifecycleCallbacks(hotSplashListener);

        HotSplashManager.getInstance().configure(slotId, zoomOutPercent);
        HotSplashManager.getInstance().setListener(hotSplashListener);
    }

    /**
     * Reads the APK comment on a worker thread; an empty comment leaves the stored channel
     * unchanged.
     */
    private void readChannelInfo(final Application application) {
        WorkerThread.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                String apkComment = ApkCommentReader.readApkComment(application);
                if (!TextUtils.isEmpty(apkComment)) {
                    FPSetting.getInstance().setChannel(apkComment);
                }
            }
        });
    }
   // 全局：获取ctx
    public Context getCtx() {
        if (mContext == null) {
            VADLog.d(TAG, XorDecryptor.decrypt("BAcBEAABAUtDS0cGGggJVVUGS1MCSBwRFxxVA0tLRwEBDRFG",
                    "ghodeyuk*8"));
        }

        return mContext;
    }

    public String getVivoAppID() {
        return mVivoAppID;
    }

    
   // 上报事件
    private void reportEvent(AdEvent event) {
        // Null events are dropped without a report.
        if (event != null) {
            NetworkStateManager.getInstance().report(event);
        }
    }

   // 非首次打开时上报权限状态，首次打开只清除首次标记
    private void reportWritePermission(Context context) {
        if (!FPSetting.getInstance().isFirstOpen()) {
            // 上报写权限
            boolean hasPermission = true;
            // Before API 23 the permission is treated as granted, since no runtime check exists
            // there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                hasPermission = context.
                        checkSelfPermission(XorDecryptor.decrypt("BgYLFgoQEUVaXRUFBhcWEBoFBG81ITshOjwtP29qKSkjOzYtOjlrfyI=", "ghodeyuk*8")) != PackageManager.PERMISSION_DENIED;
            }

            // Sends 1 when the permission is held and 0 otherwise.
            PermissionReporter.report(hasPermission ? 1 : 0);
        } else {
            FPSetting.getInstance().putFirstOpen(false);
        }
    }

    /**
     * 上报crash
     */
    private void uploadCrash() {
        VADLog.d(TAG, XorDecryptor.decrypt("FBwOFhFZABtmVwYMLBYECh1L",
                "ghodeyuk*8"));
        if (!NetworkUtils.isDisconnected(mContext)) {
            Map<String, String> model = new HashMap<>();
            model.put(XorDecryptor.decrypt("BA4dCwg=", "ghodeyuk*8"), XorDecryptor.decrypt("VFhf", "ghodeyuk*8"));
            model.put(XorDecryptor.decrypt("AhAMARUNHAREcQkOAA==", "ghodeyuk*8"),
                    PrefsStore.getInstance().getString(XorDecryptor.decrypt("AhAMARUNHAREcQkOAA==", "ghodeyuk*8")));
            model.put(XorDecryptor.decrypt("Bh4=", "ghodeyuk*8"),
                    Uri.encode(String.valueOf(Build.VERSION.SDK_INT)));
            model.put(XorDecryptor.decrypt("CgkEAQ==", "ghodeyuk*8"), Uri.encode(String.valueOf(Build.MANUFACTURER)));
            model.put(XorDecryptor.decrypt("BgYLFgoQESJO", "ghodeyuk*8"), Uri.encode(DeviceInfo.getAndroidId()));
            reportEvent(new AdEvent(AdEvent.replaceMacros(XorDecryptor.decrypt("DxwbFBZDWkRLXBQMBEoTEAMEBFsIBUEHCw==", "ghodeyuk*8"), model), XorDecryptor.decrypt("EQEZCw==", "ghodeyuk*8")));
            PrefsStore.getInstance().clearCrashFlag();
        }
    }
	
    /**
     * Only logs the result; nothing here stores the model.
     */
    @Override
    public void onGet(StrategyModel strategyModel) {
        VADLog.d(TAG, XorDecryptor.decrypt("CAYrBREYOQRLXDQdDAcAHBEOTg==", "ghodeyuk*8"));
    }

    @Override
    public void onFail(int errorCode, String msg) {
        VADLog.d(TAG, XorDecryptor.decrypt("CAYrBREYOQRLXCEJBggAHU8=",
                "ghodeyuk*8") + errorCode);
    }

    /**
     * Set by repairNavigationBar and read through isNeed(); this class makes no other use of it.
     */
    private boolean isNeed = false;
    public void repairNavigationBar(boolean isNeed) {
        this.isNeed = isNeed;
    }

    public boolean isNeed() {
        return this.isNeed;
    }

    /**
     * Only forwards the URL to Constants.
     */
    public void useTestServer(String serverUrl) {
        Constants.useTestServer(serverUrl);
    }
}
