package app.lock.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import app.lock.PSApplication;
import app.lock.core.LockManager;

/**
 * Resets the stored failed-attempt counter when its alarm fires, but only while the lock is open.
 */
public class ResetLockAttemptsAlarmReceiver extends BroadcastReceiver {

    private static final String logTag = ResetLockAttemptsAlarmReceiver.class.getSimpleName();

    public ResetLockAttemptsAlarmReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(logTag, "onReceive: received");

        // only reset if it is not locked
        if (!LockManager.isLocked()) {
            SharedPreferences.Editor editor = PSApplication.getContext().getSharedPreferences("state_shared_preferences",
                    Context.MODE_PRIVATE).edit();
            // The key and file are shared with the rest of the app. resetAttempts zeroes the
            // in-memory count too; the other saved fields may be stale and are not read back.
            editor.putInt("failed_attempts_count", 0);
            editor.apply();
            LockManager.resetAttempts();
            Log.e(logTag, "onReceive: reset applied");
        }
    }

}
