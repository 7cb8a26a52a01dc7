/*
 * Checks the change-icon screen. With the Notes alias saved, the Notes tile is highlighted. A
 * click on Clock moves the highlight, shows the progress bar and saves the Clock alias in
 * preferences. It also leaves only the Clock launcher alias enabled. The activity must still be
 * open after idle(9) and finishing after one more idle(1).
 */
package app.lock;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.view.View;

import app.lock.changeicon.ChangeIconFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChangeIconTest {

    /**
     * Alias components are named app.lock.<name>Alias, e.g. Clock gives app.lock.ClockAlias.
     */
    private static final String[] ALIASES = {"Default", "Clock", "Calculator", "Weather", "Calendar", "Notes"};

    private static int background(MainActivity activity, int tile) {
        // getCreatedFromResId returns the drawable resource the background was inflated from, so
        // the highlight is compared by resource id.
        return shadowOf(activity.findViewById(tile).getBackground()).getCreatedFromResId();
    }

    /** Job 15: the saved disguise is highlighted; picking Clock enables its alias only, saves it, and the app closes after 10 s. */
    @Test
    public void picksDisguiseAndClosesAfterTenSeconds() throws Exception {
        // commit writes synchronously, so the saved alias is in place before the app starts and
        // reads it.
        StartTest.prefs().edit().putString("saved_icon", "app.lock.NotesAlias").commit();
        MainActivity activity = SettingsApp.start();
        assertTrue(SettingsApp.openMenu(activity, R.string.change_icon) instanceof ChangeIconFragment);
        assertEquals(R.drawable.icon_selected_bg, background(activity, R.id.notes_icon));
        assertEquals(R.drawable.icon_bg, background(activity, R.id.default_icon));

        activity.findViewById(R.id.clock_icon).performClick();
        assertEquals(R.drawable.icon_selected_bg, background(activity, R.id.clock_icon));
        assertEquals(R.drawable.icon_bg, background(activity, R.id.notes_icon));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.icon_change_progress).getVisibility());
        assertEquals("app.lock.ClockAlias", StartTest.prefs().getString("saved_icon", null));
        PackageManager pm = activity.getPackageManager();
        for (String alias : ALIASES) {
            // Every alias except Clock, Default included, must read as explicitly disabled, not
            // just left in its default state.
            assertEquals(alias, alias.equals("Clock") ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                            : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    pm.getComponentEnabledSetting(new ComponentName("app.lock", "app.lock." + alias + "Alias")));
        }

        // Nine seconds falls short of the delay, so the next single second is what crosses it.
        SettingsApp.idle(9);
        assertFalse(activity.isFinishing());
        SettingsApp.idle(1);
        assertTrue(activity.isFinishing());
    }
}
