/*
 * Checks that notifications reaching NotificationListener decide whether the protection PIN dialog
 * shows. It first confirms that the manifest declares the listener under the bind permission the
 * system requires. It then locks a package, puts the launcher in front and starts protection
 * through ProtectionRig. Only then does it post notifications from com.whatsapp and from
 * ProtectionRig's LOCKED package.
 */
package app.lock;

import static app.lock.ProtectionRig.*;
import static app.lock.StartTest.idle;
import static app.lock.StartTest.prefs;
import static org.junit.Assert.*;

import android.Manifest;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Process;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.lock.access.LockStateStore;
import app.lock.dialog.ProtectionPinDialog;
import app.lock.realtime.NotificationListener;

/** Job 6 / issue 12: a locked app's notification, through the listener, shows the lock. */
@RunWith(RobolectricTestRunner.class)
public class NotificationListenerTest {

    @Before
    public void setUp() {
        reset(0);
    }

    @Test
    public void lockedMessengerNotificationShowsTheLockAndAnotherAppsDoesNot() {
        Intent bind = new Intent(NotificationListenerService.SERVICE_INTERFACE).setPackage("app.lock");
        List<android.content.pm.ResolveInfo> found =
                PSApplication.getContext().getPackageManager().queryIntentServices(bind, 0);
        // The first service in the app's package that answers the listener intent must be
        // NotificationListener, guarded by BIND_NOTIFICATION_LISTENER_SERVICE.
        ServiceInfo declared = found.get(0).serviceInfo;
        assertEquals(NotificationListener.class.getName(), declared.name);
        assertEquals(Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE, declared.permission);

        LockStateStore.getInstance().lock("com.whatsapp");
        foreground("com.android.launcher");
        startService();
        NotificationListener listener = Robolectric.buildService(NotificationListener.class).create().get();
        listener.onNotificationPosted(posted("com.whatsapp"));
        // 300 ms of idle lets the listener's follow-up work run before the test looks for a
        // dialog.
        idle(300);
        assertNull(shownDialog());

        listener.onNotificationPosted(posted(LOCKED));
        idle(300);
        assertTrue(shownDialog() instanceof ProtectionPinDialog);
    }

    /**
     * Builds a notification from pkg on channel "chat" with id 1 and uid 10100, for the current
     * user and stamped now.
     */
    private static StatusBarNotification posted(String pkg) {
        Notification notification = new Notification.Builder(PSApplication.getContext(), "chat").build();
        return new StatusBarNotification(pkg, pkg, 1, null, 10100, 0, notification,
                Process.myUserHandle(), null, System.currentTimeMillis());
    }
}
