/*
 * Checks the event store's insert, priority update and delete against a database file, including a
 * file that cannot be opened. It also checks the manifest checks for permissions and activities,
 * and the device id helper on a device without an id service. Store changes are checked through
 * await, which retries until they show.
 */
package com.vivo.mobilead;

import android.app.Application;

import com.vivo.mobilead.storage.AdEvent;
import com.vivo.mobilead.storage.AdEventStore;
import com.vivo.mobilead.storage.DatabaseHelper;
import com.vivo.mobilead.util.ids.IdentifierHelper;
import com.vivo.mobilead.util.permission.ConfigChecker;
import com.vivo.mobilead.util.permission.PermissionChecker;
import com.vivo.mobilead.util.permission.PermissionList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static com.vivo.mobilead.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The event store, the manifest checks and the device ids.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreChecksAndPagesTest {

    @Test
    public void eventStoreInsertsUpdatesAndDeletes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A folder where the database file goes makes the first open fail; the next one opens.
        // The app's start has made the file already, while reading the pending events.
        File file = app.getDatabasePath(new DatabaseHelper(app).getDatabaseName());
        // The file must exist before it can be swapped for a folder, and the short sleep lets the
        // open begun by app start finish.
        await(file::exists);
        Thread.sleep(100);
        // With a folder in the file's place the next open fails, and the store must then answer
        // with no events.
        assertTrue(file.delete() && file.mkdir());
        AdEventStore store = AdEventStore.getInstance();
        store.init(app);
        assertTrue(store.getAllEvents().isEmpty());
        // Removing the folder lets the following insert open the database normally.
        assertTrue(file.delete());
        store.insert(new AdEvent("http://a/1", "t1"));
        await(() -> store.getAllEvents().size() == 1);
        AdEvent stored = store.getAllEvents().get(0);
        assertEquals("http://a/1", stored.getRawData());
        assertEquals("t1", stored.getAdToken());
        // Stored priority 0 comes back raised by one; a negative one counts as 5.
        assertEquals(1, stored.getPriority());
        stored.setPriority(-3);
        store.updatePriority(stored);
        // A priority of -3 counts as 5 when read back and is raised by one, giving 6.
        await(() -> store.getAllEvents().get(0).getPriority() == 6);

        store.deleteEvent(stored);
        await(() -> store.getAllEvents().isEmpty());
    }

    @Test
    public void shippedManifestDeclaresThePermissionsTheSdkNeeds() {
        Application app = RuntimeEnvironment.getApplication();
        // Every permission in PermissionList must be declared by the test app's manifest, after
        // which checkPermissions must not throw.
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
            // The exception message names the activity that was not found.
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
        // Without an id service, support is reported as false and both ids come back null.
        assertFalse(IdentifierHelper.isSupported(app));
        assertNull(IdentifierHelper.getOaid(app));
        assertNull(IdentifierHelper.getVaid(app));
    }
}
