/*
 * Broadcast receiver that starts AppInstalledService monitoring when the screen turns on and stops
 * it when the screen turns off. It acts only while the active_protection preference is true; an
 * inactive flag or any other action leaves monitoring as it is.
 */
package app.lock.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import app.lock.realtime.AppInstalledService;

public class ScreenReceiver extends BroadcastReceiver {

    private static final String TAG = ScreenReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(TAG, "onReceive: received intent : " + intent.getAction());

        SharedPreferences sharedPreferences = context.getSharedPreferences("state_shared_preferences", Context
                .MODE_PRIVATE);

        boolean activeProtection = sharedPreferences.getBoolean("active_protection", false);

        if (activeProtection) {

            // Calling equalsIgnoreCase on getAction() needs a non-null action. An action matching
            // neither screen on nor screen off falls through both branches.
            if (intent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_ON)) {
                AppInstalledService.startMonitoring();
            }

            else if (intent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_OFF)) {
                AppInstalledService.stopMonitoring();
            }
        }
    }
}
