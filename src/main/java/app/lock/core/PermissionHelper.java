/*
 * Static helpers for an app lock: finding which app is in the foreground, checking whether this
 * app may draw over other apps, and asking the user to grant that permission. Two public static
 * flags are shared with other classes: lockEnabled starts true and notificationLockPending starts
 * false. Neither flag is read or changed here. The dialog's button calls openOverlaySettings,
 * which sets MainActivity.returningFromSettings and then opens the overlay permission screen for
 * this package.
 */
package app.lock.core;

import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import app.lock.MainActivity;
import app.lock.PSApplication;
import app.lock.R;

import java.util.List;

public class PermissionHelper {

    public static boolean lockEnabled = true;
    public static boolean notificationLockPending;

    /**
     * Synchronized on the class, so only one lookup runs at a time.
     */
    public static synchronized String getForegroundPackage(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfoList = am.getRunningTasks(1);
            // Below Lollipop, the top activity of the newest running task is used, and null is
            // returned when there are no tasks.
            if (runningTaskInfoList.size() < 1) {
                return null;
            } else {
                ActivityManager.RunningTaskInfo runningTaskInfo  = runningTaskInfoList.get(0);
                return runningTaskInfo.topActivity.getPackageName();
            }
        } else {
            try {
                String packageName = "";
                UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
                long endTime = System.currentTimeMillis();
                // 1000*60*60 is 3,600,000 ms, so only events from the last hour are read.
                long beginTime = endTime - 1000*60*60;// 一个小时内衡量
                UsageEvents events = usageStatsManager.queryEvents(beginTime, endTime);
                // One Event object is reused, and getNextEvent fills it in place on each pass.
                UsageEvents.Event event = new UsageEvents.Event();
                while (events.hasNextEvent()) {
                    events.getNextEvent(event);
                    if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                        // Events arrive in time order, so the last MOVE_TO_FOREGROUND seen wins.
                        // With no such event in the hour, or on any exception, the result is an
                        // empty string.
                        packageName = event.getPackageName();
                    }
                }
                return  packageName;
            }catch(Exception e) {
                e.printStackTrace();
                return "";
            }
        }
    }

    public static boolean hasOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The check uses the application context, not a caller's context.
            return Settings.canDrawOverlays(PSApplication.getContext());
        }
        // Below Android M, overlay permission needs no runtime grant, so the method reports true.
        return true;
    }

    private static void openOverlaySettings(Context context) {
        // The flag is set before the settings screen opens, so MainActivity can tell that the user
        // is coming back from it.
        MainActivity.returningFromSettings = true;
        final Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + PSApplication.getContext().getPackageName()));
        context.startActivity(intent);
    }

    public static void showOverlayPermissionDialog(final Context context) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.HuaweiAlertDialog);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle(R.string.screen_overlay_permission);
        // The message is the app name followed directly by the permission text, with no separator
        // added.
        builder.setMessage(context.getString(R.string.app_name) + context.getString(R.string.needs_overlay_premission));
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.overlay_settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openOverlaySettings(context);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }
}
