/*
 * Builds and caches the list of launchable apps, each with label, icon, type, lock state and the
 * recognized permissions it requests. loadApps rebuilds the cache from the package manager only
 * while the static needsRefresh flag is set, then clears it, so later calls hand back the same
 * cached list until the flag is set again. Lock states come from LockStateStore, and
 * refreshLockStates re-reads them into the cached entries without a rescan. All work runs on the
 * calling thread and the callback is called before loadApps returns.
 */
package app.lock.access;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;

import app.lock.PSApplication;
import app.lock.PermissionCategory;
import app.lock.PermissionGroup;
import app.lock.model.AppInfo;
import app.lock.model.PackageKey;

import java.util.ArrayList;
import java.util.List;

public class InstalledAppsLoader implements AppsLoader {
    /**
     * Created on the first getInstance call and kept for the process.
     */
    private static InstalledAppsLoader instance;
    private LockStateStore lockStore;
    /**
     * Public and static so other code can force the next loadApps to rescan; the constructor sets
     * it so the first call always scans.
     */
    public static boolean needsRefresh;

    /**
     * loadApps refills this same list object rather than replacing it, so a list reference passed
     * to an earlier callback reflects the refresh.
     */
    private List<AppInfo> apps;

    private InstalledAppsLoader() {
        lockStore = LockStateStore.getInstance();
        apps = new ArrayList<>();
        needsRefresh = true;
    }

    public static InstalledAppsLoader getInstance() {
        if (instance == null) instance = new InstalledAppsLoader();
        return instance;
    }

    /**
     * Case-insensitive linear match on package name; loadApps uses it to drop repeats, since one
     * app can have several launcher activities.
     */
    private boolean containsApp(AppInfo app, List<AppInfo> list) {
        for (AppInfo info : list) {
            if (info.getPackageName().equalsIgnoreCase(app.getPackageName())) return true;
        }
        return false;
    }

    /**
     * Compares only the last dot-separated segment with the names of both enums, ignoring case;
     * e.g. android.permission.CAMERA is checked as CAMERA. A name without dots is compared whole.
     */
    private boolean isKnownPermission(String permission) {
        String[] slices = permission.split("\\.");
        String name = slices[slices.length - 1];
        boolean known = false;

        PermissionGroup[] groups = PermissionGroup.values();
        for (PermissionGroup group : groups) {
            if (name.equalsIgnoreCase(group.toString())) known = true;
        }

        PermissionCategory[] categories = PermissionCategory.values();
        for (PermissionCategory category : categories) {
            if (name.equalsIgnoreCase(category.toString())) known = true;
        }

        return known;
    }

    /**
     * Puts the app's recognized requested permissions into its related list, higher-protection
     * ones first and normal ones after, and sets the sort index to the count of higher-protection
     * ones. A permission that fails to resolve is skipped; if the package is not found the list is
     * empty.
     */
    private AppInfo loadPermissions(AppInfo app) {
        PackageManager manager = PSApplication.getContext().getPackageManager();
        List<PackageKey> highlyRelated = new ArrayList<>();
        List<PackageKey> otherRelated = new ArrayList<>();

        try {
            PackageInfo packageInfo = manager.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);

            // get all permissions of this application
            if (packageInfo.requestedPermissions != null && packageInfo.requestedPermissions.length > 0) {
                for (String requested : packageInfo.requestedPermissions) {
                    try {
                        if (!isKnownPermission(requested)) continue;
                        PermissionInfo permissionInfo = manager.getPermissionInfo(requested, PackageManager.GET_META_DATA);
                        PackageKey packageKey = new PackageKey();
                        if (permissionInfo.name != null) packageKey.setPackageName(permissionInfo.name);
                        else packageKey.setPackageName("n/a");

                        CharSequence description = permissionInfo.loadDescription(manager);
                        String summary = description != null ? description.toString() : null;
                        if (summary != null) packageKey.setSummary(summary);
                        else packageKey.setSummary("n/a");
                        // The rank keeps the full protection level, flag bits included.
                        packageKey.setRank(permissionInfo.protectionLevel);

                        // Only the base level counts, so a normal permission with flag bits
                        // (such as instant) still goes to otherRelated.
                        if ((permissionInfo.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_NORMAL) {
                            otherRelated.add(packageKey);
                        } else {
                            highlyRelated.add(packageKey);
                        }
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        List<PackageKey> relatedPackages = new ArrayList<>();
        if (highlyRelated.size() > 0) {
            relatedPackages.addAll(highlyRelated);
            // E.g. two dangerous and three normal permissions give sort index 2 and five related
            // entries, dangerous first; with none, the sort index is left as it was.
            app.setSortIndex(highlyRelated.size());
        }
        if (otherRelated.size() > 0) relatedPackages.addAll(otherRelated);
        app.setRelated(relatedPackages);
        return app;
    }

    private AppInfo setAppType(AppInfo appInfo, ApplicationInfo info) {
        // System apps take priority over the known list. type is 0 for system apps, 2 for known
        // packages and 1 for all others.
        if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
            appInfo.setType(0);
        } else if (KnownApps.knownPackages.contains(info.packageName)) {
            appInfo.setType(2);
        } else {
            appInfo.setType(1);
        }
        return appInfo;
    }

    @Override public void loadApps(final AppsCallback callback) {
        // When the flag is clear no query runs and the cached list, possibly empty, is passed
        // straight on.
        if (needsRefresh) {
            PackageManager packageManager = PSApplication.getContext().getPackageManager();

            List<AppInfo> items = new ArrayList<>();

            // Only activities in the launcher category are found, so apps without a launcher entry
            // never appear.
            Intent launchQuery = new Intent(Intent.ACTION_MAIN, null);
            launchQuery.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> applist = packageManager.queryIntentActivities(launchQuery, 0);
            for (ResolveInfo info : applist) {
                ApplicationInfo application = info.activityInfo.applicationInfo;
                AppInfo appInfo = new AppInfo();
                appInfo.setPackageName(application.packageName);
                appInfo.setLabel(packageManager.getApplicationLabel(application).toString());
                // The installer package name may be null.
                appInfo.setInstallerPackageName(packageManager.getInstallerPackageName(application.packageName));
                appInfo.setSourceDir(application.sourceDir);
                appInfo.setIcon(packageManager.getApplicationIcon(application));

                setAppType(appInfo, application);

                loadPermissions(appInfo);

                appInfo.setLocked(lockStore.isLocked(appInfo.getPackageName()));

                // The first entry for each package is kept, and this app's own package is always
                // left out, both compared without case.
                if (!containsApp(appInfo, items) && !appInfo.getPackageName()
                    .equalsIgnoreCase(PSApplication.getContext().getPackageName())) {
                    items.add(appInfo);
                }
            }
            apps.clear();
            apps.addAll(items);
            needsRefresh = false;
        }
        callback.onAppsLoaded(apps);
    }

    /**
     * Updates lock flags on cached entries only; newly installed apps appear only after
     * needsRefresh is set and loadApps runs.
     */
    public void refreshLockStates() {
        for (AppInfo info : apps)
            info.setLocked(lockStore.isLocked(info.getPackageName()));
    }
}
