/*
 * Drives the Locked apps tab with four locked apps. It checks that search trims and ignores case,
 * and that unchecking a lock box both removes the row and unlocks the package. It also checks that
 * a row removed under a filter stays gone after the filter is cleared. The test ends by unlocking
 * the last app, so the empty state replaces the search box. Each step calls settle, so filtering
 * and lock changes reach the list before its labels are read.
 */
package app.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.lock.access.LockStateStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import java.util.Arrays;
import java.util.Collections;

/** ApplicationAdapter's filter and removal, on the Locked apps tab. */
@RunWith(RobolectricTestRunner.class)
public class AdapterTest {

    @Before
    public void setUp() throws Exception {
        AppListHelp.reset();
        // Makes Settings.canDrawOverlays answer true for the whole test.
        ShadowSettings.setCanDrawOverlays(true);
    }

    @Test
    public void filterSearchesAllItemsAndUncheckingRemovesRowsUntilEmpty() {
        for (String[] app : new String[][] {{"com.example.maps", "Maps"}, {"com.example.mail", "Mail"},
                {"com.example.notes", "Notes"}, {"com.example.music", "Music"}}) {
            AppListHelp.install(app[0], app[1]);
            // Locking before launch means the Locked apps tab already holds all four apps when it
            // is first built.
            LockStateStore.getInstance().lock(app[0]);
        }
        MainActivity activity = AppListHelp.launch();
        // Tab 1 is the Locked apps page.
        View page = AppListHelp.page(AppListHelp.openAppList(activity), 1);
        RecyclerView list = page.findViewById(R.id.apps_list);
        EditText search = page.findViewById(R.id.search);
        // Rows are sorted by label, not by install order: Maps was installed first but comes after
        // Mail.
        assertEquals(Arrays.asList("Mail", "Maps", "Music", "Notes"), AppListHelp.labels(list));

        // "  MA " becomes "ma" after trimming and lower-casing, which is contained in Mail and
        // Maps but not in Music or Notes.
        search.setText("  MA ");
        AppListHelp.settle();
        assertEquals(Arrays.asList("Mail", "Maps"), AppListHelp.labels(list));
        search.setText("not");
        AppListHelp.settle();
        assertEquals(Arrays.asList("Notes"), AppListHelp.labels(list));
        // A blank query counts as no query and shows every row.
        search.setText(" ");
        AppListHelp.settle();
        assertEquals(Arrays.asList("Mail", "Maps", "Music", "Notes"), AppListHelp.labels(list));

        // Filtered, a removed row stays gone once the search is cleared.
        search.setText("ma");
        AppListHelp.settle();
        // Clicking the checked lock box unchecks it, which unlocks Maps and drops its row.
        AppListHelp.box(list, "Maps").performClick();
        AppListHelp.settle();
        assertEquals(Arrays.asList("Mail"), AppListHelp.labels(list));
        search.setText("");
        AppListHelp.settle();
        assertEquals(Arrays.asList("Mail", "Music", "Notes"), AppListHelp.labels(list));

        // Unfiltered, a removed row leaves the searched list too.
        AppListHelp.box(list, "Mail").performClick();
        AppListHelp.settle();
        assertEquals(Arrays.asList("Music", "Notes"), AppListHelp.labels(list));
        // Removing the row also cleared the lock in LockStateStore.
        assertFalse(LockStateStore.getInstance().isLocked("com.example.mail"));
        search.setText("ma");
        AppListHelp.settle();
        // Both rows containing "ma" are gone, so the query now matches nothing.
        assertEquals(Collections.emptyList(), AppListHelp.labels(list));

        // The search's last row removed while Music stays locked: no empty state, protection stays on.
        search.setText("not");
        AppListHelp.settle();
        AppListHelp.box(list, "Notes").performClick();
        AppListHelp.settle();
        // An empty filtered list is not the empty state: Music is still locked, so the search view
        // stays visible.
        assertEquals(View.VISIBLE, page.findViewById(R.id.search_view).getVisibility());
        assertTrue(StartTest.prefs().getBoolean("active_protection", false));
        search.setText("");
        AppListHelp.settle();
        assertEquals(Arrays.asList("Music"), AppListHelp.labels(list));

        // Unlocking the last locked app empties the full list, and only then does no_data show and
        // the search view turn invisible.
        AppListHelp.box(list, "Music").performClick();
        AppListHelp.settle();
        assertEquals(Collections.emptyList(), AppListHelp.labels(list));
        assertEquals(View.VISIBLE, page.findViewById(R.id.no_data).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.search_view).getVisibility());
    }
}
