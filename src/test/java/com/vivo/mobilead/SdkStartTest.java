/*
 * Starts the SDK against a local test server that serves a strategy file from a temporary folder.
 * The tests then check what init keeps and sends: the context and app id, the strategy's values,
 * the next query time, and the upload of a crash text kept in the prefs store. Singletons are
 * reset before each test so every init starts fresh, and the server is stopped after each one.
 */
package com.vivo.mobilead;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.jj.gedouw.XorDecryptor;
import com.vivo.mobilead.manager.FPSetting;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.prefs.PrefsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import adserver.AdServer;

import static com.vivo.mobilead.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {

    /**
     * Prefs key under which the SDK keeps the last crash text, read and written below through
     * PrefsStore.
     */
    private static final String CRASH_KEY = XorDecryptor.decrypt("AhAMARUNHAREcQkOAA==", "ghodeyuk*8");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AdServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        // The server answers the strategy request with this file: next query in 600 s and a banner
        // refresh every 45 s.
        Files.write(new File(folder.getRoot(), "strategy.json").toPath(),
                "{\"nextQuerySeconds\":600,\"bannerRefreshSeconds\":45}".getBytes());
        server = AdServer.start(folder.getRoot());
        VivoAdManager.getInstance().useTestServer(server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initRequestsStrategyAndUploadsStoredCrash() throws Exception {
        VivoAdManager.getInstance().init(app, "app-1");
        assertSame(app, VivoAdManager.getInstance().getCtx());
        assertEquals("app-1", VivoAdManager.getInstance().getVivoAppID());
        // The strategy is stored asynchronously, so await runs the main looper until the next
        // query time is set.
        await(() -> FPSetting.getInstance().getNextQueryTimestamp() > 0);
        assertEquals(45, FPSetting.getInstance().getBannerRefreshSeconds());
        assertTrue(server.requests().contains("/strategy?appId=app-1"));
        long next = FPSetting.getInstance().getNextQueryTimestamp() - System.currentTimeMillis();
        // The next query lies 600 s after the response minus the time since, so 590 000 to 600 000
        // ms allows up to 10 s of delay.
        assertTrue(next > 590_000 && next <= 600_000);

        // A crash kept since the last run is uploaded by the next init.
        PrefsStore.getInstance().putString(CRASH_KEY, "java.lang.IllegalStateException: boom");
        VivoAdManager.getInstance().init(app, "app-1");
        await(() -> server.reports().stream().anyMatch(r -> r.contains("boom")));
        // The strategy is fresh, so the second init asks for none. Only this app's requests count:
        // one that an earlier test class left running may reach this server too.
        assertEquals(1, server.requests().stream().filter(r -> r.equals("/strategy?appId=app-1")).count());
        // Once handed on, the crash is no longer kept: a further init uploads nothing.
        assertEquals("", PrefsStore.getInstance().getString(CRASH_KEY));
        VivoAdManager.getInstance().init(app, "app-1");
        // The sleep and one await that is already true give background work time and run the
        // looper once, so any second upload would have reached the server before the count.
        Thread.sleep(300);
        await(() -> true);
        assertEquals(1, server.reports().stream().filter(r -> r.contains("boom")).count());
    }

    @Test
    public void failedStrategyRequestStoresNothing() throws Exception {
        // With the server stopped the strategy request fails, and after waiting neither a strategy
        // nor a next query time may be stored.
        server.stop();
        VivoAdManager.getInstance().init(app, "app-2");
        Thread.sleep(500);
        await(() -> true);
        assertEquals("", FPSetting.getInstance().getStrategy());
        assertEquals(0, FPSetting.getInstance().getNextQueryTimestamp());
    }

    @Test
    public void navigationBarFlagIsKept() {
        // The flag passed in is what isNeed reads back.
        VivoAdManager.getInstance().repairNavigationBar(true);
        assertTrue(VivoAdManager.getInstance().isNeed());
    }
}
