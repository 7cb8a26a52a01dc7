/*
 * Counts failed unlock attempts, and from the third one on it locks for a countdown that ticks
 * once a second on a Handler, reporting the remaining seconds to one TickListener. The first
 * failed attempt schedules an alarm one minute later for ResetLockAttemptsAlarmReceiver. All state
 * is static. saveState writes it to "state_shared_preferences" and stops the ticking.
 * loadSavedState reads it back and subtracts the wall-clock seconds spent away, while
 * refreshStates reloads it without that adjustment. When the countdown passes zero, unlock clears
 * the attempts and resets the countdown to 60.
 */
package app.lock.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import app.lock.PSApplication;
import app.lock.alarm.ResetLockAttemptsAlarmReceiver;

import java.util.Calendar;

public class LockManager {

    private static final String TAG = LockManager.class.getSimpleName();
    private static int attempts = 0;
    private static boolean locked;
    private static int secondsToUnlock = 60;
    /**
     * A Handler built with no arguments binds to the looper of the thread that loads this class,
     * so that thread must have a looper, such as the main thread.
     */
    private static Handler handler = new Handler();
    private static TickListener tickListener;

    /**
     * The first run reports the current value and then counts down. From 60 it reports 60, 59,
     * down to 0, and the run after that, at -1, unlocks, so a full lock lasts about 61 seconds.
     */
    private static Runnable tickRunnable = new Runnable() {

        @Override
        public void run() {
            if (secondsToUnlock < 0) {
                unlock();
                handler.removeCallbacks(tickRunnable);
            } else {
                if (tickListener != null) {
                    tickListener.onTick(secondsToUnlock);
                }
                secondsToUnlock--;
                handler.postDelayed(tickRunnable, 1000);
            }
        }
    };

    public static int getAttempts() {
        return attempts;
    }

    public static void increaseAttempts() {

        attempts++;
        if (attempts == 1) {
            Log.e(TAG, "increaseAttempts: scheduling reset");
            AlarmManager alarmManager = (AlarmManager) PSApplication.getContext().getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(PSApplication.getContext(), ResetLockAttemptsAlarmReceiver.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 0 and no flags, so every first attempt schedules the same broadcast for
            // one minute ahead.
            PendingIntent pIntent = PendingIntent.getBroadcast(PSApplication.getContext(), 0, intent, 0);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Wakes up the device in Doze Mode
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + 60 * 1000, pIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + 60 * 1000, pIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + 60 * 1000, pIntent);
            }
        }

        if (attempts >= 3) {
            lock();
        }

    }

    public static boolean isLocked() {
        return locked;
    }

    /**
     * Example: saved with 45 seconds left and locked, then reloaded 20 seconds later, gives diff
     * 20 and 25 seconds remaining. A saved time of 0 means nothing was saved, so diff stays 0.
     * Seconds are truncated by integer division.
     */
    public static void loadSavedState() {
        Context context = PSApplication.getContext();
        SharedPreferences preferences = context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);

        locked = preferences.getBoolean("locked", false);
        attempts = preferences.getInt("failed_attempts_count", 0);
        secondsToUnlock = preferences.getInt("seconds_to_unlock", 60);
        long prev = preferences.getLong("current_time_in_milis", 0);
        long diff = 0;
        if (prev != 0) {
            diff = (System.currentTimeMillis() - prev) / 1000;
        }

        // Enough elapsed time unlocks even when the state was not locked, which also clears the
        // saved attempt count in memory.
        if (diff >= secondsToUnlock) {
            unlock();
        } else {
            if (locked) {
                secondsToUnlock -= diff;
            }
        }

        Log.e(TAG, "loadSavedState: locked : " + locked);
        Log.e(TAG, "loadSavedState: failedAttemptsCount : " + attempts);
        Log.e(TAG, "loadSavedState: secToUnlock : " + secondsToUnlock);
        Log.e(TAG, "loadSavedState: diff : " + diff);

        if (locked) {
            lock();
        }

    }

    /**
     * Does not reset secondsToUnlock, so the countdown continues from the current or restored
     * value.
     */
    public static void lock() {
        Log.e(TAG, "lock: called");
        locked = true;
        handler.post(tickRunnable);
    }

    public static void refreshStates() {

        Context context = PSApplication.getContext();
        SharedPreferences preferences = context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);

        locked = preferences.getBoolean("locked", false);
        attempts = preferences.getInt("failed_attempts_count", 0);
        secondsToUnlock = preferences.getInt("seconds_to_unlock", 60);

        Log.e(TAG, "refreshStates: locked : " + locked);
        Log.e(TAG, "refreshStates: failedAttemptsCount : " + attempts);
        Log.e(TAG, "refreshStates: secToUnlock : " + secondsToUnlock);

        if (locked) {
            lock();
        }
    }

    public static void resetAttempts() {
        attempts = 0;
    }

    /**
     * Stops the ticking first so the saved count is final. The timestamp lets loadSavedState
     * subtract the time spent away. apply writes asynchronously.
     */
    public static void saveState() {
        handler.removeCallbacks(tickRunnable);

        Context context = PSApplication.getContext();
        SharedPreferences preferences = context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean("locked", locked);
        editor.putInt("failed_attempts_count", attempts);
        editor.putInt("seconds_to_unlock", secondsToUnlock);
        editor.putLong("current_time_in_milis", System.currentTimeMillis());
        editor.apply();

        Log.e(TAG, "saveState: locked : " + locked);
        Log.e(TAG, "saveState: failedAttemptsCount : " + attempts);
        Log.e(TAG, "saveState: secToUnlock : " + secondsToUnlock);

    }

    public static void setTickListener(TickListener tickListener) {
        LockManager.tickListener = tickListener;
    }

    public static void unlock() {
        secondsToUnlock = 60;
        resetAttempts();
        locked = false;
        Log.e(TAG, "unlock: app unlocked");
    }

    public interface TickListener {
        void onTick(int secondsRemaining);
    }
}
