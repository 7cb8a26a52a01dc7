/*
 * Sets up process-wide state when the application starts and offers static helpers built on it.
 * onCreate stores the application context and a main-thread handler in static fields, initialises
 * ads and a default font, and registers a receiver for package add and remove broadcasts. The
 * static getters and preference helpers depend on onCreate having run. The pro state, the active
 * option and the trial alarm flag live in one private preferences file, which UnlockActivity also
 * reads.
 */
package app.lock;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import app.lock.alarm.TrialExpiredAlarmReceiver;
import app.lock.model.AppFilter;
import app.lock.receivers.AppsChangedReceiver;

import com.google.android.gms.ads.MobileAds;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import java.util.Calendar;

public class PSApplication extends Application {
    private static final String TAG = PSApplication.class.getSimpleName();
    /**
     * Null until onCreate sets it, so each static helper here needs onCreate to have run.
     */
    private static Context databaseContext;
    private static Handler handler;

    public static Handler getHandler() {
        return handler;
    }

    public static Context getContext() {
        return databaseContext;
    }

    /**
     * Both paths sit under hidden dot-named folders at the external storage root; nothing here
     * creates them.
     */
    public static String getDatabaseDirectory() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/.app.lock/.database";
    }

    public static String getImagesDirectory() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/.app.lock/.images";
    }

    /**
     * Reads databaseContext directly. TYPE_NONE, also the default when nothing is stored, and
     * TYPE_ALL count as not pro; any other stored type counts as pro.
     */
    public static boolean isAppPro() {
        Log.e("MenuProvider", "isAppPro: ");
        SharedPreferences sharedPreferences = databaseContext.getSharedPreferences("state_shared_preferences",
                Context.MODE_PRIVATE);
        int activeOption = sharedPreferences.getInt("current_active_option", AppFilter.TYPE_NONE);
        if (activeOption == AppFilter.TYPE_NONE || activeOption == AppFilter.TYPE_ALL) {
            Log.e("MenuProvider", "isAppPro: false");
            return false;
        }
        Log.e("MenuProvider", "isAppPro: true");
        return true;
    }

    /**
     * Once TYPE_UNLOCKED is stored, later calls leave both keys unchanged. Otherwise the option's
     * type and filter value are written.
     */
    public static void saveProOption(AppFilter option) {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("state_shared_preferences",
                Context.MODE_PRIVATE);
        int activeOption = sharedPreferences.getInt("current_active_option",
                AppFilter.TYPE_NONE);
        if (activeOption == AppFilter.TYPE_UNLOCKED) {
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("current_active_option", option.getType());
        editor.putInt("current_active_months_left", option.getFilter());
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    /**
     * Schedules the alarm only when set is true and the stored flag says none is scheduled; every
     * other combination cancels it and clears the flag.
     */
    public static void setTrialExpiredAlarm(boolean set) {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("state_shared_preferences",
                Context.MODE_PRIVATE);
        boolean alarmSet = sharedPreferences.getBoolean("trial_expired_alarm_set", false);
        AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(getContext(), TrialExpiredAlarmReceiver.class);
        // The same receiver intent and request code 0 match an alarm scheduled earlier, so cancel
        // finds it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getContext(), 0, intent, PendingIntent
                .FLAG_UPDATE_CURRENT);
        if (set && !alarmSet) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // The first trigger is the current time, so it fires at once, then repeats every 14
            // days (INTERVAL_DAY × 14).
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager
                    .INTERVAL_DAY * 14, pendingIntent);
            //Set for first time.
            Log.e(TAG, "setTrialExpiredAlarm: set");
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("trial_expired_alarm_set", true);
            editor.commit();
        } else {
            alarmManager.cancel(pendingIntent);
            Log.e(TAG, "setTrialExpiredAlarm: unset");
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("trial_expired_alarm_set", false);
            editor.commit();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first because the calls below and every static helper read it.
        databaseContext = getApplicationContext();
        // Bound to the main looper, so posted work runs on the main thread.
        handler = new Handler(databaseContext.getMainLooper());
        MobileAds.initialize(databaseContext, getString(R.string.admob_id));
        ViewPump.Builder config = ViewPump.builder();
        // Views default to fonts/Swis.ttf unless they set the fontPath attribute.
        config.addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder().setDefaultFontPath("fonts/Swis.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()));
        ViewPump.init(config.build());
        // Android 8+ no longer delivers app install and removal broadcasts to the manifest entry.
        IntentFilter appsChanged = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        appsChanged.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry package: data URIs, so the filter needs this scheme to match.
        appsChanged.addDataScheme("package");
        // Registered on the application context, so it lasts for the whole process.
        registerReceiver(new AppsChangedReceiver(), appsChanged);
    }
}
