/*
 * Test helpers that model the phone around the protection service. reset puts the static flags of
 * the lock code into a known state and stores a PIN, a pattern, the unlock type and one locked
 * package. foreground adds a usage event that makes a package the front app, and startService
 * builds and starts AppInstalledService and lets its polling run. shownDialog, tap, typePin, draw
 * and swipe then find and drive the dialog the service shows. Callers use reset first, then
 * foreground, then startService.
 */
package app.lock;

import static app.lock.StartTest.idle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;


import app.lock.access.LockStateStore;
import app.lock.core.LockManager;
import app.lock.core.PermissionHelper;
import app.lock.realtime.AppInstalledService;

/** The phone around the protection service: foreground app, overlay permission, touches. */
final class ProtectionRig {
    /**
     * The package the tests lock and move to the front.
     */
    static final String LOCKED = "com.facebook.orca";
    static final String PIN = "123456";
    static final String PATTERN = "0125"; // top row, then down the right side: dot ids

    private ProtectionRig() {
    }

    /** Resets the static state the lock uses; stores a PIN, a pattern, the lock type, a locked app. */
    static SharedPreferences reset(int unlockType) {
        // Static fields outlive a single test in the same process, so each one is set back here;
        // otherwise one test's lock state, dialog or last package would carry into the next.
        PermissionHelper.lockEnabled = true;
        PermissionHelper.notificationLockPending = false;
        FingerprintLockActivity.isResumed = false;
        FingerprintLockActivity.setDialog(null);
        AppInstalledService.lastPackage = "";
        AppInstalledService.running = false;
        LockManager.setTickListener(null);
        // Clears any lockout or attempts left over from an earlier test.
        LockManager.unlock();
        // Without overlay permission the service would have no way to draw its dialog.
        ShadowSettings.setCanDrawOverlays(true);
        SharedPreferences prefs = StartTest.prefs();
        prefs.edit().putBoolean("active_protection", true).putString("saved_pin", PIN)
                .putString("saved_pattern", PATTERN).putInt("selected_unlock_type", unlockType).commit();
        // Marks LOCKED as locked in the store the service checks.
        LockStateStore.getInstance().lock(LOCKED);
        return prefs;
    }

    /**
     * The app that the usage events report as last moved to the foreground. The app queries up to
     * the wall clock's now, end excluded, so this returns once the clock has passed the event.
     */
    static void foreground(String pkg) {
        Context context = PSApplication.getContext();
        UsageStatsManager usage = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        shadowOf(usage).addEvent(pkg, now, UsageEvents.Event.MOVE_TO_FOREGROUND);
        while (System.currentTimeMillis() <= now) Thread.yield();
    }

    /** Starts the service as SetProtectionTask does, and lets its loop make a pass. */
    static ServiceController<AppInstalledService> startService() {
        Context context = PSApplication.getContext();
        // startCommand(0, 1) delivers the intent with no flags and start id 1.
        ServiceController<AppInstalledService> service = Robolectric.buildService(AppInstalledService.class,
                new Intent(context, AppInstalledService.class)).create().startCommand(0, 1);
        // 300 ms lets the polling loop see the app in front and show its dialog.
        idle(300);
        return service;
    }

    static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that was shown and has since been dismissed counts as none, so tests can assert
        // null once the lock has closed.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // 10 ms lets the work posted by the click run.
        idle(10);
    }

    static void typePin(Dialog dialog, String digits) {
        for (char c : digits.toCharArray()) {
            // Keypad buttons are named alert_textview0 to alert_textview9, so each digit finds its
            // button by name; for '5' this is alert_textview5.
            int id = dialog.getContext().getResources().getIdentifier("alert_textview" + c, "id", "app.lock");
            tap(dialog, id);
        }
    }

    /** Draws dots given by their ids (row * 3 + column) with one finger on the view. */
    static void draw(View view, String dots) {
        // All events share one down time, so the view reads them as a single gesture.
        long down = SystemClock.uptimeMillis();
        float x = 0, y = 0;
        for (int i = 0; i < dots.length(); i++) {
            int id = dots.charAt(i) - '0';
            // Each dot sits at the centre of its cell in a 3-by-3 grid. For id 5, that is column 2
            // and row 1, so x is 2.5/3 of the width and y is 1.5/3 of the height.
            x = (id % 3 + 0.5f) * view.getWidth() / 3;
            y = (id / 3 + 0.5f) * view.getHeight() / 3;
            // Events are 20 ms apart: the first is a down, and the rest are moves through the
            // dots.
            touch(view, down, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, i * 20);
        }
        // The finger lifts at the last dot, 20 ms after the last move. For an empty string, only
        // an up at (0, 0) is sent.
        touch(view, down, MotionEvent.ACTION_UP, x, y, dots.length() * 20);
        idle(10);
    }

    /** A quick horizontal fling across the view. */
    static void swipe(View view) {
        // The finger covers 200 pixels along y = 10 in 50 ms.
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, 10, 10, 0);
        touch(view, down, MotionEvent.ACTION_MOVE, 110, 10, 20);
        touch(view, down, MotionEvent.ACTION_MOVE, 210, 10, 40);
        touch(view, down, MotionEvent.ACTION_UP, 210, 10, 50);
        idle(10);
    }

    private static void touch(View view, long down, int action, float x, float y, long after) {
        // obtain takes the gesture's down time and this event's own time, and the last argument is
        // the meta state; recycle after dispatch returns the event to the pool.
        MotionEvent event = MotionEvent.obtain(down, down + after, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
