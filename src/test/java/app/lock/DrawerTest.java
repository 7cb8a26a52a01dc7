/*
 * Walks the drawer menu. Each entry must show the expected fragment or pager tab and leave the
 * drawer closed, and About and Remove ads open their dialogs. A monthly purchase that
 * BillingStandIn reports as unpaid leaves the app not pro. After setPaid, the yearly button makes
 * the app pro, and later taps show the subscribed toast. With the locked filter saved in the state
 * preferences, the taps show the activation toast instead.
 */
package app.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import androidx.core.view.GravityCompat;
import androidx.viewpager.widget.ViewPager;

import app.lock.billing.BillingStandIn;
import app.lock.changeicon.ChangeIconFragment;
import app.lock.changepinpattern.ChangePinPatternFragment;
import app.lock.dialog.AboutDialog;
import app.lock.dialog.BuyNowDialog;
import app.lock.main.MainFragment;
import app.lock.model.AppFilter;
import app.lock.settings.SettingsFragment;
import app.lock.update.UpdateFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 18: the drawer menu's entries. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawerTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        AppListHelp.reset();
    }

    private void choose(String title) {
        AppListHelp.choose(activity, title);
    }

    private void assertShows(Class<?> screen) {
        assertEquals(screen, activity.getCurrentContentFragment().getClass());
        // The closed-drawer check confirms that each choice closes the drawer, not only that it
        // switches content.
        assertFalse(activity.getDrawer().isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void menuEntriesSwitchTabsOpenScreensAndOfferTheSubscription() {
        activity = AppListHelp.launch();
        ViewPager pager = AppListHelp.openAppList(activity);
        // Locked apps opens no new screen: MainFragment stays and the pager moves to tab 1.
        choose("Locked apps");
        assertShows(MainFragment.class);
        assertEquals(1, pager.getCurrentItem());

        choose("Change PIN/pattern");
        assertShows(ChangePinPatternFragment.class);
        choose("Change icon");
        assertShows(ChangeIconFragment.class);
        choose("Settings");
        assertShows(SettingsFragment.class);
        choose("Update");
        assertShows(UpdateFragment.class);
        // Image locker reuses MainFragment at tab 2; the pager is looked up again because Update
        // replaced the app-list view.
        choose("Image locker");
        assertShows(MainFragment.class);
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());

        choose("About");
        // getLatestDialog returns the most recently created dialog, so it is read right after the
        // choice.
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about instanceof AboutDialog && about.isShowing());
        about.dismiss();

        // Remove ads: the billing stand-in answers unpaid, so nothing changes.
        choose("Remove ads");
        Dialog buy = ShadowDialog.getLatestDialog();
        assertTrue(buy instanceof BuyNowDialog && buy.isShowing());
        StartTest.assertWholeText(buy.findViewById(R.id.buy_now_monthly));
        StartTest.assertWholeText(buy.findViewById(R.id.buy_now_yearly));
        buy.findViewById(R.id.buy_now_monthly).performClick();
        // The dialog closes whatever the outcome, and the result is reported by a toast.
        assertFalse(buy.isShowing());
        assertEquals(activity.getString(R.string.purchase_not_completed), ShadowToast.getTextOfLatestToast());
        assertFalse(PSApplication.isAppPro());

        // Only products marked paid here count as bought, so the yearly button now completes the
        // purchase.
        BillingStandIn.setPaid("yearly_subscription");
        choose("Remove ads");
        ShadowDialog.getLatestDialog().findViewById(R.id.buy_now_yearly).performClick();
        assertTrue(PSApplication.isAppPro());
        choose("Remove ads");
        assertEquals("You are already subscribed.", ShadowToast.getTextOfLatestToast());

        // Written straight to the state preferences; with this option set, Remove ads answers with
        // the activation message instead of the subscription one.
        activity.getSharedPreferences("state_shared_preferences", 0).edit()
                .putInt("current_active_option", AppFilter.TYPE_LOCKED).commit();
        choose("Remove ads");
        assertEquals("The pro version is already activated.", ShadowToast.getTextOfLatestToast());
    }
}
