/*
 * Broadcast receiver that, for any intent delivered to it, logs the event and sets the shared
 * static InstalledAppsLoader.needsRefresh flag to true. The receiver never resets the flag.
 */
package app.lock.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.lock.access.InstalledAppsLoader;

public class AppsChangedReceiver extends BroadcastReceiver {

    private static final String TAG = AppsChangedReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(TAG, "onReceive: apps changed");
        InstalledAppsLoader.needsRefresh = true;
    }
}
