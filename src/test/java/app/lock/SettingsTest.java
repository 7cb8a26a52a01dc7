/*
 * Robolectric test of the unlock method choice on SettingsFragment. Each tap on a method row
 * writes selected_unlock_type and shows only that row's check mark; the asserts show 0 for PIN, 1
 * for pattern and 2 for fingerprint. Fingerprint is refused with a toast while the shadow
 * FingerprintManager reports hardware but no enrolled finger. It is accepted once one finger is
 * enrolled.
 */
package app.lock;

import android.content.Context;
import android.view.View;

import app.lock.settings.SettingsFragment;
import app.lock.settings.fakelock.FakeLockFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Job 11: PIN, pattern, fingerprint only once one is enrolled, then Fake lock. */
    @Test
    public void picksUnlockMethodAndOpensFakeLock() throws Exception {
        MainActivity activity = SettingsApp.start();
        assertTrue(SettingsApp.openMenu(activity, R.string.settings) instanceof SettingsFragment);
        View pin = activity.findViewById(R.id.pin_selected);
        View pattern = activity.findViewById(R.id.pattern_selected);
        View fingerprint = activity.findViewById(R.id.fingerprint_selected);
        // PIN is the choice the screen starts with.
        assertEquals(View.VISIBLE, pin.getVisibility());

        activity.findViewById(R.id.pattern_view).performClick();
        assertEquals(1, StartTest.prefs().getInt("selected_unlock_type", -1));
        assertEquals(View.VISIBLE, pattern.getVisibility());
        assertEquals(View.INVISIBLE, pin.getVisibility());

        // The shadow of the fingerprint service lets the test set the hardware and the enrolled
        // fingers.
        ShadowFingerprintManager sensor = Shadow.extract(activity.getSystemService(Context.FINGERPRINT_SERVICE));
        sensor.setIsHardwareDetected(true);
        activity.findViewById(R.id.fingerprint_view).performClick();
        // Hardware with no enrolled finger is refused, so the type stays 1 and the fingerprint
        // mark stays hidden.
        assertEquals(activity.getString(R.string.fingerprint_not_supported), ShadowToast.getTextOfLatestToast());
        assertEquals(1, StartTest.prefs().getInt("selected_unlock_type", -1));
        assertEquals(View.INVISIBLE, fingerprint.getVisibility());

        // Enrolling one fingerprint makes the same tap succeed.
        sensor.setDefaultFingerprints(1);
        activity.findViewById(R.id.fingerprint_view).performClick();
        assertEquals(2, StartTest.prefs().getInt("selected_unlock_type", -1));
        assertEquals(View.VISIBLE, fingerprint.getVisibility());
        assertEquals(View.INVISIBLE, pattern.getVisibility());

        activity.findViewById(R.id.pin_view).performClick();
        assertEquals(0, StartTest.prefs().getInt("selected_unlock_type", -1));

        // The Fake lock row opens its own screen and leaves the unlock type as it is.
        activity.findViewById(R.id.fake_lock_view).performClick();
        SettingsApp.idle(1);
        assertTrue(activity.getCurrentContentFragment() instanceof FakeLockFragment);
    }
}
