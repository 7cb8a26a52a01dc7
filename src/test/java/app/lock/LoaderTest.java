/*
 * Checks how InstalledAppsLoader lists installed packages and scores each one by the known
 * permissions it requests that are not normal. The test registers permission infos with the shadow
 * package manager and installs two packages through AppListHelp. It collects the loader's callback
 * result straight away and maps each package name to its sort index.
 */
package app.lock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.PermissionInfo;

import app.lock.access.InstalledAppsLoader;
import app.lock.model.AppInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** InstalledAppsLoader's known-permission and listing rules. */
@RunWith(RobolectricTestRunner.class)
public class LoaderTest {

    @Before
    public void setUp() throws Exception {
        AppListHelp.reset();
    }

    /**
     * Registers a permission at the given protection level for the loader to look up; a requested
     * permission left unregistered, such as RECORD_AUDIO below, has no info to find.
     */
    private static void permission(String name, int level) {
        PermissionInfo info = new PermissionInfo();
        info.name = name;
        info.protectionLevel = level;
        shadowOf(PSApplication.getContext().getPackageManager()).addPermissionInfo(info);
    }

    @Test
    public void countsKnownPermissionsThatAreNotNormalAndListsEachPackageOnce() {
        permission("android.permission.CAMERA", PermissionInfo.PROTECTION_DANGEROUS);
        permission("com.vendor.permission.read_contacts", PermissionInfo.PROTECTION_DANGEROUS);
        // PROTECTION_NORMAL is 0, so this level is the appop flag bit alone; its base level is
        // still normal, and it must not be counted.
        permission("android.permission.WAKE_LOCK", PermissionInfo.PROTECTION_NORMAL | PermissionInfo.PROTECTION_FLAG_APPOP);
        permission("android.permission.VIBRATE", PermissionInfo.PROTECTION_NORMAL);
        permission("android.permission.INTERNET", PermissionInfo.PROTECTION_DANGEROUS);
        PackageInfo camera = AppListHelp.app("com.example.camera", "Camera");
        // Counted: CAMERA, read_contacts (by its last segment). Not: WAKE_LOCK (normal with a flag
        // bit), VIBRATE (normal), INTERNET (not known), RECORD_AUDIO (no permission info).
        camera.requestedPermissions = new String[] {"android.permission.CAMERA", "com.vendor.permission.read_contacts",
                "android.permission.WAKE_LOCK", "android.permission.VIBRATE", "android.permission.INTERNET",
                "android.permission.RECORD_AUDIO"};
        AppListHelp.install(camera, ".Main");
        PackageInfo plain = AppListHelp.app("com.example.plain", "Plain");
        plain.requestedPermissions = new String[] {"android.permission.VIBRATE"};
        // Two activities in one package, yet the package must be listed only once.
        AppListHelp.install(plain, ".Main", ".Second");

        final List<AppInfo> apps = new ArrayList<>();
        InstalledAppsLoader.getInstance().loadApps(apps::addAll);
        Map<String, Integer> sortIndex = new HashMap<>();
        for (AppInfo app : apps) {
            sortIndex.put(app.getPackageName(), app.getSortIndex());
        }
        // Two entries, not three: camera scores 2 for CAMERA and read_contacts, and plain's only
        // permission, VIBRATE, is normal, so it scores 0.
        assertEquals(2, apps.size());
        assertEquals(Integer.valueOf(2), sortIndex.get("com.example.camera"));
        assertEquals(Integer.valueOf(0), sortIndex.get("com.example.plain"));
    }
}
