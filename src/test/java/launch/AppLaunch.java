package launch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.jj.gedouw.MainActivity;
import com.jj.gedouw.MyApp;
import com.jj.gedouw.PrivacyDialog;
import com.jj.gedouw.R;
import com.jj.gedouw.XorDecryptor;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import adserver.AdServer;
import unionservice.UnionServiceStandIn;

import static com.vivo.mobilead.SdkTestSupport.find;
import static launch.LaunchSupport.save;
import static launch.LaunchSupport.step;
import static launch.LaunchSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: runs the app as Android would, from the application and the launcher
 * activity through the splash ad to the main screen and its privacy dialog, fed by the stand-in ad
 * server with the ads of -Dads=DIR (default stubs/ads), with the union service app installed. It
 * grants the permissions the manifest asks for, follows each activity the app starts, makes the
 * game's calls once as the engine would, prints a line per step and saves each screen to
 * target/screens/.
 *
 *     mvn -B test -Dtest=AppLaunch -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(AppLaunch.Host.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = AppLaunch.HostApp.class)
public class AppLaunch {

    /** The service app's package as the client code names it, compared inside the program. */
    private static final String SERVICE_PACKAGE = XorDecryptor.decrypt("BAcCShMQAwQESwMDHwgQHhwF", "ghodeyuk*8");

    /**
     * MyApp as the device starts it: the host's part first, which installs the union service app
     * and hands its stand-in to bindService, then MyApp.onCreate unchanged.
     */
    public static class HostApp extends MyApp {
        /**
         * Static so run can read, after the application is created, which client package
         * registered with the service.
         */
        static final UnionServiceStandIn SERVICE = new UnionServiceStandIn();

        @Override
        public void onCreate() {
            PackageInfo info = new PackageInfo();
            info.packageName = SERVICE_PACKAGE;
            // 700 is the version UnionSdkTest uses for an ExecuteServiceClient.
            info.setLongVersionCode(700);
            shadowOf(getPackageManager()).installPackage(info);
            // Both the install and the bind mapping come before super.onCreate, so the service can
            // be found when MyApp starts the SDK.
            shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(SERVICE_PACKAGE, "Service"), SERVICE);
            super.onCreate();
        }
    }

    /**
     * Starts the ad server before the host creates the application, and sets the property the SDK
     * reads its first server from.
     */
    public static class Host extends RobolectricTestRunner {
        /**
         * The runner is built before the application, which is why the server is started here and
         * not in run.
         */
        public Host(Class<?> testClass) throws InitializationError, IOException {
            super(testClass);
            AdServer server = AdServer.start(new File(System.getProperty("ads", "stubs/ads")));
            System.setProperty("ad.test.server", server.url());
            step("ad server on " + server.url() + " serving " + System.getProperty("ads", "stubs/ads"));
        }
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The manager is pointed again at the server whose URL the runner stored in
        // ad.test.server.
        VivoAdManager.getInstance().useTestServer(System.getProperty("ad.test.server"));
        step("application created: " + app.getClass().getSuperclass().getName() + ", with the union service app installed");
        // State 0 is the connected state; waitFor gives up after 15 s, and the run goes on with
        // whatever state holds.
        waitFor(() -> VivoUnionSDK.getServiceManager().getState() == 0);
        step("union SDK state " + VivoUnionSDK.getServiceManager().getState() + ", client registered with the service: "
                + HostApp.SERVICE.getClientPackage());

        // These are the permissions in the app's own manifest; granting them all lets the app's
        // permission checks pass.
        String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        step("granted the " + permissions.length + " permissions the manifest asks for");

        // setPackage limits resolution to this app's launcher activity; setClassName then names it
        // explicitly for start.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        launcher.setClassName(app, info.activityInfo.name);
        Activity current = start(launcher);

        int screen = 1;
        while (current != null) {
            final Activity activity = current;
            // An activity is ready to save once it has finished, shows the splash's Skip label, or
            // has the privacy dialog up.
            waitFor(() -> activity.isFinishing() || find(activity.getWindow().getDecorView(), TextView.class, "Skip") != null
                    || ShadowDialog.getLatestDialog() instanceof PrivacyDialog);
            save(activity.getWindow().getDecorView(), screen++ + "-" + activity.getClass().getSimpleName());
            if (find(activity.getWindow().getDecorView(), TextView.class, "Skip") != null) {
                step("splash ad shown");
                // The loop waits here for the splash activity to finish before it follows the
                // activity that was started next.
                waitFor(activity::isFinishing);
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof PrivacyDialog && dialog.isShowing()) {
                step("privacy dialog shown: " + ((TextView) dialog.findViewById(R.id.tv_privacy_tips)).getText());
                save(dialog.getWindow().getDecorView(), screen++ + "-privacy-dialog");
                dialog.findViewById(R.id.btn_enter).performClick();
                step("privacy agreed with Enter");
                // A condition that never holds runs the looper for the full 15 s, so the main
                // screen and its floating menu can settle.
                waitFor(() -> false);
                save(activity.getWindow().getDecorView(), screen++ + "-" + activity.getClass().getSimpleName() + "-with-menu");
                step("main screen running, floating menu shown");
                playGameCalls((MainActivity) activity);
                return;
            }
            // The next activity to follow is the one the current activity started; when there is
            // none, the loop ends.
            Intent next = shadowOf(activity).getNextStartedActivity();
            step(activity.getClass().getSimpleName() + (activity.isFinishing() ? " finished" : " still open")
                    + (next == null ? "" : ", started " + next.getComponent().getClassName()));
            current = next == null ? null : start(next);
        }
    }

    /** The calls the engine makes on the activity, once each, and what came back. */
    private static void playGameCalls(MainActivity game) throws Exception {
        // Both counts are taken before the call, so only what AD_Video adds is reported.
        int toasts = ShadowToast.shownToastCount();
        int unity = ShadowLog.getLogsForTag("Unity").size();
        game.AD_Video();
        // A condition that holds at once runs the looper a single 100 ms round.
        waitFor(() -> true);
        step("AD_Video: " + (ShadowToast.shownToastCount() - toasts) + " toasts shown");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity").subList(unity, ShadowLog.getLogsForTag("Unity").size())) {
            step("AD_Video: the engine got " + item.msg);
        }
        game.AD_QuitGame();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        step("AD_QuitGame: exit dialog shown");
        save(exit.getWindow().getDecorView(), "5-exit-dialog");
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> true);
        step("AD_QuitGame: Cancel, game " + (game.isFinishing() ? "finished" : "still running"));
    }

    /**
     * The class named in the intent is built and taken through create, start and resume; the
     * intent is what getIntent returns.
     */
    private static Activity start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        step("activity started: " + type.getName());
        return controller.get();
    }
}
