/*
 * Robolectric tests for the union SDK's client side: ServiceManager binding to the service app,
 * OrderManager storing and querying orders, the exit dialog, asset copying and order number
 * checks. Before each test, setUp clears PayConfigStore and registers a fresh UnionServiceStandIn
 * as the bound object for SERVICE_PACKAGE. A bind can then succeed only if the test also installs
 * that package with a version code through installService. Connection callbacks and retries run on
 * the main looper, so tests call settle, or idle the looper further, before asserting on state.
 */
package com.vivo.unionsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.jj.gedouw.XorDecryptor;
import com.vivo.sdkplugin.order.OrderManager;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoQueryOrderInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.vivo.sdkplugin.validate.ValidateUtils;
import com.vivo.unionsdk.service.AssetCopier;
import com.vivo.unionsdk.service.ExecuteServiceClient;
import com.vivo.unionsdk.service.LegacyServiceClient;
import com.vivo.unionsdk.service.ServiceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unionservice.UnionServiceStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnionSdkTest {

    /** The service app's package as the client code names it, compared inside the program. */
    private static final String SERVICE_PACKAGE = XorDecryptor.decrypt("BAcCShMQAwQESwMDHwgQHhwF", "ghodeyuk*8");

    private Application app;
    /**
     * A new instance for each test; it records which client package registered with it, and the
     * first test reads that.
     */
    private UnionServiceStandIn service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // getInstance returns a store tied to the application, so an order left by an earlier test
        // would change getPayParams and the replay assertions unless it is cleared first.
        PayConfigStore.getInstance(app).clear();
        service = new UnionServiceStandIn();
        // Any bindService naming this component gets service as its bound object, so the SDK under
        // test connects to it instead of a real app.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(SERVICE_PACKAGE, "Service"), service);
    }

    @Test
    public void initConnectsToTheServiceAndOrdersAreQueried() {
        // Version 700 gives an ExecuteServiceClient here, while
        // oldOrMissingServiceGetsTheLegacyClient uses 5 for the legacy client.
        installService(700);
        VivoUnionSDK.initSdk(app, "app-9", false);
        ServiceManager manager = VivoUnionSDK.getServiceManager();
        // State is 2 right after initSdk, before the main looper has run the connection callback;
        // after settle it reads 0.
        assertEquals(2, manager.getState());
        assertTrue(manager.getService() instanceof ExecuteServiceClient);
        settle();
        assertEquals(0, manager.getState());
        assertEquals(0, StateNotifier.getInstance().getState());
        // The service saw the client register under the app's own package name.
        assertEquals(app.getPackageName(), service.getClientPackage());

        OrderManager orders = VivoUnionSDK.getOrderManager();
        orders.submitPayInfo(new VivoPayInfo("cp-1", "600"));
        // Builds the service's answer from what was stored, with the empty value filled in by the
        // trans number.
        OrderResultInfo fromService = OrderResultInfo.fromMapParams(withStatus(orders.getPayParams(), "T-1"));
        orders.updateOrderInfo(fromService);
        assertTrue(orders.getPayParams().containsValue("T-1"));

        List<String> answers = new ArrayList<>();
        // The service answers PAY_UNTREATED for an order that has not been marked paid.
        orders.queryOrder(new VivoQueryOrderInfo("T-1", "cp-1"), (status, info) -> answers.add(status + " " + info.getTransNo()));
        assertEquals(List.of(OrderResultInfo.OrderStatus.PAY_UNTREATED.value() + " T-1"), answers);
        // An unpaid answer keeps the order.
        assertTrue(orders.getPayParams().containsValue("T-1"));

        UnionServiceStandIn.markPaid("T-1");
        orders.queryOrder(new VivoQueryOrderInfo("T-1", "cp-1"), (status, info) -> answers.add(status + " " + info.getTransNo()));
        assertEquals(OrderResultInfo.OrderStatus.PAY_SUCCESS.value() + " T-1", answers.get(1));
        // A PAY_SUCCESS answer removes the stored order, so getPayParams then returns null.
        assertNull(orders.getPayParams());
    }

    @Test
    public void commandWaitsForTheConnection() {
        installService(700);
        VivoUnionSDK.initSdk(app, "app-9", false);
        List<Integer> answers = new ArrayList<>();
        // Sent before the first bind: held by the client and sent once connected.
        VivoUnionSDK.getOrderManager().queryOrder(new VivoQueryOrderInfo("T-2", ""), (status, info) -> answers.add(status));
        // Nothing has answered yet because the looper has not run the connection.
        assertTrue(answers.isEmpty());
        settle();
        assertEquals(List.of(OrderResultInfo.OrderStatus.PAY_UNTREATED.value()), answers);
    }

    @Test
    public void oldOrMissingServiceGetsTheLegacyClient() {
        ServiceManager missing = new ServiceManager(app, "a", 0, true);
        missing.connect();
        // No service package is installed, so connect leaves no client and state 3.
        assertTrue(missing.getService() == null);
        assertEquals(3, missing.getState());

        installService(5);
        ServiceManager old = new ServiceManager(app, "a", 0, true);
        old.bindService(true);
        // With version 5, bindService(true) picks LegacyServiceClient and reaches state 0 without
        // the looper running.
        assertTrue(old.getService() instanceof LegacyServiceClient);
        assertEquals(0, old.getState());

        old.bindService(false);
        // bindService(false) on the same manager leaves state 5.
        assertEquals(5, old.getState());
    }

    @Test
    public void failedBindEndsInStateThree() {
        installService(700);
        // Makes a bind with this intent action fail, so every attempt the manager makes fails.
        shadowOf(app).declareActionUnbindable(XorDecryptor.decrypt("BAcCShMQAwQESAsdCA0LVxQCTlRJGwoWExAWDg==", "ghodeyuk*8"));
        ServiceManager manager = new ServiceManager(app, "a", 0, true);
        manager.connect();
        settle();
        // The two retries come a second apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Once the retries are spent, the state ends at 3 and no client is kept.
        assertEquals(3, manager.getState());
        assertNull(manager.getService());
    }

    @Test
    public void invalidQueryAnswersUntreatedAtOnceAndStoredOrderIsReplayed() {
        // Built directly, without initSdk; each replayed order's trans number goes into handled,
        // which is filled in at construction even though it is declared further down.
        OrderManager orders = new OrderManager(app, info -> handled.add(info.getTransNo()));
        List<Object> answers = new ArrayList<>();
        orders.queryOrder(new VivoQueryOrderInfo("", "cp"), (status, info) -> {
            answers.add(status);
            answers.add(info);
        });
        // An empty trans number fails the check, so the callback runs at once with PAY_UNTREATED
        // and a null info, with no service involved.
        assertEquals(OrderResultInfo.OrderStatus.PAY_UNTREATED.value(), answers.get(0));
        assertNull(answers.get(1));

        orders.submitPayInfo(new VivoPayInfo("cp-3", "100"));
        // Not yet known to the service: nothing to replay.
        orders.dispatchOrderResult();
        assertTrue(handled.isEmpty());
        OrderResultInfo other = OrderResultInfo.fromMapParams(withStatus(orders.getPayParams(), "T-3"));
        orders.updateOrderInfo(other);
        // With a trans number now stored, dispatchOrderResult hands the order to the callback
        // once.
        orders.dispatchOrderResult();
        assertEquals(List.of("T-3"), handled);
        // finishOrder drops the stored order.
        orders.finishOrder(other);
        assertNull(orders.getPayParams());
    }

    /**
     * Collects the trans numbers the OrderManager callback replays.
     */
    private final List<String> handled = new ArrayList<>();

    @Test
    public void exitAsksThePlayer() {
        // setup takes the activity through create, start and resume, so it can show a dialog.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> said = new ArrayList<>();
        VivoExitCallback callback = new VivoExitCallback() {
            @Override
            public void onExitConfirm() {
                said.add("confirm");
            }

            @Override
            public void onExitCancel() {
                said.add("cancel");
            }
        };
        VivoUnionSDK.exit(activity, callback);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        VivoUnionSDK.exit(activity, callback);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs any work the confirm click posted before the recorded answers are compared.
        settle();
        assertEquals(List.of("cancel", "confirm"), said);
    }

    @Test
    public void assetCopyAndOrderNumberChecks() throws Exception {
        String directory = new ServiceManager(app, "a", 0, true).getAssetDirectory();
        assertTrue(directory.startsWith(app.getFilesDir().getAbsolutePath()));

        File target = new File(directory, "plugin.bin");
        File sibling = new File(directory, "old.bin");
        // Fills the directory beforehand so the test can show that copyAsset empties it.
        assertTrue(sibling.getParentFile().mkdirs() && sibling.createNewFile());
        // The directory is emptied before the copy; an asset the app lacks is no copy.
        assertFalse(AssetCopier.copyAsset(app, "missing.bin", target));
        assertFalse(sibling.exists());
        // deleteFile also removes the directory itself, not only its contents.
        AssetCopier.deleteFile(new File(directory));
        assertFalse(new File(directory).exists());

        assertFalse(ValidateUtils.isValidOrderNo(""));
        assertFalse(ValidateUtils.isValidOrderNo(null));
    }

    /**
     * Copies the stored params into a String map and replaces each empty value with transNo:
     * {a="cp-1", b=""} with "T-1" gives {a="cp-1", b="T-1"}. A key or value that is not a String
     * throws ClassCastException.
     */
    private static Map<String, String> withStatus(Map<?, ?> stored, String transNo) {
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<?, ?> e : stored.entrySet()) {
            params.put((String) e.getKey(), "".equals(e.getValue()) ? transNo : (String) e.getValue());
        }
        return params;
    }

    private void installService(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = SERVICE_PACKAGE;
        info.setLongVersionCode(versionCode);
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * idleFor moves the looper clock 200 ms ahead and runs what falls due, then idle runs whatever
     * those tasks posted. That covers connection callbacks but not the retries a second apart,
     * which failedBindEndsInStateThree waits for separately.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
