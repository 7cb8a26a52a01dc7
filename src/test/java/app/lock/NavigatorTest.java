/*
 * Exercises FragmentNavigator's stack, whose calls push, replace and pop entries, while back walks
 * down the stack until the activity finishes. Each test launches MainActivity with
 * PinSetupFragment as the first entry and reads the navigator's fragmentStack directly. go and
 * shown settle the pending work so the shown fragment matches the top of the stack. One and Two
 * are empty fragments that differ only by type, which is what trimStack tells apart.
 */
package app.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import app.lock.access.InstalledAppsLoader;
import app.lock.main.MainFragment;
import app.lock.pinsetup.PinSetupFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** FragmentNavigator's stack rules. */
@RunWith(RobolectricTestRunner.class)
public class NavigatorTest {
    public static class One extends BaseFragment {
    }

    public static class Two extends BaseFragment {
    }

    private MainActivity activity;
    private FragmentNavigator navigator;

    @Before
    public void setUp() throws Exception {
        AppListHelp.reset();
        activity = AppListHelp.launch(); // shows PinSetupFragment, the stack's first entry
        navigator = activity.getNavigator();
    }

    private void go(BaseFragment fragment) {
        navigator.navigateTo(fragment);
        AppListHelp.settle();
    }

    private Fragment shown() {
        AppListHelp.settle();
        return activity.getCurrentContentFragment();
    }

    @Test
    public void clearBackPopAndBackWalkDownTheStackAndFinishAtItsBottom() {
        One one = new One();
        go(one);
        go(new One());
        go(new Two());
        Two two = new Two();
        // The true flag replaces the top Two instead of pushing, so the stack stays at four:
        // PinSetup, one, One, two.
        navigator.navigateWithOptions(two, "two", true, 0, 0); // replaces the top
        assertSame(two, shown());
        assertEquals(4, navigator.fragmentStack.size());
        // Popping two entries leaves PinSetup and one.
        navigator.popFragments(2);
        assertSame(one, shown());
        assertEquals(2, navigator.fragmentStack.size());
        navigator.handleBackPress();
        assertTrue(shown() instanceof PinSetupFragment);
        navigator.handleBackPress();
        // Back on the bottom entry finishes the activity and empties the stack.
        assertTrue(activity.isFinishing());
        assertTrue(navigator.fragmentStack.isEmpty());
        navigator.handleBackPress(); // a second back on the emptied stack does nothing
        assertTrue(navigator.fragmentStack.isEmpty());
    }

    /** The app list left before its apps arrive: the late result starts no further scans. */
    @Test
    public void anAppListLeftBeforeItsAppsArriveStopsLoading() {
        navigator.navigateTo(MainFragment.newInstance());
        // Running the transaction now makes MainFragment begin its app load before One replaces
        // it.
        activity.getSupportFragmentManager().executePendingTransactions(); // its load is under way
        navigator.navigateTo(new One());
        activity.getSupportFragmentManager().executePendingTransactions();
        AppListHelp.settle();
        // needsRefresh is set only after the list has gone; settling again must leave it true, so
        // no further scan consumed it.
        InstalledAppsLoader.needsRefresh = true;
        AppListHelp.settle();
        assertTrue(InstalledAppsLoader.needsRefresh);
    }

    @Test
    public void backToTheAppListMakesANewOneAndBackOnItFinishes() {
        MainFragment list = MainFragment.newInstance();
        go(list);
        go(new One());
        navigator.handleBackPress();
        assertTrue(shown() instanceof MainFragment);
        // Going back to the app list builds a new MainFragment rather than reusing list.
        assertNotSame(list, shown());
        navigator.handleBackPress();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void trimKeepsTheEndsAndOneOfTwoOfAKind() {
        One first = new One();
        Two last = new Two();
        // The kinds are One, Two, One, Two, Two; trimming keeps only the first and last entries.
        navigator.fragmentStack = new ArrayList<>(Arrays.asList(first, new Two(), new One(), new Two(), last));
        navigator.trimStack();
        assertEquals(Arrays.asList(first, last), navigator.fragmentStack);
        One other = new One();
        navigator.fragmentStack = new ArrayList<>(Arrays.asList(first, new Two(), other));
        navigator.trimStack();
        // With first, a Two and other, only other is left: the earlier One of the same kind goes,
        // together with the Two between them.
        assertEquals(Arrays.asList(other), navigator.fragmentStack);
    }
}
