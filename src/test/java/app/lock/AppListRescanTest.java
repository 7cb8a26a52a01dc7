/*
 * Installs Maps and opens the All apps tab. It then installs Camera and sends a package-added
 * broadcast, and later removes Maps and sends a package-removed broadcast. After each broadcast it
 * settles, reopens the app list so new page views are built, and expects the labels to match what
 * is installed. After the add it also expects InstalledAppsLoader.needsRefresh to be set.
 */
package app.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import app.lock.access.InstalledAppsLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Job 22: an installed or removed app changes the list once AppsChangedReceiver marks it for a rescan. */
@RunWith(RobolectricTestRunner.class)
public class AppListRescanTest {

    @Before
    public void setUp() throws Exception {
        AppListHelp.reset();
    }

    @Test
    public void packageBroadcastsBringTheNewAppIntoTheListAndDropTheRemovedOne() {
        AppListHelp.install("com.example.maps", "Maps");
        MainActivity activity = AppListHelp.launch();
        RecyclerView list = AppListHelp.page(AppListHelp.openAppList(activity), 0).findViewById(R.id.apps_list);
        assertEquals(Arrays.asList("Maps"), AppListHelp.labels(list));

        AppListHelp.install("com.example.camera", "Camera");
        // The package manager is updated before the broadcast, so a rescan run after it finds
        // Camera.
        activity.sendBroadcast(packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.camera"));
        AppListHelp.settle();
        assertTrue(InstalledAppsLoader.needsRefresh);
        // Reopening builds new page views, so the list is looked up again instead of reusing the
        // old reference.
        list = AppListHelp.page(AppListHelp.openAppList(activity), 0).findViewById(R.id.apps_list);
        assertEquals(Arrays.asList("Camera", "Maps"), AppListHelp.labels(list));

        // Both the launcher activity and the package are removed, so neither a launcher query nor
        // a package lookup still finds Maps.
        shadowOf(activity.getPackageManager()).removeActivity(new ComponentName("com.example.maps", "com.example.maps.Main"));
        shadowOf(activity.getPackageManager()).removePackage("com.example.maps");
        activity.sendBroadcast(packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.maps"));
        AppListHelp.settle();
        list = AppListHelp.page(AppListHelp.openAppList(activity), 0).findViewById(R.id.apps_list);
        assertEquals(Arrays.asList("Camera"), AppListHelp.labels(list));
    }

    /** The broadcast the system sends: the package in its data, its uid as an extra. */
    private static Intent packageBroadcast(String action, String pkg) {
        // Builds data such as package:com.example.camera, the URI form that package broadcasts
        // carry.
        return new Intent(action, Uri.parse("package:" + pkg)).putExtra(Intent.EXTRA_UID, 10123);
    }
}
