/*
 * Robolectric tests for changing the PIN on PinChangeFragment, opened from the Change PIN/pattern
 * drawer entry. type feeds key events into one field as the keypad would. save fills the old, new
 * and repeat fields in that order and taps Save. The tests check the saved_pin preference, the
 * toast and which fragment follows. SettingsApp.start stores SettingsApp.PIN as the current PIN,
 * so that value is the right old PIN.
 */
package app.lock;

import android.view.KeyEvent;
import android.widget.EditText;

import app.lock.main.MainFragment;
import app.lock.pinchange.PinChangeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PinChangeTest {

    /**
     * Set by openPinChange, so type and save only work after it has run.
     */
    private MainActivity activity;

    private void openPinChange() throws Exception {
        activity = SettingsApp.start();
        SettingsApp.openMenu(activity, R.string.change_pin_pattern);
        activity.findViewById(R.id.change_pin).performClick();
        SettingsApp.idle(1);
        assertTrue(activity.getCurrentContentFragment() instanceof PinChangeFragment);
    }

    /** Types digits into the field as on the keypad; a changed field is cleared first. */
    private void type(int field, String digits) {
        EditText text = activity.findViewById(field);
        // Focus comes first so that the key events go to this field.
        text.requestFocus();
        // Sends one delete per character until the field is empty, so a field filled by an earlier
        // save is replaced rather than appended to.
        while (text.length() > 0) {
            text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        }
        for (char digit : digits.toCharArray()) {
            // Digit key codes run in order from KEYCODE_0, so for '7' this gives KEYCODE_0 + 7,
            // which is KEYCODE_7.
            text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + digit - '0'));
        }
    }

    private void save(String oldPin, String newPin, String repeat) {
        type(R.id.old_pin, oldPin);
        type(R.id.new_pin, newPin);
        type(R.id.repeat_pin, repeat);
        activity.findViewById(R.id.button_save_pin).performClick();
    }

    /** Job 13: the right old PIN and two equal new ones save the new PIN and go back to the app list. */
    @Test
    public void savesNewPinAndGoesBack() throws Exception {
        openPinChange();
        save(SettingsApp.PIN, "654321", "654321");
        assertEquals("654321", StartTest.prefs().getString("saved_pin", null));
        assertEquals(activity.getString(R.string.new_pin_saved), ShadowToast.getTextOfLatestToast());
        // The toast shows at once, but the return to MainFragment needs looper time to run.
        SettingsApp.idle(1);
        assertTrue(activity.getCurrentContentFragment() instanceof MainFragment);
    }

    /** Save stays off until all three fields hold 6 digits; a wrong old PIN or unequal new ones save nothing. */
    @Test
    public void refusesIncompleteWrongOrUnequalPins() throws Exception {
        openPinChange();
        type(R.id.old_pin, SettingsApp.PIN);
        type(R.id.new_pin, "654321");
        // The repeat field holds only five digits, which keeps Save disabled.
        type(R.id.repeat_pin, "65432");
        assertFalse(activity.findViewById(R.id.button_save_pin).isEnabled());

        // "111111" is not SettingsApp.PIN, so the old PIN is wrong.
        save("111111", "654321", "654321");
        assertEquals(activity.getString(R.string.incorrect_old_pin), ShadowToast.getTextOfLatestToast());
        save(SettingsApp.PIN, "654321", "654320");
        assertEquals(activity.getString(R.string.pin_and_repeated_pin_do_not_match), ShadowToast.getTextOfLatestToast());
        // The stored PIN is still the original after both refusals.
        assertEquals(SettingsApp.PIN, StartTest.prefs().getString("saved_pin", null));
        SettingsApp.idle(1);
        assertTrue(activity.getCurrentContentFragment() instanceof PinChangeFragment);
    }
}
