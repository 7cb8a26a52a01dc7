/*
 * Checks when navigation shows an interstitial, using the static InterstitialAd.shownCount counter
 * that reset sets back to 0. With AdsConfig.showAds on, opening the app list shows none and
 * Settings shows one. Of Change icon and Update only one more is counted, so the total stops at
 * two. With showAds off, navigating shows none at all.
 */
package app.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.lock.settings.SettingsFragment;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 20: interstitials on navigation, through the ads stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void setUp() throws Exception {
        AppListHelp.reset();
    }

    @Test
    public void anAdOnEachScreenButTheExcludedOnesAtMostTwo() {
        // Set after reset, which turns ads off, and before launch, so the activity starts with ads
        // enabled.
        AdsConfig.showAds = true;
        MainActivity activity = AppListHelp.launch();
        AppListHelp.openAppList(activity);
        assertEquals(0, InterstitialAd.shownCount);

        AppListHelp.choose(activity, "Settings");
        assertEquals(1, InterstitialAd.shownCount);
        assertTrue(activity.skipAutoUnlock);
        AppListHelp.choose(activity, "Change icon");
        AppListHelp.choose(activity, "Update");
        assertEquals(2, InterstitialAd.shownCount);
    }

    @Test
    public void noAdForPro() {
        AdsConfig.showAds = false; // what AdsConfig holds when the app starts as pro
        MainActivity activity = AppListHelp.launch();
        // Navigates through the navigator directly instead of the drawer, so the check does not
        // depend on the menu.
        activity.getNavigator().navigateTo(new SettingsFragment());
        AppListHelp.settle();
        assertEquals(0, InterstitialAd.shownCount);
    }
}
