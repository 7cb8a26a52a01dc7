/*
 * Tests the app's own lock as MainActivity and UnlockActivity hand control to each other. setUp
 * saves a PIN and marks the app registered, so a launcher start shows InitializeFragment and
 * starts UnlockActivity. The first test types the PIN on the dialog's digit buttons. The second
 * checks that a fake lock dialog comes before a saved pattern. The third checks which returns to
 * MainActivity ask again, through the skipAutoUnlock and returningFromSettings flags.
 */
package app.lock;

import static app.lock.StartTest.idle;
import static app.lock.StartTest.launcherIntent;
import static app.lock.StartTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import app.lock.dialog.FakeLockDialog;
import app.lock.dialog.PatternDialog;
import app.lock.dialog.ProtectionPinDialog;
import app.lock.initialize.InitializeFragment;
import app.lock.main.MainFragment;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Job 10: the app's own lock. */
@RunWith(RobolectricTestRunner.class)
public class OwnLockTest {

    @Before
    public void setUp() {
        StartTest.reset();
        prefs().edit().putString("saved_pin", "123456").putBoolean("is_app_registered", true).commit();
    }

    /** The app stays stopped under the unlock, as on a phone, while the start screen's 2 s run out. */
    @Test
    public void openingTheAppAsksForThePinBeforeItShows() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup();
        MainActivity main = controller.get();
        assertTrue(main.getCurrentContentFragment() instanceof InitializeFragment);
        // The unlock starts at once, while the start screen is still showing.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(UnlockActivity.class.getName(), next.getComponent().getClassName());

        UnlockActivity unlock = Robolectric.buildActivity(UnlockActivity.class, next).setup().get();
        // MainActivity is paused and stopped as if UnlockActivity covered it, and 2.5 s outlasts
        // the start screen's 2 s.
        controller.pause().stop();
        idle(2500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProtectionPinDialog && dialog.isShowing());
        for (char digit : "123456".toCharArray()) {
            // Digit buttons are found by the name alert_textview plus the digit, so 1 to 6 are
            // clicked in order.
            dialog.findViewById(unlock.getResources().getIdentifier("alert_textview" + digit, "id", "app.lock")).performClick();
        }
        dialog.findViewById(R.id.alert_enter).performClick();
        // After enter, 1.5 s passes before the dialog must be gone and UnlockActivity finishing.
        idle(1500);
        assertFalse(dialog.isShowing());
        assertTrue(unlock.isFinishing());
        controller.restart().resume();
        idle(0);
        // Once MainActivity resumes, MainFragment has replaced the start screen and the toolbar is
        // visible.
        assertTrue(main.getCurrentContentFragment() instanceof MainFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.toolbar).getVisibility());
    }

    @Test
    public void unlockShowsTheFakeLockFirstThenTheChosenPattern() {
        // Unlock type 1 picks the pattern 0125, with the fake lock switched on, so OK on the fake
        // dialog must lead to PatternDialog.
        prefs().edit().putInt("selected_unlock_type", 1).putString("saved_pattern", "0125")
                .putBoolean("fake_lock_enabled", true).commit();
        UnlockActivity unlock = Robolectric.buildActivity(UnlockActivity.class).setup().get();
        Dialog fake = ShadowDialog.getLatestDialog();
        assertTrue(fake instanceof FakeLockDialog && fake.isShowing());
        fake.findViewById(R.id.fake_lock_ok).performClick();
        idle(0);
        Dialog pattern = ShadowDialog.getLatestDialog();
        assertTrue(pattern instanceof PatternDialog && pattern.isShowing());
        assertFalse(unlock.isFinishing());
        // Drawing the saved pattern finishes UnlockActivity.
        ProtectionRig.draw(pattern.findViewById(R.id.pattern_lock_view), "0125");
        idle(0);
        assertTrue(unlock.isFinishing());
    }

    @Test
    public void returningAsksAgainUnlessTheAppCoveredItselfOrSentTheUserToSettings() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup();
        MainActivity main = controller.get();
        assertEquals(UnlockActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Back from UnlockActivity, which the app opened itself: no second unlock.
        controller.pause().stop().restart().resume();
        // The first return after the app started UnlockActivity itself starts nothing and leaves
        // skipAutoUnlock cleared.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.skipAutoUnlock);

        // Back from a settings screen the app sent the user to: no unlock, and only once.
        MainActivity.returningFromSettings = true;
        controller.pause().stop().restart().resume();
        // returningFromSettings skips one unlock and is then reset to false.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(MainActivity.returningFromSettings);

        // Back from anywhere else: the unlock again.
        controller.pause().stop().restart().resume();
        // A third cycle with neither flag set starts UnlockActivity again.
        assertEquals(UnlockActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
