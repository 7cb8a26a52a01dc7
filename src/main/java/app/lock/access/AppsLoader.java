/*
 * Declares a loader that hands its list of apps to a callback.
 */
package app.lock.access;

import app.lock.model.AppInfo;

import java.util.List;

public interface AppsLoader {
    interface AppsCallback {
        void onAppsLoaded(List<AppInfo> apps);
    }

    void loadApps(AppsCallback callback);
}
