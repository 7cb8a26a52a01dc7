/*
 * Turns every notification the system posts into an app-wide broadcast that carries only the
 * posting package's name, leaving the decision to whatever receiver listens for that action.
 */
package app.lock.realtime;

import android.content.Intent;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

/**
 * Hands each posted notification's package to AppInstalledService's NotificationReceiver, which
 * decides whether that package locks.
 */
public class NotificationListener extends NotificationListenerService {

	@Override
	public void onNotificationPosted(StatusBarNotification notification) {
		Intent intent = new Intent("app.lock.notificationlistener");
		intent.putExtra("notification_package_name", notification.getPackageName());
		// One broadcast goes out per posted notification, so a package that posts repeatedly sends
		// repeated broadcasts.
		sendBroadcast(intent);
	}
}
