/*
 * Robolectric tests of AppInstalledService. Each test starts from ProtectionRig.reset with the PIN
 * as the unlock type and a stored icon choice. It then moves packages to the front with
 * foreground, starts or destroys the service, and sends system broadcasts to the application.
 * Results are read from the dialog shown, the foreground notification and the services that the
 * shadow application records as started.
 */
package app.lock;

import static app.lock.ProtectionRig.*;
import static app.lock.StartTest.idle;
import static app.lock.StartTest.prefs;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import app.lock.dialog.FakeLockDialog;
import app.lock.dialog.ProtectionPinDialog;
import app.lock.realtime.AppInstalledService;
import app.lock.receivers.ScreenReceiver;

/** Job 6: the protection service, its receivers and its restarts. */
@RunWith(RobolectricTestRunner.class)
public class ProtectionServiceTest {
    private Application app;

    @Before
    public void setUp() {
        app = (Application) PSApplication.getContext();
        // The stored icon choice is the clock one, which the first test checks against the
        // notification's icon.
        reset(0).edit().putString("saved_icon", app.getString(R.string.clock_activity_name)).commit();
    }

    @Test
    public void lockedAppInFrontShowsTheLockAndAnotherAppClosesIt() {
        foreground(LOCKED);
        ServiceController<AppInstalledService> service = startService();
        Dialog lock = shownDialog();
        assertTrue(lock instanceof ProtectionPinDialog);
        // The service runs in the foreground, and its notification's small icon follows the saved
        // icon choice.
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(R.drawable.ic_clock, notification.getSmallIcon().getResId());

        foreground("com.android.launcher");
        // The polling needs 300 ms to see the launcher in front and close the lock.
        idle(300);
        assertFalse(lock.isShowing());
    }

    @Test
    public void fakeLockComesFirstAndASwipeOpensTheRealLock() {
        prefs().edit().putBoolean("fake_lock_enabled", true).commit();
        foreground(LOCKED);
        startService();
        Dialog fake = shownDialog();
        assertTrue(fake instanceof FakeLockDialog);

        // swipe sends a quick horizontal fling over the fake lock message, which replaces the fake
        // dialog with the real one.
        swipe(fake.findViewById(R.id.fake_lock_message));
        assertFalse(fake.isShowing());
        assertTrue(shownDialog() instanceof ProtectionPinDialog);
    }

    @Test
    public void screenOffStopsThePollingAndScreenOnRestartsIt() {
        foreground("com.android.launcher");
        startService();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(10);
        foreground(LOCKED);
        // A whole second passes with the locked app in front and no dialog shows, which proves the
        // screen-off broadcast stopped the polling.
        idle(1000);
        assertNull(shownDialog());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(300);
        assertTrue(shownDialog() instanceof ProtectionPinDialog);
    }

    @Test
    public void bootRestartsProtectionOnlyWhenItWasOn() throws InterruptedException {
        ShadowApplication shadowApp = shadowOf(app);
        // With protection off, the first boot broadcast starts nothing. Only the second one, sent
        // after protection is turned on, starts the service.
        prefs().edit().putBoolean("active_protection", false).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(10);
        prefs().edit().putBoolean("active_protection", true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(10);
        // The start may come from another thread, so this polls for up to 5 seconds (500 × 10 ms).
        // It then waits 100 ms more, so that a second start would be recorded before the test
        // checks for exactly one.
        for (int i = 0; i < 500 && shadowApp.peekNextStartedService() == null; i++) Thread.sleep(10);
        Thread.sleep(100);
        Intent started = shadowApp.getNextStartedService();
        assertEquals(AppInstalledService.class.getName(), started.getComponent().getClassName());
        assertNull(shadowApp.getNextStartedService());
    }

    @Test
    public void serviceRestartsItselfOnlyWhileProtectionIsOn() {
        foreground("com.android.launcher");
        ShadowApplication shadowApp = shadowOf(app);
        // Destroying the service while active_protection is true makes it start itself again.
        startService().destroy();
        Intent restart = shadowApp.getNextStartedService();
        assertEquals(AppInstalledService.class.getName(), restart.getComponent().getClassName());
        // The destroyed instance leaves no receivers and no polling behind for the restarted one.
        assertTrue(shadowApp.getRegisteredReceivers().stream().noneMatch(r -> r.getBroadcastReceiver() instanceof ScreenReceiver));
        // The restart is only recorded and not run, so no instance is polling and the locked app
        // shows no dialog.
        foreground(LOCKED);
        idle(300);
        assertNull(shownDialog());

        ServiceController<AppInstalledService> service = startService();
        assertTrue(AppInstalledService.running);
        // With protection turned off before destroy, no restart is recorded and the running flag
        // is cleared.
        prefs().edit().putBoolean("active_protection", false).commit();
        service.destroy();
        assertNull(shadowApp.getNextStartedService());
        assertFalse(AppInstalledService.running);
    }
}
