/*
 * Robolectric test of the first run. With no saved PIN, the launcher start shows PinSetupFragment.
 * A matching new and repeat PIN saves saved_pin and moves on to PatternSetupFragment. The same
 * pattern drawn twice saves saved_pattern and opens InitializeFragment. Wrong input at each step
 * shows a toast and stores nothing.
 */
package app.lock;

import static app.lock.StartTest.idle;
import static app.lock.StartTest.launch;
import static app.lock.StartTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import app.lock.initialize.InitializeFragment;
import app.lock.patternsetup.PatternSetupFragment;
import app.lock.pinsetup.PinSetupFragment;

import com.andrognito.patternlockview.PatternLockView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 2: the first-run PIN and pattern setup. */
@RunWith(RobolectricTestRunner.class)
public class SetupTest {

    /**
     * Appends one digit at a time, so the screen sees each change as typing. The check runs once
     * the sixth digit arrives, with no button to press.
     */
    static void type(EditText field, String digits) {
        for (char digit : digits.toCharArray()) field.append(String.valueOf(digit));
    }

    @Before
    public void setUp() {
        StartTest.reset();
        prefs().edit().putBoolean("is_app_registered", true).commit();
    }

    @Test
    public void firstRunSavesPinThenPatternAndReturnsToTheStartScreen() {
        MainActivity activity = launch();
        PinSetupFragment pinSetup = (PinSetupFragment) activity.getCurrentContentFragment();
        EditText newPin = pinSetup.getView().findViewById(R.id.new_pin);
        EditText repeatPin = pinSetup.getView().findViewById(R.id.repeat_pin);
        type(newPin, "123456");
        // "123450" differs from the new PIN in the last digit, so the mismatch toast shows and
        // nothing is saved.
        type(repeatPin, "123450");
        assertEquals(activity.getString(R.string.pin_and_repeated_pin_do_not_match), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().contains("saved_pin"));
        // Deleting from index 5 to 6 removes the trailing "0"; typing "6" then completes "123456",
        // which is saved at once.
        repeatPin.getText().delete(5, 6);
        type(repeatPin, "6");
        assertEquals("123456", prefs().getString("saved_pin", null));
        // Running pending work puts the pattern screen in front.
        idle(0);

        PatternSetupFragment patternSetup = (PatternSetupFragment) activity.getCurrentContentFragment();
        PatternLockView pattern = patternSetup.getView().findViewById(R.id.pattern_lock_view);
        // The grid must be laid out with a size, because draw places its touches by width and
        // height.
        assertTrue(pattern.getWidth() > 0);
        ProtectionRig.draw(pattern, "012");
        idle(300);
        assertEquals(activity.getString(R.string.please_connect_at_least) + " 4 " + activity.getString(R.string.dots),
                ShadowToast.getTextOfLatestToast());
        ProtectionRig.draw(pattern, "0125");
        idle(300);
        assertEquals(activity.getString(R.string.repeat_pattern),
                ((android.widget.TextView) patternSetup.getView().findViewById(R.id.pattern_explanation)).getText().toString());
        ProtectionRig.draw(pattern, "0124");
        assertEquals(activity.getString(R.string.pattern_and_repeated_pattern_do_not_match), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().contains("saved_pattern"));
        // After the mismatch the screen still waits for the repeat, so one more matching draw
        // saves the pattern.
        idle(300);
        ProtectionRig.draw(pattern, "0125");
        assertEquals("0125", prefs().getString("saved_pattern", null));
        idle(0);
        assertTrue(activity.getCurrentContentFragment() instanceof InitializeFragment);
    }
}
