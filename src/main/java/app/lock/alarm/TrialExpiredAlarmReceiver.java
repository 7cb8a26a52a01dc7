/*
 * Posts a high-priority notification saying the trial has expired when the alarm broadcast
 * arrives. Tapping the notification opens MainActivity, and auto-cancel removes it. The
 * notification is built first, then the channel it names is created on Android 8 and later, and
 * only then is it posted, so the channel exists when notify runs.
 */
package app.lock.alarm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import app.lock.MainActivity;
import app.lock.R;

public class TrialExpiredAlarmReceiver extends BroadcastReceiver {

    private static String logTag = TrialExpiredAlarmReceiver.class.getSimpleName();

    public TrialExpiredAlarmReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(logTag, "onReceive: ");
        String nt = context.getString(R.string.trial_version_expired_message);
        Intent notificationIntent = new Intent(context, MainActivity.class);

        // Wraps the launch of MainActivity so the notification can start it later from outside the
        // app.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                notificationIntent, 0);

        // On Android 8 and later, the "new_channel" channel must exist, or the notification is not
        // shown; it is created below before the notification is posted.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "new_channel");
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(nt);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);
        Notification n = builder.build();

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Running this on every broadcast is harmless, because creating a channel whose id
            // already exists does not add a second channel.
            notificationManager.createNotificationChannel(new NotificationChannel("new_channel",
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        // The id is always 0, so a later trial-expired broadcast replaces this notification
        // instead of adding another one.
        notificationManager.notify(0, n);
    }
}
