/*
 * Robolectric tests of the PIN lock over a locked app. setUp resets the shared state with unlock
 * type 0, puts the locked package in front and starts the protection service, which must then show
 * ProtectionPinDialog. enter types digits on the dialog keypad and taps Enter, as many times as
 * asked. The tests check the toast, the attempt count and locked flag in LockManager, and the
 * countdown in the PIN text view. They also read the alarm that later clears the attempts and fire
 * it by hand through the shadow AlarmManager.
 */
package app.lock;

import static app.lock.ProtectionRig.*;
import static app.lock.StartTest.idle;
import static app.lock.StartTest.prefs;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import app.lock.alarm.ResetLockAttemptsAlarmReceiver;
import app.lock.core.LockManager;
import app.lock.dialog.ProtectionPinDialog;

/** Job 7: unlocking a locked app with the PIN in ProtectionPinDialog. */
@RunWith(RobolectricTestRunner.class)
public class PinUnlockTest {
    private Dialog lock;

    @Before
    public void setUp() {
        // Type 0 selects the PIN, so the service shows ProtectionPinDialog.
        reset(0);
        foreground(LOCKED);
        startService();
        lock = shownDialog();
        assertTrue(lock instanceof ProtectionPinDialog);
    }

    /**
     * Each round types the digits and then taps Enter, so enter("000000", 3) makes three wrong
     * tries.
     */
    private void enter(String digits, int times) {
        for (int i = 0; i < times; i++) {
            typePin(lock, digits);
            tap(lock, R.id.alert_enter);
        }
    }

    /**
     * The shadow of the app's AlarmManager, used to read the scheduled alarms and to fire them.
     */
    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) PSApplication.getContext().getSystemService(Context.ALARM_SERVICE));
    }

    private TextView pinText() {
        return (TextView) lock.findViewById(R.id.pin_text_view);
    }

    @Test
    public void wrongPinCountsAnAttemptAndTheRightOneCloses() {
        enter("12345", 1);
        assertEquals("Please enter your 6-digit PIN", ShadowToast.getTextOfLatestToast());
        // The refused short entry stays in the field, so adding "0" makes the six digits "123450",
        // a wrong PIN; that wrong PIN then empties the field.
        enter("0", 1);
        assertEquals("Wrong PIN", ShadowToast.getTextOfLatestToast());
        assertEquals(1, LockManager.getAttempts());
        assertEquals("", pinText().getText().toString());

        typePin(lock, "123459");
        // Backspace drops the trailing "9", leaving five masked digits; adding "6" makes "123456",
        // the right PIN.
        tap(lock, R.id.alert_backspace);
        assertEquals("*****", pinText().getText().toString());
        enter("6", 1);
        // Two seconds lets the dialog close after the right PIN.
        idle(2000);
        assertFalse(lock.isShowing());
        assertEquals(0, LockManager.getAttempts());

        // Going to the launcher and back shows the lock again, so an unlock lasts only while the
        // app stays in front.
        foreground("com.android.launcher");
        idle(300);
        foreground(LOCKED);
        idle(300);
        assertTrue(lock.isShowing());
    }

    @Test
    public void threeWrongPinsTurnTheKeypadOffForAMinute() {
        // Three wrong PINs reach the limit and turn the keypad off.
        enter("000000", 3);
        assertEquals("Wrong PIN entered 3 times. Please wait before you try again.",
                ShadowToast.getTextOfLatestToast());
        assertTrue(LockManager.isLocked());
        assertEquals("Retry in 60 seconds", pinText().getText().toString());
        assertFalse(lock.findViewById(R.id.alert_textview1).isEnabled());
        assertFalse(lock.findViewById(R.id.alert_enter).isEnabled());

        // Halfway through the minute, the countdown reads 30 seconds.
        idle(30_000);
        assertEquals("Retry in 30 seconds", pinText().getText().toString());
        // 30 s plus 31.5 s gives 61.5 s, which passes the minute with margin.
        idle(31_500);
        assertFalse(LockManager.isLocked());
        assertTrue(lock.findViewById(R.id.alert_textview1).isEnabled());
        assertEquals("", pinText().getText().toString());
        enter(PIN, 1);
        idle(2000);
        assertFalse(lock.isShowing());
    }

    @Test
    public void attemptsResetAMinuteAfterTheFirstWrongPin() {
        typePin(lock, "000000");
        // before and after bracket the first wrong tap, so the reset alarm must fall between
        // before + 60 000 and after + 60 000 ms.
        long before = System.currentTimeMillis();
        tap(lock, R.id.alert_enter);
        long after = System.currentTimeMillis();
        // The second wrong PIN adds no alarm; exactly one stays pending, so the minute counts from
        // the first wrong PIN.
        enter("000000", 1);
        ShadowAlarmManager shadowAlarms = alarms();
        assertEquals(1, shadowAlarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm reset = shadowAlarms.peekNextScheduledAlarm();
        assertTrue(reset.triggerAtTime >= before + 60_000 && reset.triggerAtTime <= after + 60_000);
        assertEquals(ResetLockAttemptsAlarmReceiver.class.getName(),
                shadowOf(reset.operation).getSavedIntent().getComponent().getClassName());

        // Firing the alarm by hand runs ResetLockAttemptsAlarmReceiver at once instead of after a
        // minute.
        shadowAlarms.fireAlarm(reset);
        idle(10);
        assertEquals(0, LockManager.getAttempts());
        enter("000000", 1);
        assertEquals(1, LockManager.getAttempts());
        assertFalse(LockManager.isLocked());

        // After the reset, one wrong PIN plus these two make three, which locks. Firing the
        // pending reset alarm afterwards leaves the lockout and the disabled keypad in place.
        enter("000000", 2);
        shadowAlarms.fireAlarm(shadowAlarms.peekNextScheduledAlarm());
        idle(10);
        assertTrue(LockManager.isLocked());
        assertFalse(lock.findViewById(R.id.alert_textview1).isEnabled());
    }

    @Test
    public void resetAfterALockoutThatRanOutAwayDoesNotLockAgain() {
        enter("000000", 3);
        foreground("com.android.launcher");
        idle(300);
        assertFalse(lock.isShowing());
        // Moves the stored time back two minutes, so the 60-second lockout counts as run out while
        // the locked app was away.
        prefs().edit().putLong("current_time_in_milis", System.currentTimeMillis() - 120_000).commit();
        foreground(LOCKED);
        idle(300);
        // Bringing the app back shows a new dialog instance, so the reference is read again.
        lock = shownDialog();
        assertTrue(lock.findViewById(R.id.alert_textview1).isEnabled());

        enter("000000", 1);
        // An alarm that fires after a lockout has run out only clears the attempts; it does not
        // lock again.
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        idle(100);
        assertEquals(0, LockManager.getAttempts());
        assertFalse(LockManager.isLocked());
        assertTrue(lock.findViewById(R.id.alert_textview1).isEnabled());
    }
}
