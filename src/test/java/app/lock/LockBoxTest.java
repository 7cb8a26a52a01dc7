/*
 * Walks one app's lock box through each state of the access the app needs. A click without
 * usage-stats access, and then a click without the overlay permission, must each lock nothing and
 * leave the box unchecked while the matching prompt shows. With both granted, the click stores the
 * lock, lists the app on the Locked apps tab, sets active_protection and starts
 * AppInstalledService. Unchecking it from the Locked tab undoes all of this. The lists, the store,
 * the app-ops shadow and the preferences are fetched once and reused across the steps.
 */
package app.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.lock.access.LockStateStore;
import app.lock.realtime.AppInstalledService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.Arrays;
import java.util.Collections;

/** Job 5: locking and unlocking an app with its lock box. */
@RunWith(RobolectricTestRunner.class)
public class LockBoxTest {

    @Before
    public void setUp() throws Exception {
        AppListHelp.reset();
    }

    @Test
    public void lockBoxAsksForAccessThenLocksAndStartsProtectionAndUnlockingStopsIt() {
        AppListHelp.install("com.example.maps", "Maps");
        MainActivity activity = AppListHelp.launch();
        ViewPager pager = AppListHelp.openAppList(activity);
        // Page 0 is the full list and page 1 the locked list; both are held so that each click's
        // effect on the other tab can be checked.
        RecyclerView all = AppListHelp.page(pager, 0).findViewById(R.id.apps_list);
        RecyclerView locked = AppListHelp.page(pager, 1).findViewById(R.id.apps_list);
        LockStateStore store = LockStateStore.getInstance();
        AppOpsManager ops = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        SharedPreferences state = activity.getSharedPreferences("state_shared_preferences", 0);
        ShadowApplication shadowApp = shadowOf(activity.getApplication());

        // No usage access: the guide shows and nothing is locked.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), "app.lock", AppOpsManager.MODE_IGNORED);
        // Usage stats are ignored for this app's own uid and package, so the click must open the
        // usage access guide, found by its fragment tag; settle lets the posted work and the
        // fragment transactions run first.
        AppListHelp.box(all, "Maps").performClick();
        AppListHelp.settle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("usage_stats_dialog_fragment"));
        assertFalse(store.isLocked("com.example.maps"));
        assertFalse(((CheckBox) AppListHelp.box(all, "Maps")).isChecked());

        // Usage access but no overlay permission: the permission dialog shows and nothing is locked.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), "app.lock", AppOpsManager.MODE_ALLOWED);
        // Usage access is now allowed but overlay drawing is denied, so the latest dialog's
        // message must contain the overlay string.
        ShadowSettings.setCanDrawOverlays(false);
        AppListHelp.box(all, "Maps").performClick();
        AppListHelp.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString()
                .contains(activity.getString(R.string.needs_overlay_premission)));
        assertFalse(store.isLocked("com.example.maps"));
        assertFalse(((CheckBox) AppListHelp.box(all, "Maps")).isChecked());
        dialog.dismiss();

        // Both granted: stored, shown on the Locked apps tab, protection on.
        ShadowSettings.setCanDrawOverlays(true);
        // Clears the earlier start records so that the next getNextStartedService returns the
        // start caused by this click.
        shadowApp.clearStartedServices();
        AppListHelp.box(all, "Maps").performClick();
        AppListHelp.settle();
        assertTrue(store.isLocked("com.example.maps"));
        assertEquals(Arrays.asList("Maps"), AppListHelp.labels(locked));
        assertTrue(state.getBoolean("active_protection", false));
        assertEquals(AppInstalledService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());

        // Unlocking the last locked app on the Locked apps tab: removed, protection off.
        while (shadowApp.getNextStoppedService() != null) { }
        // The loop above drains the recorded stops; the unlock click on the Locked tab removes the
        // last locked app, which turns protection off.
        AppListHelp.box(locked, "Maps").performClick();
        AppListHelp.settle();
        assertFalse(store.isLocked("com.example.maps"));
        assertEquals(Collections.emptyList(), AppListHelp.labels(locked));
        assertFalse(((CheckBox) AppListHelp.box(all, "Maps")).isChecked());
        assertFalse(state.getBoolean("active_protection", true));
        // The stop of AppInstalledService matches the start checked above.
        assertEquals(AppInstalledService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
    }
}
