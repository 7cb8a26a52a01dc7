/*
 * Tests unlocking through the fingerprint lock, which each test reaches by the same setUp. setUp
 * sets up the sensor with hardware and one enrolled finger, a secure keyguard, the granted
 * permission and the in-memory key store. It then resets the protection rig, puts a locked app in
 * the foreground and starts the service. The service must launch FingerprintLockActivity, whose
 * shown dialog must be a FingerprintDialog. The tests then close that lock with a successful scan,
 * or through the PIN and pattern paths offered inside the same dialog.
 */
package app.lock;

import static app.lock.ProtectionRig.*;
import static app.lock.StartTest.idle;
import static app.lock.StartTest.prefs;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import app.lock.dialog.FingerprintDialog;

/** Job 9: unlocking a locked app with the fingerprint, or the PIN or pattern inside its dialog. */
@RunWith(RobolectricTestRunner.class)
public class FingerprintUnlockTest {
    private ShadowFingerprintManager sensor;
    private ActivityController<FingerprintLockActivity> host;
    private Dialog lock;

    @Before
    public void setUp() {
        // Installed before the service and the activity start, so any AndroidKeyStore lookup made
        // while the lock comes up finds the provider.
        FingerprintKeyStore.install();
        Application app = (Application) PSApplication.getContext();
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        reset(2);
        foreground(LOCKED);
        startService();
        // The next started activity is taken from the intents the application recorded, and it
        // must be the fingerprint lock.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FingerprintLockActivity.class.getName(), started.getComponent().getClassName());
        // The activity is built from the very intent that was started, so it receives that
        // intent's extras.
        host = Robolectric.buildActivity(FingerprintLockActivity.class, started).setup();
        lock = shownDialog();
        assertTrue(lock instanceof FingerprintDialog);
    }

    @Test
    public void rightFingerClosesTheLockAndItsActivity() {
        // A failed scan followed by idling must leave the lock up; only the later success may
        // close the dialog and finish the host activity.
        sensor.authenticationFails();
        idle(500);
        assertTrue(lock.isShowing());
        sensor.authenticationSucceeds();
        idle(100);
        assertFalse(lock.isShowing());
        assertTrue(host.get().isFinishing());
    }

    @Test
    public void usePinInsideTheFingerprintLock() {
        tap(lock, R.id.use_pin);
        assertEquals(View.VISIBLE, lock.findViewById(R.id.pin_buttons_container).getVisibility());
        typePin(lock, PIN);
        tap(lock, R.id.alert_enter);
        // The idle after enter gives any delayed close time to run before the dialog is checked.
        idle(1000);
        assertFalse(lock.isShowing());
    }

    @Test
    public void usePatternInsideTheFingerprintLock() {
        tap(lock, R.id.use_pattern);
        assertEquals(View.VISIBLE, lock.findViewById(R.id.pattern_container).getVisibility());
        // The pattern view gets time to settle before the drag; the longer idle afterwards covers
        // the close that follows a correct pattern.
        idle(500);
        draw(lock.findViewById(R.id.pattern_lock_view), PATTERN);
        idle(1500);
        assertFalse(lock.isShowing());
    }
}
