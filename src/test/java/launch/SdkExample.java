package launch;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vivo.ad.banner.BannerAdListener;
import com.vivo.ad.banner.BannerView;
import com.vivo.ad.dialog.InterstitialAdController;
import com.vivo.ad.dialog.InterstitialListener;
import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashAdListener;
import com.vivo.mobilead.banner.BannerAdParams;
import com.vivo.mobilead.interstitial.InterstitialAdParams;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.splash.SplashAdParams;
import com.vivo.mobilead.splash.VivoSplashAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adserver.AdServer;

import static launch.LaunchSupport.save;
import static launch.LaunchSupport.step;
import static launch.LaunchSupport.waitFor;

/**
 * The SDK example, not a test: a plain Activity that shows a banner, an interstitial and a splash
 * ad from the ad SDK, fed by the stand-in ad server with the ads of -Dads=DIR (default
 * stubs/ads). It prints each listener call and saves each screen to target/screens/.
 *
 *     mvn -B test -Dtest=SdkExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SdkExample {

    private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());

    private void hear(String call) {
        heard.add(call);
        step("listener: " + call);
    }

    @Test
    public void run() throws Exception {
        AdServer server = AdServer.start(new File(System.getProperty("ads", "stubs/ads")));
        step("ad server on " + server.url());
        Application app = RuntimeEnvironment.getApplication();
        VivoAdManager.getInstance().useTestServer(server.url());
        VivoAdManager.getInstance().init(app, "example-app");
        step("VivoAdManager.init done");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        TextView label = new TextView(activity);
        label.setText("SDK example");
        label.setTextSize(24);
        root.addView(label, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        activity.setContentView(root);

        root.addView(new BannerView(activity, new BannerAdParams.Builder("banner-1").build(), new BannerAdListener() {
            public void onAdReady() { hear("banner onAdReady"); }
            public void onAdShow() { hear("banner onAdShow"); }
            public void onAdClick() { hear("banner onAdClick"); }
            public void onAdClose() { hear("banner onAdClose"); }
            public void onAdFailed(AdError adError) { hear("banner onAdFailed " + adError); }
        }), new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        waitFor(() -> heard.contains("banner onAdShow") || heard.stream().anyMatch(h -> h.startsWith("banner onAdFailed")));
        save(activity.getWindow().getDecorView(), "example-banner");

        InterstitialAdController interstitial = new InterstitialAdController(activity, new InterstitialAdParams("interstitial-1"),
                new InterstitialListener() {
                    public void onAdReady() { hear("interstitial onAdReady"); }
                    public void onAdShow() { hear("interstitial onAdShow"); }
                    public void onAdExposure() { hear("interstitial onAdExposure"); }
                    public void onAdClick() { hear("interstitial onAdClick"); }
                    public void onAdClose() { hear("interstitial onAdClose"); }
                    public void onAdFailed(AdError adError) { hear("interstitial onAdFailed " + adError); }
                });
        interstitial.load();
        if (waitFor(() -> heard.contains("interstitial onAdReady"))) {
            interstitial.show();
            waitFor(() -> heard.contains("interstitial onAdShow"));
            Dialog dialog = ShadowDialog.getLatestDialog();
            save(dialog.getWindow().getDecorView(), "example-interstitial");
            dialog.dismiss();
            waitFor(() -> heard.contains("interstitial onAdClose"));
        }

        new VivoSplashAd(activity, new SplashAdListener() {
            public void onADPresent() { hear("splash onADPresent"); }
            public void onADClicked() { hear("splash onADClicked"); }
            public void onADDismissed() { hear("splash onADDismissed"); }
            public void onNoAD(AdError error) { hear("splash onNoAD " + error); }
        }, new SplashAdParams.Builder("splash-1").setAppTitle("SDK example").setAppDesc("A splash ad").build()).loadAd();
        if (waitFor(() -> heard.contains("splash onADPresent"))) {
            save(activity.getWindow().getDecorView(), "example-splash");
            waitFor(() -> heard.contains("splash onADDismissed"));
        }
        waitFor(() -> false || server.reports().size() > 0);
        step("reports the ad server received: " + server.reports().size());
        server.stop();
    }
}
