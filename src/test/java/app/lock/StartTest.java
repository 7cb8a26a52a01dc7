/*
 * Robolectric tests of the start from the launcher and of the start screen, together with helpers
 * that other tests share. reset clears static state, prefs opens the preferences file the app
 * uses, and launch starts MainActivity through the launcher intent. idle runs the main looper,
 * await polls a condition set from other threads, and assertWholeText checks that a text fits its
 * view. The registration tests run a local InstallStoreServer and point the app at it through a
 * system property, which is cleared in finally so later tests are not affected.
 */
package app.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.lock.core.LockManager;
import app.lock.initialize.InitializeFragment;
import app.lock.main.MainFragment;
import app.lock.pinsetup.PinSetupFragment;

import io.github.inflationx.calligraphy3.TypefaceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.InstallStoreServer;

/** Jobs 1 and 3: the start from the launcher and the start screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Resets the static state the start relies on. */
    static void reset() {
        // Static fields outlive a single test in the same process, so the navigator stack, the
        // activity flags and any lockout are reset before each start.
        FragmentNavigator.getInstance().fragmentStack.clear();
        MainActivity.subscriptionAlertShown = false;
        MainActivity.returningFromSettings = false;
        MainActivity.deeplinkType = 0;
        InitializeFragment.mainLoaded = false;
        AdsConfig.showAds = false;
        LockManager.unlock();
    }

    /**
     * The keys the tests read and write, such as saved_pin and is_app_registered, live in this
     * file.
     */
    static SharedPreferences prefs() {
        return PSApplication.getContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
    }

    /** The launcher's intent, addressed to the enabled launcher alias. */
    static Intent launcherIntent() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("app.lock");
        // The first activity that answers the launcher query gives the alias class name; if none
        // answers, get(0) throws.
        String alias = PSApplication.getContext().getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        return launcher.setClassName("app.lock", alias);
    }

    static MainActivity launch() {
        // setup takes the activity through create, start and resume until it is visible.
        return Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup().get();
    }

    static void idle(long millis) {
        // Runs the tasks that fall due within this much main-looper time, advancing that clock.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 200 times at 50 ms, about ten seconds, and then asserts, so a condition that
        // is still false fails the test.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) Thread.sleep(50);
        assertTrue(condition.getAsBoolean());
    }

    /** Fails unless the whole text of this shown view fits: its lines take no more than its height. */
    static void assertWholeText(TextView view) {
        idle(0);
        // The layout height is the height of the text's lines, and the view's height minus its
        // compound padding is the room left for them.
        assertTrue(view.getText() + " is cut", view.getLayout().getHeight()
                <= view.getHeight() - view.getCompoundPaddingTop() - view.getCompoundPaddingBottom());
    }

    @Before
    public void setUp() {
        reset();
    }

    @Test
    public void launcherOpensPinSetupFirstAndTheStartScreenOnceAPinIsSaved() {
        MainActivity activity = launch();
        assertTrue(activity.getCurrentContentFragment() instanceof PinSetupFragment);
        // On the setup screen, the toolbar is gone.
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar).getVisibility());
        // The app's font, set in PSApplication, reaches the first screen's texts.
        assertEquals(TypefaceUtils.load(activity.getAssets(), "fonts/Swis.ttf"),
                ((TextView) activity.findViewById(R.id.trial_view_message)).getTypeface());
        // The first launch starts no other activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        prefs().edit().putString("saved_pin", "123456").putBoolean("is_app_registered", true).commit();
        activity = launch();
        assertTrue(activity.getCurrentContentFragment() instanceof InitializeFragment);
    }

    @Test
    public void startScreenRegistersOnceWithTheServerThenOpensTheAppList() throws Exception {
        InstallStoreServer server = InstallStoreServer.start(0);
        // Port 0 lets the server pick a free port, and the property points the app's install URL
        // at it.
        System.setProperty("app.lock.install.url", "http://127.0.0.1:" + server.port() + "/api/");
        try {
            prefs().edit().putString("saved_pin", "123456").commit();
            MainActivity activity = launch();
            assertTrue(activity.getCurrentContentFragment() instanceof InitializeFragment);
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
            DrawerLayout drawer = activity.getDrawer();
            assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));

            // The start screen stays for more than 1.9 s and has moved on to MainFragment by 2.1
            // s.
            idle(1900);
            assertTrue(activity.getCurrentContentFragment() instanceof InitializeFragment);
            idle(200);
            assertTrue(activity.getCurrentContentFragment() instanceof MainFragment);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
            assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START));
            // Registration finishes off the main thread, so the flag is polled.
            await(() -> prefs().getBoolean("is_app_registered", false));
            // The count is kept to compare with after the second start.
            int registrations = server.registrations().size();
            assertEquals(getString(R.string.app_version), server.registrations().get(0).get("appver"));

            // A later start finds the app registered and does not register again.
            launch();
            idle(2100);
            // idle only advances looper time; the real one-second sleep gives a registration on
            // another thread time to reach the server, so a second one would be counted.
            Thread.sleep(1000);
            assertEquals(registrations, server.registrations().size());
        } finally {
            server.stop();
            System.clearProperty("app.lock.install.url");
        }
    }

    @Test
    public void registrationWithTheServerDownRecordsNotRegistered() throws Exception {
        InstallStoreServer server = InstallStoreServer.start(0);
        int port = server.port();
        // Stopping the server leaves the port with nothing listening, so the registration fails.
        server.stop();
        System.setProperty("app.lock.install.url", "http://127.0.0.1:" + port + "/api/");
        try {
            prefs().edit().putString("saved_pin", "123456").commit();
            launch();
            idle(2100);
            // The key is written only when the attempt ends, so the test waits for it to exist
            // before reading false.
            await(() -> prefs().contains("is_app_registered"));
            assertFalse(prefs().getBoolean("is_app_registered", true));
        } finally {
            System.clearProperty("app.lock.install.url");
        }
    }

    private static String getString(int id) {
        return PSApplication.getContext().getString(id);
    }
}
