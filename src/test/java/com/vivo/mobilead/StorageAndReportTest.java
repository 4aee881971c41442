/*
 * Exercises the SDK's crash handler, event reporting and settings against a local test server.
 * Before each test the prefs store and network receiver are reset and init runs. Reports go
 * through the network state manager; when the device is offline or the server is down, events are
 * kept in the event store. Kept events are sent later, either on a connectivity broadcast or on
 * reportPending, and are deleted once sent. The settings test reads defaults, then stores a
 * strategy JSON and reads its values back.
 */
package com.vivo.mobilead;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jj.gedouw.XorDecryptor;
import com.vivo.ad.CrashHandler;
import com.vivo.mobilead.manager.FPSetting;
import com.vivo.mobilead.manager.NetworkStateManager;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.prefs.PrefsStore;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.receiver.NetworkChangeReceiver;
import com.vivo.mobilead.storage.AdEvent;
import com.vivo.mobilead.storage.AdEventStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import adserver.AdServer;

import static com.vivo.mobilead.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Crash keeping, reporting with resend, and the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageAndReportTest {

    private static final String CRASH_KEY = XorDecryptor.decrypt("AhAMARUNHAREcQkOAA==", "ghodeyuk*8");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        server = AdServer.start(folder.getRoot());
        Constants.useTestServer(server.url());
        // Init also requests the strategy from this server, which
        // settingsHaveDefaultsAndKeepValues waits for.
        VivoAdManager.getInstance().init(app, "app");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void crashIsKeptHandedOnAndCleared() {
        AtomicReference<Throwable> handedOn = new AtomicReference<>();
        // The handler set before the crash handler's init is the one it must pass each crash on
        // to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.set(e));
        CrashHandler.getInstance().init(app);
        RuntimeException crash = new RuntimeException("kaput");

        // Calling the installed handler by hand runs the uncaught-exception path without ending
        // the test thread.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        // The very same Throwable reaches the earlier handler, and its message is kept under the
        // crash key.
        assertSame(crash, handedOn.get());
        assertTrue(PrefsStore.getInstance().getString(CRASH_KEY).contains("kaput"));
        PrefsStore.getInstance().clearCrashFlag();
        assertEquals("", PrefsStore.getInstance().getString(CRASH_KEY));
    }

    @Test
    public void reportSendsTheUrlWithItsMacros() throws Exception {
        Map<String, String> model = new LinkedHashMap<>();
        model.put("sdk", "35");
        model.put("id", "a b");
        model.put("empty", "");
        // With model values in map order, sdk fills __SDK__, id is added with its space encoded as
        // %20, and the empty value leaves nothing, giving /report?v=35&id=a%20b.
        String url = AdEvent.replaceMacros(Constants.reportUrl() + "?v=__SDK__", model);

        NetworkStateManager.getInstance().report(new AdEvent(url, "t"));

        await(() -> server.reports().contains("/report?v=35&id=a%20b"));
    }

    @Test
    public void offlineEventIsKeptAndResentWhenTheNetworkReturns() throws Exception {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo connected = cm.getActiveNetworkInfo();
        // With no active network, report keeps the event in the store instead of sending it.
        shadowOf(cm).setActiveNetworkInfo(null);

        NetworkStateManager.getInstance().report(new AdEvent(Constants.reportUrl() + "?e=offline", "t"));
        await(() -> AdEventStore.getInstance().getAllEvents().size() == 1);
        assertTrue(server.reports().isEmpty());
        List<NetworkChangeReceiver> receivers = receivers();
        // Keeping an offline event registers exactly one network change receiver.
        assertEquals(1, receivers.size());

        shadowOf(cm).setActiveNetworkInfo(connected);
        // Once the network is back, the broadcast makes the kept event go out, leave the store,
        // and the receiver be unregistered.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> server.reports().contains("/report?e=offline"));
        await(() -> AdEventStore.getInstance().getAllEvents().isEmpty());
        assertTrue(receivers().isEmpty());
    }

    @Test
    public void failedReportIsKeptForTheNextInit() throws Exception {
        // With the server down the send fails and the event stays in the store.
        server.stop();
        NetworkStateManager.getInstance().report(new AdEvent(Constants.reportUrl() + "?e=lost", "t"));
        await(() -> AdEventStore.getInstance().getAllEvents().size() == 1);

        server = AdServer.start(folder.getRoot());
        Constants.useTestServer(server.url());
        // A new server on a new URL; reportPending resends the kept event there, after which the
        // store is empty.
        NetworkStateManager.getInstance().reportPending();
        await(() -> server.reports().contains("/report?e=lost"));
        await(() -> AdEventStore.getInstance().getAllEvents().isEmpty());
    }

    @Test
    public void settingsHaveDefaultsAndKeepValues() throws Exception {
        FPSetting settings = FPSetting.getInstance();
        // Init stores the server's empty strategy.
        await(() -> settings.getNextQueryTimestamp() > 0);
        // With the empty strategy, banner refresh defaults to 30 s, and a missing video config key
        // returns the default passed in.
        assertEquals(30, settings.getBannerRefreshSeconds());
        assertEquals(80, settings.getVideoIntConfigValue("close", 80));
        // A stored strategy overrides both values (20 s and close 50), while keys absent from
        // videoConfig still fall back, as delay does to 5.
        settings.setStrategy("{\"bannerRefreshSeconds\":20,\"videoConfig\":{\"close\":50}}");
        assertEquals(20, settings.getBannerRefreshSeconds());
        assertEquals(50, settings.getVideoIntConfigValue("close", 80));
        assertEquals(5, settings.getVideoIntConfigValue("delay", 5));
        settings.setChannel("store-7");
        assertEquals("store-7", settings.getChannel());
        assertTrue(settings.isFirstOpen());
        settings.putFirstOpen(false);
        assertFalse(settings.isFirstOpen());
    }

    /**
     * Gathers the network change receivers registered with the application, as seen through
     * Robolectric's shadow.
     */
    private List<NetworkChangeReceiver> receivers() {
        List<NetworkChangeReceiver> found = new java.util.ArrayList<>();
        for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof NetworkChangeReceiver) {
                found.add((NetworkChangeReceiver) w.broadcastReceiver);
            }
        }
        return found;
    }
}
