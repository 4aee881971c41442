/*
 * Robolectric tests of the game's startup path: the application object, the splash activity with
 * its ad and permission request, the Unity-hosting main activity, the privacy dialog and the
 * floating menu. Each test gets a fresh AdServer serving only the files it copies into a temporary
 * folder, with VivoAdManager pointed at it, so a test that copies nothing gets no ad. Results are
 * read from the view tree, Robolectric shadows, the Unity log tag and EventReporter's file.
 */
package com.jj.gedouw;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;
import com.vivo.mobad.activity.SplashActivity;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.unionsdk.open.VivoUnionSDK;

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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import adserver.AdServer;

import static com.vivo.mobilead.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameAppTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // PrivacyManager is a shared instance, so clearing its menu keeps the one an earlier test
        // showed out of this test's assertions.
        PrivacyManager.getInstance().floatMenu = null;
        server = AdServer.start(folder.getRoot());
        VivoAdManager.getInstance().useTestServer(server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void applicationStartsTheSdks() {
        // Robolectric builds the manifest's application class, and its startup has already handed
        // itself and AdConfig's media id to the ad manager and set up the union SDK's service
        // manager.
        assertTrue(app instanceof MyApp);
        assertSame(app, MyApp.getInstance());
        assertSame(app, VivoAdManager.getInstance().getCtx());
        assertEquals(AdConfig.mediaId, VivoAdManager.getInstance().getVivoAppID());
        assertTrue(VivoUnionSDK.getServiceManager() != null);
    }

    @Test
    public void splashShowsItsAdThenOpensTheGame() throws Exception {
        copy("gedouw-splash.json", "splash.png");
        // Granting everything first lets the splash go straight to its ad instead of stopping at a
        // permission request.
        grantManifestPermissions();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(AppInfoUtil.getAppName(app), ((TextView) splash.get().findViewById(R.id.tv_title)).getText().toString());
        // The Skip control appears only once the ad is on screen, some time after setup, so the
        // test polls for it.
        await(() -> find(splash.get().getWindow().getDecorView(), "Skip") != null);
        // Showing the ad leaves an entry with a tab followed by 1 in the event file; with no file,
        // events() returns an empty string and this fails rather than throws.
        assertTrue(events().contains("\t1"));

        find(splash.get().getWindow().getDecorView(), "Skip").performClick();
        assertTrue(splash.get().isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashWithoutAdOrPermissionOpensTheGame() throws Exception {
        grantManifestPermissions();
        // With no splash file copied the server has no ad, so the splash finishes without any
        // click.
        ActivityController<SplashActivity> noAd = Robolectric.buildActivity(SplashActivity.class).setup();
        await(() -> noAd.get().isFinishing());
        // This outcome leaves a different entry, a 3 between tabs, in the event file.
        assertTrue(events().contains("\t3\t"));
        assertEquals(MainActivity.class.getName(), shadowOf(noAd.get()).getNextStartedActivity().getComponent().getClassName());

        // This splash was never granted anything; a denial passed with request code 1024 finishes
        // it at once.
        SplashActivity refused = Robolectric.buildActivity(SplashActivity.class).setup().get();
        refused.onRequestPermissionsResult(1024, new String[]{"p"}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(refused.isFinishing());
    }

    @Test
    public void splashWaitsForThePermissionAnswer() throws Exception {
        // Nothing is granted here, so creating the splash makes it request a permission.
        SplashActivity asking = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(shadowOf(asking).getLastRequestedPermission() != null);
        // The player takes longer than the splash's timeout to answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // The real sleep gives work on other threads time to post back and the idle runs it, so
        // the check below sees the splash after its timeout has passed.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(asking.isFinishing());
        asking.onRequestPermissionsResult(1024, new String[]{"p"}, new int[]{PackageManager.PERMISSION_GRANTED});
        // No splash ad is served, so the game opens.
        await(asking::isFinishing);
    }

    @Test
    public void mainScreenForwardsToUnityAndAnswersTheGame() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity game = controller.get();
        assertTrue(((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
        // KEYCODE_A is 29 and ACTION_DOWN is 0, which is why the log must hold "injectEvent key
        // 29" and "injectEvent motion 0".
        game.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        game.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        controller.pause();
        assertTrue(unityLog().containsAll(List.of("start", "resume", "injectEvent key 29", "injectEvent motion 0", "pause")));

        // AD_Video's effects show only after the main looper is idled: a toast and a
        // UnitySendMessage line in the Unity log.
        game.AD_Video();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast(ShadowToast.getTextOfLatestToast()));
        assertTrue(unityLog().stream().anyMatch(line -> line.startsWith("UnitySendMessage")));
        assertEquals(0, game.MoreGamesControl());

        // Each AD_QuitGame call shows a fresh AlertDialog; the negative button keeps the game open
        // and the positive one finishes it, so the two calls cover both answers.
        game.AD_QuitGame();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(game.isFinishing());
        game.AD_QuitGame();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
    }

    @Test
    public void privacyDialogUntilAgreedForThisVersion() {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog && dialog.isShowing());
        TextView tips = dialog.findViewById(R.id.tv_privacy_tips);
        Spanned text = (Spanned) tips.getText();
        // The link is located by its string resource text; start is its first character, and the
        // spans there must include a ClickableSpan and a ForegroundColorSpan in colorBlue.
        String link = app.getString(R.string.privacy_tips_key2);
        int start = text.toString().indexOf(link);
        ClickableSpan span = text.getSpans(start, start + 1, ClickableSpan.class)[0];
        assertEquals(app.getColor(R.color.colorBlue), text.getSpans(start, start + 1, ForegroundColorSpan.class)[0].getForegroundColor());
        span.onClick(tips);
        AlertDialog policy = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(PrivacyManager.getInstance().text, ((TextView) policy.findViewById(android.R.id.message)).getText().toString());
        policy.dismiss();

        // Enter closes the dialog and stores the agreement, so a second MainActivity built right
        // after shows no PrivacyDialog.
        dialog.findViewById(R.id.btn_enter).performClick();
        assertFalse(dialog.isShowing());
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(ShadowDialog.getLatestDialog() instanceof PrivacyDialog);

        // A new version asks again; Exit closes the game.
        SpUtils.put(app, PrivacyManager.getInstance().versionCodeKey, AppUtils.getVersionCode(app) - 1);
        // The stored code is one below AppUtils.getVersionCode, say 4 against 5, so this launch
        // counts as a new version.
        MainActivity updated = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again instanceof PrivacyDialog);
        again.findViewById(R.id.btn_exit).performClick();
        assertTrue(updated.isFinishing());
        // Exit finishes only the activity its dialog belongs to; the first game activity stays
        // open.
        assertFalse(game.isFinishing());
    }

    @Test
    public void floatingMenuAppearsAndShowsThePolicy() {
        // The first-launch privacy dialog is dismissed so only the menu is left; straight after
        // setup the menu is not yet showing, and two seconds of looper time bring it up.
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowDialog.getLatestDialog().dismiss();
        assertFalse(PrivacyManager.getInstance().floatMenu.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(PrivacyManager.getInstance().floatMenu.isShowing());

        // With null text, find returns the first TextView with a top drawable, here a menu item,
        // whose text colour must differ from its background colour.
        TextView item = find(game.getWindow().getDecorView(), null);
        assertNotEquals(((android.graphics.drawable.ColorDrawable) item.getBackground()).getColor(), item.getCurrentTextColor());
        ((View) item.getParent()).setVisibility(View.VISIBLE);
        // Once its parent is visible, clicking the item opens the same policy dialog as the
        // privacy link.
        item.performClick();
        AlertDialog policy = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(policy.isShowing());
        assertEquals(PrivacyManager.getInstance().text, ((TextView) policy.findViewById(android.R.id.message)).getText().toString());
    }

    private void copy(String... names) throws Exception {
        for (String name : names) {
            // Copies from stubs/ads under the working directory into the server's folder,
            // replacing a file of the same name.
            Files.copy(new File("stubs/ads", name).toPath(), new File(folder.getRoot(), name).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Grants what the manifest asks for, as a player would. */
    private void grantManifestPermissions() throws Exception {
        // GET_PERMISSIONS fills requestedPermissions with the manifest's list, and the shadow
        // application grants them all.
        String[] requested = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(requested);
    }

    private String events() throws Exception {
        File file = app.getFileStreamPath(EventReporter.FILE_NAME);
        return file.exists() ? new String(Files.readAllBytes(file.toPath())) : "";
    }

    private static List<String> unityLog() {
        return ShadowLog.getLogsForTag("Unity").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /** The first TextView whose text starts with textStart (or, for null, a menu item) under root. */
    private static TextView find(View root, String textStart) {
        // Depth-first, parent before children. getCompoundDrawables returns left, top, right and
        // bottom, so index 1 is the top drawable that a null textStart matches on.
        if (root instanceof TextView && (textStart == null
                ? ((TextView) root).getCompoundDrawables()[1] != null
                : ((TextView) root).getText().toString().startsWith(textStart))) {
            return (TextView) root;
        }
        // Children are searched in index order, and the first match in any subtree ends the
        // search.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), textStart);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
