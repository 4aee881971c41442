/*
 * Robolectric tests of the ad SDK's display paths: banner, interstitial, cold splash and hot
 * splash. Before each test, shared SDK state is reset, every stub ad file is served by a fresh
 * local AdServer, and the SDK is initialised against it; views are then driven through one plain
 * Activity. Listener callbacks append short names to heard, so event order can be compared as a
 * list, while the server's reports and requests lists show what the SDK sent.
 */
package com.vivo.ad;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vivo.ad.banner.BannerAdListener;
import com.vivo.ad.banner.BannerAdView;
import com.vivo.ad.banner.BannerView;
import com.vivo.ad.dialog.InterstitialAdController;
import com.vivo.ad.dialog.InterstitialListener;
import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashAdListener;
import com.vivo.ad.view.AdDownloadButton;
import com.vivo.ad.view.AdImageView;
import com.vivo.mobilead.SdkTestSupport;
import com.vivo.mobilead.banner.BannerAdParams;
import com.vivo.mobilead.cache.ScreenReceiver;
import com.vivo.mobilead.interstitial.InterstitialAdParams;
import com.vivo.mobilead.manager.FPSetting;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.splash.SplashAdParams;
import com.vivo.mobilead.splash.VivoSplashAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adserver.AdServer;

import static com.vivo.mobilead.SdkTestSupport.await;
import static com.vivo.mobilead.SdkTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdDisplayTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AdServer server;
    private ActivityController<Activity> controller;
    private Activity activity;
    /**
     * Synchronized because SDK callbacks may add to it from other threads while the test reads it.
     */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        // Singletons keep their state across tests in one JVM, so they are reset before each one.
        SdkTestSupport.resetSingletons();
        // Every stub file is copied, so banner-1, interstitial-1 and splash-1 have ads; tests that
        // need a failure delete a file or ask for a position that has none.
        for (File file : new File("stubs/ads").listFiles()) {
            Files.copy(file.toPath(), new File(folder.getRoot(), file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        server = AdServer.start(folder.getRoot());
        VivoAdManager.getInstance().useTestServer(server.url());
        VivoAdManager.getInstance().init(RuntimeEnvironment.getApplication(), "app");
        // The strategy that init asks for is stored before the test goes on, so it can't land in
        // a later test's settings.
        await(() -> FPSetting.getInstance().getNextQueryTimestamp() > 0);
        // A plain Activity is enough as host; each test attaches the ad views to it.
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void bannerShowsReportsRefreshesAndCloses() throws Exception {
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);
        BannerView banner = new BannerView(activity, new BannerAdParams.Builder("banner-1").build(), bannerListener());
        frame.addView(banner);
        await(() -> heard.contains("show"));
        // By the time show is heard, the list must be exactly ready then show, with nothing else.
        assertEquals(List.of("ready", "show"), heard);
        TextView title = find(banner, TextView.class, "Sample G");
        assertEquals(View.VISIBLE, title.getVisibility());
        // The SDK sends a load tracking hit and a show event to the server; both arrive some time
        // later, hence the polling.
        await(() -> server.reports().stream().anyMatch(r -> r.startsWith("/track?e=loaded")));
        await(() -> server.reports().stream().anyMatch(r -> r.contains("event=show")));

        // Clicking the download button is heard as click and starts an activity whose data is the
        // APK URL from the stub ad.
        find(banner, AdDownloadButton.class, null).performClick();
        assertTrue(heard.contains("click"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://ads.example/download/samplegame.apk", opened.getDataString());
        // Once the downloaded app is installed, a popup names it, and its receiver goes away.
        Application app = RuntimeEnvironment.getApplication();
        // A package with the ad's package name and the label Sample Game is installed on the
        // shadow package manager; that label is what the popup text shows.
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = "com.example.samplegame";
        info.nonLocalizedLabel = "Sample Game";
        PackageInfo installed = new PackageInfo();
        installed.packageName = info.packageName;
        installed.applicationInfo = info;
        shadowOf(app.getPackageManager()).installPackage(installed);
        // The broadcast is sent only once exactly one ScreenReceiver is registered, so it cannot
        // be missed.
        await(() -> screenReceivers(app) == 1);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.samplegame")));
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Sample Game is installed",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        await(() -> screenReceivers(app) == 0);
        await(() -> server.reports().stream().anyMatch(r -> r.contains("event=click")));
        // Shown once, however many frames were drawn.
        assertEquals(1, server.reports().stream().filter(r -> r.contains("event=show")).count());

        // The refresh timer asks for the next ad while the banner is seen.
        long requests = adRequests();
        // 31 seconds of main-looper time fires the refresh timer; the request reaches the server
        // later, so the count is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        await(() -> adRequests() > requests);

        // The close area is the first child after the image: it stops the banner for good.
        ViewGroup container = (ViewGroup) banner.getChildAt(0);
        // The close click is heard at once, while its report reaches the server afterwards.
        container.getChildAt(1).performClick();
        assertTrue(heard.contains("close"));
        await(() -> server.reports().stream().anyMatch(r -> r.contains("event=close")));
        // After close, 61 seconds of looper time and 200 ms of real time pass with the ad request
        // count unchanged, so the refresh timer has stopped rather than been delayed.
        long afterClose = adRequests();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        Thread.sleep(200);
        assertEquals(afterClose, adRequests());
    }

    @Test
    public void destroyingABannerLeavesTheHostsOtherViewsAndBanners() throws Exception {
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);
        View neighbour = new View(activity);
        frame.addView(neighbour);
        BannerView other = new BannerView(activity, new BannerAdParams.Builder("banner-1").build(), bannerListener());
        frame.addView(other);
        BannerAdView banner = new BannerAdView(activity, new BannerAdParams.Builder("banner-1").build(), bannerListener());
        frame.addView(banner.getView());
        // Both banners must have shown before one is destroyed, so show is counted twice in heard.
        await(() -> heard.stream().filter("show"::equals).count() == 2);

        // destroy removes only this banner's view: the frame keeps its two other children, in
        // their original order.
        banner.destroy();
        assertEquals(2, frame.getChildCount());
        assertEquals(List.of(neighbour, other), List.of(frame.getChildAt(0), frame.getChildAt(1)));
        // The other banner still asks for its next ad.
        long requests = adRequests();
        // The remaining banner's refresh timer still runs after the destroy.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        await(() -> adRequests() > requests);
    }

    @Test
    public void failedRefreshIsHeardOnceAndRetried() throws Exception {
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);
        frame.addView(new BannerView(activity, new BannerAdParams.Builder("banner-1").build(), bannerListener()));
        await(() -> heard.contains("show"));
        // Deleting the stub file makes the next request for banner-1 fail.
        assertTrue(new File(folder.getRoot(), "banner-1.json").delete());

        long requests = adRequests();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // With n requests before the wait, the failing refresh makes n+1 and is heard as failed
        // just once; the next 31 seconds make n+2, one retry per timer period rather than a burst.
        await(() -> heard.contains("failed"));
        assertEquals(1, heard.stream().filter("failed"::equals).count());
        await(() -> adRequests() == requests + 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        await(() -> adRequests() == requests + 2);
    }

    @Test
    public void interstitialLoadsShowsOnceAndCloses() throws Exception {
        // Calling show before load does nothing, so no dialog exists yet.
        InterstitialAdController ad = new InterstitialAdController(activity, new InterstitialAdParams("interstitial-1"), interstitialListener());
        // Nothing loaded yet: nothing is shown.
        ad.show();
        assertNull(ShadowDialog.getLatestDialog());

        ad.load();
        await(() -> heard.contains("ready"));
        ad.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        await(() -> heard.contains("show"));
        assertEquals(List.of("ready", "exposure", "show"), heard);
        assertShowSizeMatchesThirdParty();
        // A second show while the dialog is up reuses it, and getLatestDialog still returns the
        // same object.
        ad.show();
        assertSame(dialog, ShadowDialog.getLatestDialog());

        // The ad image opens the interstitial landing page; the × text control closes the dialog,
        // and idle runs the close so its callback is heard.
        find(dialog.getWindow().getDecorView(), AdImageView.class, null).performClick();
        assertEquals("https://ads.example/landing/interstitial", shadowOf(activity).getNextStartedActivity().getDataString());
        find(dialog.getWindow().getDecorView(), TextView.class, "\u00d7").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("ready", "exposure", "show", "click", "close"), heard);
        // The close report must carry closeType=6 for this close control.
        await(() -> server.reports().stream().anyMatch(r -> r.contains("event=close") && r.contains("closeType=6")));
    }

    @Test
    public void splashPresentsAndIsSkipped() throws Exception {
        // Title and description come from the params; the description text is what the test later
        // looks for in the content view.
        VivoSplashAd splash = new VivoSplashAd(activity, splashListener(),
                new SplashAdParams.Builder("splash-1").setAppTitle("Game").setAppDesc("Have fun").setFetchTimeout(3000).build());
        splash.loadAd();
        await(() -> heard.contains("present"));
        assertShowSizeMatchesThirdParty();
        // The splash adds its views under the activity's content view, so searches start there.
        View content = activity.findViewById(android.R.id.content);
        assertNotNull(find(content, TextView.class, "Have fun"));
        find(content, AdImageView.class, null).performClick();
        assertEquals("https://ads.example/landing/splash", shadowOf(activity).getNextStartedActivity().getDataString());
        // Skip dismisses the splash and removes its views: heard ends with dismissed, and the
        // description is gone.
        find(content, TextView.class, "Skip").performClick();
        assertEquals(List.of("present", "clicked", "dismissed"), heard);
        assertNull(find(content, TextView.class, "Have fun"));
    }

    @Test
    public void splashEndsByItselfOrTellsNoAd() throws Exception {
        new VivoSplashAd(activity, splashListener(), new SplashAdParams.Builder("splash-1").build()).loadAd();
        await(() -> heard.contains("present"));
        // The skip control counts down a second at a time.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(List.of("present", "dismissed"), heard);

        heard.clear();
        // The position none has no stub file, so the load ends in onNoAD with code 101 and present
        // is never heard.
        new VivoSplashAd(activity, splashListener(), new SplashAdParams.Builder("none").build()).loadAd();
        await(() -> !heard.isEmpty());
        assertEquals(List.of("noad 101"), heard);

        // Nothing in time: the fetch timeout tells no ad, and a late answer is dropped.
        heard.clear();
        // With a 1 ms fetch timeout, 5 ms of looper time passes it; the 500 ms real sleep lets the
        // server's answer arrive, and heard must still hold only the timeout's code 102.
        new VivoSplashAd(activity, splashListener(), new SplashAdParams.Builder("splash-1").setFetchTimeout(1).build()).loadAd();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        Thread.sleep(500);
        await(() -> true);
        assertEquals(List.of("noad 102"), heard);
    }

    @Test
    public void hotSplashShowsWhenTheAppComesBack() throws Exception {
        // With 3 passed, going to the background and back shows no splash; the sleep and await
        // give a late splash time to appear, so the null check means none came.
        VivoAdManager.getInstance().enableHotSplash(RuntimeEnvironment.getApplication(), "splash-1", 3);
        ActivityController<Activity> refused = Robolectric.buildActivity(Activity.class).setup();
        refused.pause().stop();
        refused.start().resume();
        Thread.sleep(300);
        await(() -> true);
        assertNull(find(refused.get().findViewById(android.R.id.content), TextView.class, "Skip"));

        // Passing 1 instead, the same background and return shows a splash with its Skip control.
        VivoAdManager.getInstance().enableHotSplash(RuntimeEnvironment.getApplication(), "splash-1", 1);
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        game.pause().stop();
        game.start().resume();
        await(() -> find(game.get().findViewById(android.R.id.content), TextView.class, "Skip") != null);
    }

    /** The show report's size is the splash's or dialog's own, and the same in the third-party call. */
    private void assertShowSizeMatchesThirdParty() throws Exception {
        // Waits for the third-party report, then compares the first show report's w and h, both
        // positive, with its show_w and show_h.
        await(() -> server.reports().stream().anyMatch(r -> r.contains("show_w=")));
        Uri show = Uri.parse(server.reports().stream().filter(r -> r.contains("event=show")).findFirst().get());
        Uri thirdParty = Uri.parse(server.reports().stream().filter(r -> r.contains("show_w=")).findFirst().get());
        assertTrue(Integer.parseInt(show.getQueryParameter("w")) > 0 && Integer.parseInt(show.getQueryParameter("h")) > 0);
        assertEquals(show.getQueryParameter("w"), thirdParty.getQueryParameter("show_w"));
        assertEquals(show.getQueryParameter("h"), thirdParty.getQueryParameter("show_h"));
    }

    private static long screenReceivers(Application app) {
        // Counts ScreenReceiver instances among the application's registered receivers.
        return shadowOf(app).getRegisteredReceivers().stream().filter(r -> r.broadcastReceiver instanceof ScreenReceiver).count();
    }

    private long adRequests() {
        // Ad fetches are the server requests whose path starts with /ad?; the count covers
        // everything since this test's server started.
        return server.requests().stream().filter(r -> r.startsWith("/ad?")).count();
    }

    /**
     * Each callback appends a fixed name to heard, which gives the ordered event lists the tests
     * compare.
     */
    private BannerAdListener bannerListener() {
        return new BannerAdListener() {
            public void onAdReady() { heard.add("ready"); }
            public void onAdShow() { heard.add("show"); }
            public void onAdClick() { heard.add("click"); }
            public void onAdClose() { heard.add("close"); }
            public void onAdFailed(AdError adError) { heard.add("failed"); }
        };
    }

    private InterstitialListener interstitialListener() {
        return new InterstitialListener() {
            public void onAdReady() { heard.add("ready"); }
            public void onAdShow() { heard.add("show"); }
            public void onAdExposure() { heard.add("exposure"); }
            public void onAdClick() { heard.add("click"); }
            public void onAdClose() { heard.add("close"); }
            public void onAdFailed(AdError adError) { heard.add("failed"); }
        };
    }

    private SplashAdListener splashListener() {
        return new SplashAdListener() {
            public void onADPresent() { heard.add("present"); }
            public void onADClicked() { heard.add("clicked"); }
            public void onADDismissed() { heard.add("dismissed"); }
            // The no-ad entry carries the error code, so 101 and 102 can be told apart.
            public void onNoAD(AdError error) { heard.add("noad " + error.getErrorCode()); }
        };
    }
}
