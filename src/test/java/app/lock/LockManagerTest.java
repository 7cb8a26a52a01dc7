/*
 * Tests LockManager's static lockout state through its tick listener and the preferences it saves
 * to. Three failed attempts start a 60 second countdown that reports each remaining second, and
 * idle advances the clock so the ticks can be counted. The saved state holds the seconds left, the
 * attempt count and a save time, and loading it subtracts the time that has passed since then.
 */
package app.lock;

import static app.lock.StartTest.idle;
import static app.lock.StartTest.prefs;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.lock.core.LockManager;

/** LockManager's rules: attempts, the lockout countdown and the saved state. */
@RunWith(RobolectricTestRunner.class)
public class LockManagerTest {
    private final List<Integer> ticks = new ArrayList<>();

    @Before
    public void setUp() {
        // LockManager's state is static, so each test unlocks it first and installs a new listener
        // that records into ticks.
        LockManager.unlock();
        LockManager.setTickListener(ticks::add);
    }

    private void fail3() {
        for (int i = 0; i < 3; i++) LockManager.increaseAttempts();
    }

    @Test
    public void lockoutTicks60To0UnlocksASecondLaterAndTheNextStartsAt60() {
        // Over 60 s the listener gets 61 ticks, from 60 down to 0, and the lock still holds; one
        // more second unlocks it and zeroes the attempts. A new lockout starts again at 60.
        fail3();
        idle(60_000);
        assertTrue(LockManager.isLocked());
        assertEquals(61, ticks.size());
        assertEquals(60, (int) ticks.get(0));
        assertEquals(0, (int) ticks.get(60));
        idle(1000);
        assertFalse(LockManager.isLocked());
        assertEquals(0, LockManager.getAttempts());

        ticks.clear();
        fail3();
        idle(0);
        assertEquals(List.of(60), ticks);
    }

    @Test
    public void savedStateSubtractsTheTimeAwayAndUnlocksWhenItCoversTheRest() {
        fail3();
        idle(10_000);
        LockManager.saveState();
        // saveState stops the countdown: five more seconds add no tick, so the last stays 50,
        // while 49 seconds and 3 attempts are stored.
        idle(5000);
        assertEquals(50, (int) ticks.get(ticks.size() - 1));
        assertEquals(49, prefs().getInt("seconds_to_unlock", 0));
        assertEquals(3, prefs().getInt("failed_attempts_count", 0));

        long now = System.currentTimeMillis();
        // 40 seconds saved 15.2 s ago leaves 40 − 15 = 25 with the fraction dropped, so loading
        // locks again with a first tick of 25.
        prefs().edit().putInt("seconds_to_unlock", 40).putLong("current_time_in_milis", now - 15_200).commit();
        LockManager.unlock();
        ticks.clear();
        LockManager.loadSavedState();
        idle(0);
        assertTrue(LockManager.isLocked());
        assertEquals(List.of(25), ticks);
        LockManager.saveState();

        // 40 seconds saved 40 s ago leaves nothing, so loading unlocks, resets the attempts and
        // sends no tick.
        prefs().edit().putInt("seconds_to_unlock", 40).putLong("current_time_in_milis", now - 40_000).commit();
        ticks.clear();
        LockManager.loadSavedState();
        idle(0);
        assertFalse(LockManager.isLocked());
        assertEquals(0, LockManager.getAttempts());
        assertTrue(ticks.isEmpty());

        // With locked false, the 2 saved attempts come back but no lockout starts, whatever
        // seconds are saved.
        prefs().edit().putBoolean("locked", false).putInt("failed_attempts_count", 2)
                .putInt("seconds_to_unlock", 60).putLong("current_time_in_milis", now - 10_000).commit();
        LockManager.loadSavedState();
        assertFalse(LockManager.isLocked());
        assertEquals(2, LockManager.getAttempts());
    }
}
