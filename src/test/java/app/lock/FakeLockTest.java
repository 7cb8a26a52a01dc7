/*
 * Drives the settings screen's fake-lock page under Robolectric and checks what the user sees
 * there. openFakeLock always opens the page with overlay drawing denied. The first test then tries
 * the switch, follows the permission dialog to the system overlay settings, grants the permission
 * and opens the fake lock. The second test opens the fake lock without touching the switch and
 * closes it by its button and by swipes. Overlay permission is global shadow state, so each test
 * sets it just before the action that reads it.
 */
package app.lock;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import app.lock.dialog.FakeLockDialog;
import app.lock.settings.fakelock.FakeLockFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FakeLockTest {

    private MainActivity openFakeLock() throws Exception {
        // Denying overlays here matters to the first test, whose first switch click must be
        // refused.
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity activity = SettingsApp.start();
        SettingsApp.openMenu(activity, R.string.settings);
        activity.findViewById(R.id.fake_lock_view).performClick();
        // The idle comes before the assertion so that the navigation started by the click has run
        // and the new content fragment is current.
        SettingsApp.idle(1);
        assertTrue(activity.getCurrentContentFragment() instanceof FakeLockFragment);
        return activity;
    }

    /** Job 12: the switch needs overlay permission (else the dialog, back off); try now shows the fake lock. */
    @Test
    public void switchNeedsOverlayPermissionAndTryNowShowsFakeLock() throws Exception {
        MainActivity activity = openFakeLock();
        SwitchCompat fakeLock = activity.findViewById(R.id.switch_fake_lock);
        // With overlays denied, the click must leave the switch unchecked and must not write the
        // preference key at all, not even as false.
        fakeLock.performClick();
        assertFalse(fakeLock.isChecked());
        assertFalse(StartTest.prefs().contains("fake_lock_enabled"));
        AlertDialog permission = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(permission.isShowing());
        // The positive button must start the overlay-permission settings action with this
        // package's URI as its data.
        permission.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SettingsApp.idle(0);
        assertEquals("package:app.lock", SettingsApp.started(Settings.ACTION_MANAGE_OVERLAY_PERMISSION));

        // The same switch is clicked again after granting, without reopening the page, so this
        // click succeeds only if the permission is read again at click time.
        ShadowSettings.setCanDrawOverlays(true);
        fakeLock.performClick();
        assertTrue(fakeLock.isChecked());
        assertTrue(StartTest.prefs().getBoolean("fake_lock_enabled", false));
        activity.findViewById(R.id.try_now).performClick();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof FakeLockDialog && shown.isShowing());
        // The crash-style message is built from the app's name string, so renaming the app changes
        // the expected text.
        assertEquals("Unfortunately, " + activity.getString(R.string.app_name) + " has stopped.",
                ((TextView) shown.findViewById(R.id.fake_lock_message)).getText().toString());
        StartTest.assertWholeText(shown.findViewById(R.id.fake_lock_message));
    }

    /** FakeLockDialog: OK closes it; on the message a short drag does nothing and a swipe confirms. */
    @Test
    public void fakeLockDialogClosesOnOkAndOnSwipe() throws Exception {
        MainActivity activity = openFakeLock();
        // Permission is granted but the switch is never turned on, so try_now must show the fake
        // lock whatever the switch's state.
        ShadowSettings.setCanDrawOverlays(true);
        activity.findViewById(R.id.try_now).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.fake_lock_ok).performClick();
        assertFalse(dialog.isShowing());

        activity.findViewById(R.id.try_now).performClick();
        dialog = ShadowDialog.getLatestDialog();
        View message = dialog.findViewById(R.id.fake_lock_message);
        // A 50-pixel drag must leave the dialog showing and a 400-pixel one must dismiss it, so
        // the dismiss distance has to stay between those two values.
        swipe(message, 50);
        assertTrue(dialog.isShowing());
        swipe(message, 400);
        assertFalse(dialog.isShowing());
    }

    /**
     * Sends one complete gesture to the view, with every event sharing the same down time. It goes
     * down at (10,10), moves to half of dx and then to the full dx, drifting 2 and then 4 pixels
     * downward, and lifts at the last point within 40 ms. For dx 400, x runs 10, 210, 410.
     */
    private static void swipe(View view, float dx) {
        // MotionEvent times use the uptime clock, so the down time is read from
        // SystemClock.uptimeMillis and not from wall time.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, 10 + dx / 2, 12, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_MOVE, 10 + dx, 14, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, 10 + dx, 14, 0));
    }
}
