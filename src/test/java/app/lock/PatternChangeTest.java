/*
 * Robolectric tests for changing the saved pattern on PatternChangeFragment. openPatternChange
 * stores a known pattern, starts the app through SettingsApp, opens the Change PIN/pattern drawer
 * entry and taps the pattern button. Each test then draws on the grid with draw and reads the
 * result from four places: the explanation text for the current step, the latest toast, the
 * saved_pattern preference and the fragment in front. The screen only accepts the steps in order:
 * current pattern, new pattern, then repeat.
 */
package app.lock;

import android.widget.TextView;

import app.lock.changepinpattern.ChangePinPatternFragment;
import app.lock.patternchange.PatternChangeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PatternChangeTest {

    /**
     * Set by openPatternChange, so draw and explanation only work after it has run.
     */
    private MainActivity activity;

    private void openPatternChange() throws Exception {
        // Stored before the activity starts, so the current-pattern step has a known value to
        // check against; commit writes it synchronously before the app reads it.
        StartTest.prefs().edit().putString("saved_pattern", "0125").commit();
        activity = SettingsApp.start();
        SettingsApp.openMenu(activity, R.string.change_pin_pattern);
        activity.findViewById(R.id.change_pattern).performClick();
        // One second of main-looper time lets the fragment transaction run before the fragment in
        // front is checked.
        SettingsApp.idle(1);
        assertTrue(activity.getCurrentContentFragment() instanceof PatternChangeFragment);
    }

    /** Draws through the dots, given by id (row * 3 + column), with one finger. */
    private void draw(String dots) {
        ProtectionRig.draw(activity.findViewById(R.id.pattern_lock_view), dots);
        // Lets any posted step change or toast run before the caller asserts on it.
        SettingsApp.idle(1);
    }

    /**
     * The explanation text names the step the screen is waiting for, which is how the tests tell
     * the current, new and repeat steps apart.
     */
    private String explanation() {
        return ((TextView) activity.findViewById(R.id.pattern_explanation)).getText().toString();
    }

    /** Job 14: the current pattern, then the new one twice: saved, and back to Change PIN/pattern. */
    @Test
    public void savesNewPatternAfterCurrentOne() throws Exception {
        openPatternChange();
        draw("0125");
        assertEquals(activity.getString(R.string.pattern_change_new), explanation());
        draw("6785");
        assertEquals(activity.getString(R.string.repeat_pattern), explanation());
        draw("6785");
        assertEquals("6785", StartTest.prefs().getString("saved_pattern", null));
        assertEquals(activity.getString(R.string.pattern_saved), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getCurrentContentFragment() instanceof ChangePinPatternFragment);
    }

    /** A wrong current pattern, fewer than 4 dots or an unequal repeat: the toast, and the step stays. */
    @Test
    public void refusesWrongShortOrUnequalPatterns() throws Exception {
        openPatternChange();
        // "0124" differs from the stored "0125" only in the last dot, so it is a wrong current
        // pattern.
        draw("0124");
        assertEquals(activity.getString(R.string.wrong_pattern), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.pattern_change_current), explanation());
        draw("0125");
        // Three dots are below the four-dot minimum, so the screen stays on the new-pattern step.
        draw("678");
        assertEquals(activity.getString(R.string.please_connect_at_least) + " 4 " + activity.getString(R.string.dots),
                ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.pattern_change_new), explanation());
        draw("6785");
        draw("6784");
        assertEquals(activity.getString(R.string.pattern_and_repeated_pattern_do_not_match), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.repeat_pattern), explanation());
        // None of the refused patterns reached the preferences; the stored one is unchanged.
        assertEquals("0125", StartTest.prefs().getString("saved_pattern", null));
    }
}
