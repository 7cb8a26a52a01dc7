/*
 * Helpers that start MainActivity with a saved PIN and a registered app, so first-run setup is
 * skipped, and then move through it. openMenu taps a drawer row by title, idle runs the main
 * looper for whole seconds, and started reads launched activities by action. start clears static
 * state left by earlier tests before launching.
 */
package app.lock;

import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.lock.access.AppRepositoryImpl;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app as the launcher does with a saved PIN, and opens drawer entries (jobs 11-15, 19). */
final class SettingsApp {
    /**
     * The PIN that start stores; the change tests use it as the right old PIN.
     */
    static final String PIN = "123456";

    static MainActivity start() throws Exception {
        // The static navigator stack and activity flags outlive a single test, so they are cleared
        // first.
        FragmentNavigator.getInstance().fragmentStack.clear();
        AdsConfig.showAds = false;
        MainActivity.deeplinkType = 0;
        MainActivity.returningFromSettings = false;
        // AppRepositoryImpl keeps the context of the test that created it.
        java.lang.reflect.Field repo = AppRepositoryImpl.class.getDeclaredField("instance");
        repo.setAccessible(true);
        // Setting the static instance to null through reflection makes the next use build one with
        // this test's context.
        repo.set(null, null);
        StartTest.prefs().edit().putString("saved_pin", PIN).putBoolean("is_app_registered", true).commit();
        MainActivity activity = StartTest.launch();
        // Three seconds passes the start screen's delay of about two seconds, so the app list is
        // in front when start returns.
        idle(3);
        return activity;
    }

    static void idle(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    /** The address of the first activity started since the last call with this action, or null. */
    static String started(String action) {
        // Drains the recorded started activities in order and skips those with other actions;
        // skipped ones are gone for later calls.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (action.equals(next.getAction())) return next.getDataString();
        }
        return null;
    }

    /** Taps the drawer row with this title and returns the screen it shows. */
    static Fragment openMenu(MainActivity activity, int title) {
        ListView list = activity.findViewById(R.id.lst_menu_items);
        String text = activity.getString(title);
        for (int i = 0; i < list.getCount(); i++) {
            // Rows are matched by the title text of their entry, and the first match is clicked.
            if (text.equals(((app.lock.menu.MenuRow) list.getItemAtPosition(i)).getEntry().title)) {
                shadowOf(list).performItemClick(i);
                idle(1);
                return activity.getCurrentContentFragment();
            }
        }
        // A title with no matching row fails the test.
        throw new AssertionError("no menu row " + text);
    }
}
