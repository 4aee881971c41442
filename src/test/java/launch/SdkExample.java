/*
 * Runs the ad SDK end to end in one Robolectric test against an AdServer started from a directory
 * of ads. It points VivoAdManager at the server and initialises it, then shows a banner, an
 * interstitial, a splash ad and a reward video in turn on one Activity. Each listener call goes
 * through hear, which records it in heard and prints it. Each stage then waits with waitFor until
 * its expected call is in heard before saving a screenshot. waitFor gives up after 15 seconds and
 * returns false, so the interstitial and splash stages are skipped when their ready or present
 * call never comes, while the other stages go on anyway.
 */
package launch;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vivo.ad.banner.BannerAdListener;
import com.vivo.ad.banner.BannerView;
import com.vivo.ad.dialog.InterstitialAdController;
import com.vivo.ad.dialog.InterstitialListener;
import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.ad.rewardvideo.RewardVideoLayout;
import com.vivo.ad.splash.SplashAdListener;
import com.vivo.mobilead.banner.BannerAdParams;
import com.vivo.mobilead.interstitial.InterstitialAdParams;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.net.RequestTaskUtil;
import com.vivo.mobilead.splash.SplashAdParams;
import com.vivo.mobilead.splash.VivoSplashAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adserver.AdServer;

import static launch.LaunchSupport.save;
import static launch.LaunchSupport.step;
import static launch.LaunchSupport.waitFor;

/**
 * The SDK example, not a test: a plain Activity that shows a banner, an interstitial, a splash ad
 * and a reward video from the ad SDK, fed by the stand-in ad server with the ads of -Dads=DIR (default
 * stubs/ads). It prints each listener call and saves each screen to target/screens/.
 *
 *     mvn -B test -Dtest=SdkExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SdkExample {

    /**
     * Synchronized, so listener calls can add entries while waitFor conditions read the list.
     */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());

    private void hear(String call) {
        heard.add(call);
        step("listener: " + call);
    }

    @Test
    public void run() throws Exception {
        // -Dads names the ads directory, with stubs/ads as the default.
        AdServer server = AdServer.start(new File(System.getProperty("ads", "stubs/ads")));
        step("ad server on " + server.url());
        Application app = RuntimeEnvironment.getApplication();
        // Set before init, so init already sees the local server's URL.
        VivoAdManager.getInstance().useTestServer(server.url());
        VivoAdManager.getInstance().init(app, "example-app");
        step("VivoAdManager.init done");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        TextView label = new TextView(activity);
        label.setText("SDK example");
        label.setTextSize(24);
        // -2 is WRAP_CONTENT for both width and height, so the label keeps its text size at the
        // centre.
        root.addView(label, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        activity.setContentView(root);

        // The banner's holder at the bottom has the banner's size: the screen's width by 17/108 of it.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        FrameLayout holder = new FrameLayout(activity);
        // Integer arithmetic multiplies first: a width of 1080 gives 1080 * 17 / 108 = 170, and
        // 720 gives 12240 / 108 = 113 after truncation.
        root.addView(holder, new FrameLayout.LayoutParams(width, width * 17 / 108, Gravity.BOTTOM));
        holder.addView(new BannerView(activity, new BannerAdParams.Builder("banner-1").build(), new BannerAdListener() {
            public void onAdReady() { hear("banner onAdReady"); }
            public void onAdShow() { hear("banner onAdShow"); }
            public void onAdClick() { hear("banner onAdClick"); }
            public void onAdClose() { hear("banner onAdClose"); }
            public void onAdFailed(AdError adError) { hear("banner onAdFailed " + adError); }
        }));
        // Also stops on a failure, so a banner that fails does not hold the run for the full 15
        // seconds.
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
        // The interstitial is shown only once it reported ready; otherwise this stage is skipped.
        if (waitFor(() -> heard.contains("interstitial onAdReady"))) {
            interstitial.show();
            waitFor(() -> heard.contains("interstitial onAdShow"));
            Dialog dialog = ShadowDialog.getLatestDialog();
            save(dialog.getWindow().getDecorView(), "example-interstitial");
            // Dismissing the dialog is expected to produce onAdClose, which the next wait looks
            // for.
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

        // A reward video: its ad item from the server's reward-1 placement, played in the layout.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Asks the server's ad URL for the reward-1 placement directly and decodes the answer as
        // UTF-8; get(0) throws if the answer holds no ad item.
        String answer = new String(RequestTaskUtil.get(Constants.adUrl() + "?posId=reward-1"), "UTF-8");
        ADItemData reward = ADItemData.parseList(answer).get(0);
        // The media info provider above makes every source 3000 ms long with no preparation delay,
        // so Robolectric's player can play to the end as waitFor advances the looper clock.
        RewardVideoLayout video = new RewardVideoLayout(activity, reward);
        video.setVideoPlayerListener(new RewardVideoLayout.VideoEventListener() {
            public void onProgress(int playedMs) { hear("reward onProgress " + playedMs); }
            public void onPlayStart() { hear("reward onPlayStart"); }
            public void onAreaClick(int rawX, int rawY, int x, int y) { hear("reward onAreaClick"); }
            public void onEndCardClick(int rawX, int rawY, int x, int y, boolean allClick, int type, int clickState) {
                hear("reward onEndCardClick " + type + " " + clickState);
            }
            public void onSeek(int position) { hear("reward onSeek " + position); }
            public void onReplay(int playedMs) { hear("reward onReplay " + playedMs); }
            public void onError(String msg) { hear("reward onError " + msg); }
            public void onFinished() { hear("reward onFinished"); }
            public void onIntermediateClosed() { hear("reward onIntermediateClosed"); }
        });
        activity.setContentView(video);
        video.setVideoData(reward.getAdMaterial().getVideoUrl(), "", false);
        video.showAdWarning("Learn more");
        waitFor(() -> heard.contains("reward onPlayStart"));
        save(activity.getWindow().getDecorView(), "example-reward-video");
        // Waits for an onReplay call after playback, before the end card replaces the video.
        waitFor(() -> heard.stream().anyMatch(h -> h.startsWith("reward onReplay")));
        // The first image URL of the ad is fetched and decoded as the end card's icon.
        byte[] icon = RequestTaskUtil.get(reward.getAdMaterial().getImageUrls().get(0));
        video.showAppEndCard(null, BitmapFactory.decodeByteArray(icon, 0, icon.length),
                reward.getAdMaterial().getTitle(), reward.getAdMaterial().getDescription(), "Install", null, "Ad", null, true, false);
        save(activity.getWindow().getDecorView(), "example-reward-end-card");

        // Prints how many reports the server collected from the SDK during the run.
        step("reports the ad server received: " + server.reports().size());
        server.stop();
    }
}
