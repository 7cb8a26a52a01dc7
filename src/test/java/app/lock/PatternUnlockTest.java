/*
 * Robolectric tests of the pattern lock over a locked app. setUp resets the shared lock state with
 * unlock type 1, puts the locked package in front and starts the protection service, which must
 * then show a PatternDialog. The tests draw on its grid through ProtectionRig and check the latest
 * toast, the attempt count kept by LockManager, the countdown text and whether the dialog still
 * shows.
 */
package app.lock;

import static app.lock.ProtectionRig.*;
import static app.lock.StartTest.idle;
import static app.lock.StartTest.prefs;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.lock.core.LockManager;
import app.lock.dialog.PatternDialog;

/** Job 8: unlocking a locked app with the pattern in PatternDialog. */
@RunWith(RobolectricTestRunner.class)
public class PatternUnlockTest {
    private Dialog lock;
    private View grid;

    @Before
    public void setUp() {
        // Type 1 selects the pattern, so the service shows PatternDialog rather than the PIN
        // dialog.
        reset(1);
        foreground(LOCKED);
        startService();
        lock = shownDialog();
        assertTrue(lock instanceof PatternDialog);
        grid = lock.findViewById(R.id.pattern_lock_view);
    }

    @Test
    public void wrongPatternCountsAnAttemptAndTheRightOneCloses() {
        draw(grid, "012");
        assertEquals("Please connect at least 4 dots", ShadowToast.getTextOfLatestToast());
        // A pattern that is too short is refused before it counts as an attempt.
        assertEquals(0, LockManager.getAttempts());
        draw(grid, "0367");
        assertEquals("Wrong pattern", ShadowToast.getTextOfLatestToast());
        assertEquals(1, LockManager.getAttempts());

        draw(grid, PATTERN);
        idle(100);
        assertFalse(lock.isShowing());
        // The right pattern closes the dialog and also clears the attempt count.
        assertEquals(0, LockManager.getAttempts());
    }

    @Test
    public void threeWrongPatternsTurnTheGridOffForAMinute() {
        for (int i = 0; i < 3; i++) {
            draw(grid, "0367");
            // 300 ms between draws lets each refusal finish before the next draw begins.
            idle(300);
        }
        assertEquals("Wrong pattern drawn 3 times. Please wait before you try again.",
                ShadowToast.getTextOfLatestToast());
        TextView text = (TextView) lock.findViewById(R.id.pattern_text_view);
        assertEquals("Retry in 60 seconds", text.getText().toString());
        // While the grid is off, even the right pattern leaves the dialog up.
        draw(grid, PATTERN);
        assertTrue(lock.isShowing());

        // 61.5 seconds passes the 60-second wait with margin, so the countdown text is empty and
        // the grid takes input again.
        idle(61_500);
        assertEquals("", text.getText().toString());
        draw(grid, PATTERN);
        idle(100);
        assertFalse(lock.isShowing());
    }
}
