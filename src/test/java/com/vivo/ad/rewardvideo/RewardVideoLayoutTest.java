/*
 * Drives the reward video layout under Robolectric with a media player whose every source lasts 10
 * s and prepares at once. Each listener callback is recorded as a string in heard, so tests can
 * check which ones came and in what order. Time moves only as the main looper is idled in 100 ms
 * slices, so countdowns, progress and completion follow that clock, while waitFor also sleeps in
 * real time for work on other threads. The tests cover playback and countdown, the player's
 * prepared and completion callbacks, failed and empty sources, the close dialog, overlays and end
 * cards, and landscape layout.
 */
package com.vivo.ad.rewardvideo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.listener.IGoWhereListener;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import static com.vivo.mobilead.SdkTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoLayoutTest {

    /**
     * Every test plays this source, and its length and readiness come from the media info provider
     * set in setUp.
     */
    private static final String VIDEO = "http://127.0.0.1:9/media/reward.mp4";

    /**
     * Synchronized so that callbacks arriving on other threads and the test's reads do not
     * collide.
     */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
    private Activity activity;
    private RewardVideoLayout layout;

    @Before
    public void setUp() throws Exception {
        // MediaInfo(10000, 0) gives every source a duration of 10 000 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new RewardVideoLayout(activity, new ADItemData(new JSONObject("{\"adText\":\"Ad\"}")));
        activity.setContentView(layout);
        // End card clicks also record allClick, type and clickState in one string, so
        // overlaysReachTheListener can compare them in order.
        layout.setVideoPlayerListener(new RewardVideoLayout.VideoEventListener() {
            public void onProgress(int playedMs) { heard.add("progress"); }
            public void onPlayStart() { heard.add("playStart"); }
            public void onAreaClick(int rawX, int rawY, int x, int y) { heard.add("areaClick"); }
            public void onEndCardClick(int rawX, int rawY, int x, int y, boolean allClick, int type, int clickState) {
                heard.add("endCard " + allClick + " " + type + " " + clickState);
            }
            public void onSeek(int position) { heard.add("seek " + position); }
            public void onReplay(int playedMs) { heard.add("replay " + playedMs); }
            public void onError(String msg) { heard.add("error"); }
            public void onFinished() { heard.add("finished"); }
            public void onIntermediateClosed() { heard.add("intermediateClosed"); }
        });
    }

    @Test
    public void playsCountsDownOffersCloseAndCompletes() throws Exception {
        layout.setVideoData(VIDEO, "none", false);
        // Progress is already reported within the first 100 ms, while playStart may take longer
        // and is polled for below.
        idle(Duration.ofMillis(100));
        SkipCountdownView countdown = find(layout, SkipCountdownView.class, null);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        assertTrue(heard.contains("progress"));
        waitFor("playStart");
        int before = countdown.getCurrentLength();
        idle(Duration.ofSeconds(3));
        assertTrue(countdown.getCurrentLength() < before);
        // At a little over 3 s of play the close button is still hidden, since 80 % of the 10 s
        // video is 8 s.
        assertFalse(closeShown(countdown));

        // The close button comes at 80 % of the video.
        idle(Duration.ofSeconds(5));
        // Another 5 s brings play past the 8 s mark, so the countdown's close button shows.
        assertTrue(closeShown(countdown));
        idle(Duration.ofSeconds(3));
        // After about 11 s the 10 s video has ended, and onReplay carries the full 10 000 ms
        // played.
        assertTrue(heard.contains("replay 10000"));
    }

    @Test
    public void playerTellsPreparedAndCompletionOnceAndWhileItPlays() {
        ExoVideoView video = new ExoVideoView(activity);
        video.setVideoPlayCallBack(new VideoPlayCallback() {
            public void onVideoPrepared() { heard.add("prepared"); }
            public void onVideoStart() { }
            public void onVideoPlay() { }
            public void onVideoCompletion() { heard.add("completion"); }
            public void onVideoError(int what, int extra, String msg) { heard.add("error"); }
        });
        video.setVideoPath(VIDEO);
        video.start();
        idle(Duration.ofMillis(100));
        assertTrue(video.isPlaying());
        video.pause();
        assertFalse(video.isPlaying());
        video.resume();
        idle(Duration.ofMillis(100));
        assertTrue(video.isPlaying());
        // Eleven seconds carry playback past the 10 s length, so completion is reported once here.
        idle(Duration.ofSeconds(11));
        // A pause after the end brings the player's ended report again.
        video.eventListener.onPlayerStateChanged(false, 4);
        // Prepared and completion each appear exactly once, in that order, and no error was heard.
        assertEquals(List.of("prepared", "completion"), heard);
    }

    @Test
    public void failedVideoStopsWaitingForPlayback() throws Exception {
        // With no media info for any source, playback fails and the layout must report an error.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> null);
        // Threads alive beforehand are recorded, so only threads started by this playback are
        // looked at.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        layout.setVideoData(VIDEO, "none", false);
        idle(Duration.ofMillis(100));
        assertTrue(heard.contains("error"));
        Thread.sleep(300);
        // Names starting with pool- come from the default executor thread factory; none started
        // here may still be alive 300 ms after the failure.
        assertTrue(Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> !before.contains(thread) && thread.getName().startsWith("pool-")));
    }

    @Test
    public void closingAsksAndStopsOrResumes() throws Exception {
        layout.setVideoData(VIDEO, "none", false);
        // After two seconds of play, closeVideo pauses the video and shows the intermediate
        // dialog.
        idle(Duration.ofSeconds(2));
        layout.closeVideo();
        idle(Duration.ofMillis(10));
        IntermediateDialog dialog = find(layout, IntermediateDialog.class, null);
        assertNotNull(dialog);
        assertFalse(layout.getVideoView().isPlaying());
        // The progress events so far are counted, so the resume can be seen by that count rising.
        long progress = heard.stream().filter("progress"::equals).count();
        // Continue resumes the video, which reports its position again.
        buttons(dialog).get(1).performClick();
        idle(Duration.ofMillis(10));
        assertTrue(heard.stream().filter("progress"::equals).count() > progress);
        assertTrue(find(layout, IntermediateDialog.class, null) == null);

        layout.closeVideo();
        idle(Duration.ofMillis(10));
        // The dialog's first button leads the layout to report a seek.
        buttons(find(layout, IntermediateDialog.class, null)).get(0).performClick();
        idle(Duration.ofMillis(10));
        assertTrue(heard.stream().anyMatch(h -> h.startsWith("seek ")));
    }

    @Test
    public void emptySourceReportsAnErrorAndOffersClose() {
        // An empty path fails at once without any idling: error is the only callback, and the
        // close button shows right away.
        layout.setVideoData("", "none", false);
        assertEquals(List.of("error"), heard);
        assertTrue(closeShown(find(layout, SkipCountdownView.class, null)));
    }

    @Test
    public void overlaysReachTheListener() {
        layout.setVideoData(VIDEO, "none", false);
        idle(Duration.ofMillis(100));
        Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        layout.showFloatingCard(icon, "Game", "Fun", "Get", true, false);
        FloatingCardView card = find(layout, FloatingCardView.class, null);
        // The card itself and its Get text each count as a click, giving the first two expected
        // end card entries.
        card.performClick();
        textView(card, "Get").performClick();

        // The volume control unmutes the muted player, then mutes it again.
        layout.getCtrlVolView().performClick();
        assertEquals(1f, ((ExoVideoView) layout.getVideoView()).getPlayer().getVolume(), 0f);
        layout.getCtrlVolView().performClick();
        assertEquals(0f, ((ExoVideoView) layout.getVideoView()).getPlayer().getVolume(), 0f);

        layout.showAdWarning("More");
        textView(layout, "More").performClick();

        layout.showAppEndCard(null, icon, "Game", "Fun", "Install", null, "Ad", null, true, false);
        textView(layout, "Install").performClick();
        ((View) textView(layout, "Install").getParent().getParent().getParent()).performClick();
        textView(layout, "\u00d7").performClick();
        idle(Duration.ofMillis(10));
        // In click order these are the floating card, Get, the warning's More, Install, the end
        // card area and the close mark. Button clicks give allClick true with clickState 2 and
        // area clicks false with 1. The card and warning use type 1 and the app end card type 4,
        // and the volume clicks add nothing.
        assertEquals(List.of("endCard false 1 1", "endCard true 1 2", "endCard true 1 2",
                "endCard true 4 2", "endCard false 4 1", "intermediateClosed"),
                heard.stream().filter(h -> h.startsWith("endCard") || h.equals("intermediateClosed")).collect(java.util.stream.Collectors.toList()));

        List<String> went = new ArrayList<>();
        // This listener is separate from the layout's, so the dialog's choice is recorded in went.
        layout.showIntermediate("Go on", new IGoWhereListener() {
            public void closeButton(int rawX, int rawY, int x, int y) { went.add("close"); }
            public void continueButton(int rawX, int rawY, int x, int y) { went.add("continue"); }
        });
        assertTrue(layout.isIntermediateActive());
        textView(layout, "Go on").performClick();
        assertEquals(List.of("continue"), went);
    }

    @Test
    public void scoreCardFollowsOrientationAndFloatingCardBoundsTheVideo() {
        // Landscape is set before the score card is built, so its content is laid out as a row.
        RuntimeEnvironment.setQualifiers("+land");
        layout.showScoreEndCard(null, null, "Game", "Fun", 4.5f, "10k", "Install", null, "Ad", null, false, false);
        LinearLayout content = (LinearLayout) textView(layout, "Install").getParent().getParent();
        assertEquals(LinearLayout.HORIZONTAL, content.getOrientation());
        // The rating text starts with a star and the score and ends with the download count.
        assertTrue(textView(layout, "\u2605 4.5").getText().toString().endsWith("10k"));

        layout.showFloatingCard(null, "Game", "Fun", "Get", false, false);
        // The floating card needs a layout pass before its position on screen can be read.
        idle(Duration.ofMillis(10));
        Rect visible = layout.getVideoVisibleRect();
        Rect card = new Rect();
        find(layout, FloatingCardView.class, null).getGlobalVisibleRect(card);
        // The card sits directly below the visible part of the video: its top equals that rect's
        // bottom.
        assertEquals(card.top, visible.bottom);
    }

    private void waitFor(String event) throws Exception {
        // Polls for up to 5 s of real time. Each round runs 100 ms of looper time and sleeps 20
        // ms, so results posted from other threads can arrive.
        long end = System.currentTimeMillis() + 5000;
        while (!heard.contains(event) && System.currentTimeMillis() < end) {
            idle(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(event, heard.contains(event));
    }

    private static void idle(Duration step) {
        // Splits the step into 100 ms slices so repeating tasks run in each one: 3 s becomes 30
        // slices of 100 ms, and 10 ms becomes one slice of 10 ms.
        long steps = Math.max(1, step.toMillis() / 100);
        for (long i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, step.toMillis())));
        }
    }

    /** The countdown's second child is its close button. */
    private static boolean closeShown(SkipCountdownView countdown) {
        return countdown.getChildAt(1).getVisibility() == View.VISIBLE;
    }

    private static List<View> buttons(IntermediateDialog dialog) {
        // The dialog's second child holds the two buttons; index 0 leads to a seek and index 1
        // resumes, as closingAsksAndStopsOrResumes uses them.
        ViewGroup row = (ViewGroup) dialog.getChildAt(1);
        return List.of(row.getChildAt(0), row.getChildAt(1));
    }

    private static TextView textView(View root, String text) {
        // Matches by text prefix and walks children from last to first, so the most recently added
        // matching view is found.
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = ((ViewGroup) root).getChildCount() - 1; i >= 0; i--) {
                TextView found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
