package com.vivo.mobilead;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.TextView;

import com.vivo.mobilead.cache.PageCache;
import com.vivo.mobilead.storage.AdEvent;
import com.vivo.mobilead.storage.AdEventStore;
import com.vivo.mobilead.util.ids.IdentifierHelper;
import com.vivo.mobilead.util.permission.ConfigChecker;
import com.vivo.mobilead.util.permission.PermissionChecker;
import com.vivo.mobilead.util.permission.PermissionList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.vivo.mobilead.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The event store, the manifest checks, the device ids and the page cache's install popup.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreChecksAndPagesTest {

    @Test
    public void eventStoreInsertsUpdatesAndDeletes() throws Exception {
        AdEventStore store = AdEventStore.getInstance();
        store.init(RuntimeEnvironment.getApplication());
        store.insert(new AdEvent("http://a/1", "t1"));
        await(() -> store.getAllEvents().size() == 1);
        AdEvent stored = store.getAllEvents().get(0);
        assertEquals("http://a/1", stored.getRawData());
        assertEquals("t1", stored.getAdToken());
        // Stored priority 0 comes back raised by one; a negative one counts as 5.
        assertEquals(1, stored.getPriority());
        stored.setPriority(-3);
        store.updatePriority(stored);
        await(() -> store.getAllEvents().get(0).getPriority() == 6);

        store.deleteEvent(stored);
        await(() -> store.getAllEvents().isEmpty());
    }

    @Test
    public void shippedManifestDeclaresThePermissionsTheSdkNeeds() {
        Application app = RuntimeEnvironment.getApplication();
        for (String permission : PermissionList.permissions) {
            assertTrue(PermissionChecker.hasPermission(permission, app));
        }
        ConfigChecker.getInstance().checkPermissions(app);
        assertFalse(PermissionChecker.hasPermission("no.such.PERMISSION", app));
    }

    @Test
    public void missingActivityThrows() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            PermissionChecker.checkActivity(app, "com.jj.gedouw.NoSuchActivity");
            fail();
        } catch (IllegalStateException expected) {
            assertTrue(expected.getMessage().contains("com.jj.gedouw.NoSuchActivity"));
        }
        try {
            ConfigChecker.getInstance().check(app);
            fail();
        } catch (IllegalStateException expected) {
            // the SDK's own activity or its meta-data is not in this app's manifest
        }
    }

    @Test
    public void deviceWithoutIdServiceAnswersNull() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(IdentifierHelper.isSupported(app));
        assertNull(IdentifierHelper.getOaid(app));
        assertNull(IdentifierHelper.getVaid(app));
    }

    @Test
    public void installedPackageShowsThePopupWithItsLabel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PageCache cache = PageCache.getInstance();
        cache.registerLifecycle(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        installPackage("com.example.game", "Example Game");

        cache.addEntry("com.example.game");
        cache.registerScreenReceiver();
        await(() -> !shadowOf(app).getRegisteredReceivers().isEmpty());
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));

        await(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals("Example Game is installed",
                ((TextView) popup.findViewById(android.R.id.message)).getText().toString());
        // Nothing is left to track, so the receiver is gone.
        await(() -> shadowOf(app).getRegisteredReceivers().isEmpty());
        activity.finish();
    }

    private static void installPackage(String packageName, String label) {
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = packageName;
        info.nonLocalizedLabel = label;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = info;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(packageInfo);
    }
}
