/*
 * Installs three apps and checks the app list end to end. It expects three titled tabs and All
 * apps rows sorted by label, with a search that trims and ignores case. The scan button must hide
 * the keyboard and clear the search focus. A first back returns the pager to tab 0, and only a
 * second back finishes the activity.
 */
package app.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;


import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Job 4: the app list's tabs, sorted list, search, scan button and back. */
@RunWith(RobolectricTestRunner.class)
public class AppListTest {

    @Before
    public void setUp() throws Exception {
        AppListHelp.reset();
    }

    @Test
    public void listsLauncherAppsSortedSearchesAndGoesBackToFirstTab() {
        AppListHelp.install("com.example.zebra", "Zebra Chat");
        AppListHelp.install("com.example.maps", "Maps");
        AppListHelp.install("com.example.calendar", "Calendar");
        MainActivity activity = AppListHelp.launch();
        ViewPager pager = AppListHelp.openAppList(activity);

        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        // Titles are compared as literal text, so the check follows the default-locale strings.
        assertEquals(3, tabs.getTabCount());
        assertEquals("All apps", tabs.getTabAt(0).getText().toString());
        assertEquals("Locked apps", tabs.getTabAt(1).getText().toString());
        assertEquals("Image locker", tabs.getTabAt(2).getText().toString());

        View page = AppListHelp.page(pager, 0);
        RecyclerView list = page.findViewById(R.id.apps_list);
        // Sorted by label; the app itself (its launcher alias) is left out.
        assertEquals(Arrays.asList("Calendar", "Maps", "Zebra Chat"), AppListHelp.labels(list));

        EditText search = page.findViewById(R.id.search);
        // " mA" becomes "ma", which is in "maps" but in neither "calendar" nor "zebra chat", so
        // only Maps is left.
        search.setText(" mA");
        AppListHelp.settle();
        assertEquals(Arrays.asList("Maps"), AppListHelp.labels(list));

        search.requestFocus();
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The shadow input method manager records show and hide calls, so visibility reflects the
        // last of those calls.
        keyboard.showSoftInput(search, 0);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        page.findViewById(R.id.scan).performClick();
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        assertFalse(search.hasFocus());

        tabs.getTabAt(2).select();
        AppListHelp.settle();
        assertEquals(2, pager.getCurrentItem());
        // On tab 2, back only moves the pager to tab 0 and the activity stays open.
        activity.onBackPressed();
        AppListHelp.settle();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(activity.isFinishing());
        // Back on tab 0 is no longer consumed by the pager, so the activity finishes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
