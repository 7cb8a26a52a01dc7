/*
 * Helpers that put the app in a known state and drive its screens. reset clears singletons and
 * static flags. install registers packages with launcher activities in the shadow package manager.
 * launch and settle start MainActivity and pump its threads. The view helpers find pages, drawer
 * entries, row labels and lock boxes. Tests call reset in @Before, install before launch, and
 * settle after each action, so queued work has run before they assert.
 */
package app.lock;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.lock.access.AppRepositoryImpl;
import app.lock.adapters.MainPagerAdapter;
import app.lock.main.MainFragment;
import app.lock.access.InstalledAppsLoader;
import app.lock.access.LockStateStore;
import app.lock.billing.BillingStandIn;
import app.lock.core.LooperThread;
import app.lock.core.UiUtils;

import com.google.android.gms.ads.InterstitialAd;

import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Shared set-up for the app-list, lock-box, drawer, ads and navigator tests. */
final class AppListHelp {
    private AppListHelp() {
    }

    /** Clears the process-wide state the app keeps between tests (singletons hold old contexts). */
    static void reset() throws Exception {
        // Each listed class keeps its singleton in a private static field named instance. Nulling
        // it by reflection drops the object built in an earlier test, and a renamed field makes
        // getDeclaredField throw out of reset.
        for (Class<?> c : new Class<?>[] {FragmentNavigator.class, InstalledAppsLoader.class,
                LockStateStore.class, AppRepositoryImpl.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // Static flags on MainActivity and AdsConfig, and the ad counter, outlive a test, so each
        // is set to a fixed value; ads stay off unless a test turns them on.
        MainActivity.subscriptionAlertShown = true;
        MainActivity.returningFromSettings = false;
        AdsConfig.showAds = false;
        InterstitialAd.shownCount = 0;
        BillingStandIn.reset();
        // Both URLs point at loopback, so requests made during tests stay on the machine.
        System.setProperty("app.lock.install.url", "http://127.0.0.1:9/");
        System.setProperty("app.lock.store.url", "http://127.0.0.1:9/?id=");
    }

    /**
     * nonLocalizedLabel gives the app its label without a string resource, so loadLabel returns it
     * directly.
     */
    static PackageInfo app(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        return info;
    }

    static void install(String pkg, String label) {
        // Adds one launcher activity named package plus ".Main", e.g. com.example.maps.Main, the
        // name AppListRescanTest later removes.
        install(app(pkg, label), ".Main");
    }

    /** Installs a package with these launcher activities. */
    static void install(PackageInfo info, String... activities) {
        ShadowPackageManager pm = shadowOf(PSApplication.getContext().getPackageManager());
        pm.installPackage(info);
        // One MAIN/LAUNCHER filter is shared by all the activities, and that filter is what makes
        // them answer a launcher-intent query.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        for (String activity : activities) {
            ComponentName name = new ComponentName(info.packageName, info.packageName + activity);
            // Adding only if the activity is absent lets the same package be installed twice
            // without duplicating it.
            pm.addActivityIfNotPresent(name);
            pm.addIntentFilterForActivity(name, filter);
        }
    }

    static MainActivity launch() {
        MainActivity activity = StartTest.launch();
        settle();
        return activity;
    }

    /** Lets the app's two worker threads and the main thread run a few rounds. */
    static void settle() {
        // Each round drains both worker threads and then advances the main looper by 50 ms. Four
        // rounds let work that one thread posts to another run in turn.
        for (int i = 0; i < 4; i++) {
            drain(UiUtils.scanLooperThread);
            drain(UiUtils.backgroundLooperThread);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static void drain(LooperThread thread) {
        // A looper runs its messages in order, so once this count-down has run, everything posted
        // to the worker before it has run too.
        CountDownLatch done = new CountDownLatch(1);
        thread.post(done::countDown);
        try {
            // The result of await is not checked, so a worker busy for more than ten seconds lets
            // settle carry on rather than fail.
            done.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the app list as the navigator shows it; returns its pager. */
    static ViewPager openAppList(MainActivity activity) {
        // Each call shows a new MainFragment, so callers look up pages and lists again afterwards
        // instead of reusing old references.
        activity.getNavigator().navigateTo(MainFragment.newInstance());
        settle();
        return activity.findViewById(R.id.view_pager);
    }

    /** The page of tab 0 (all apps) or 1 (locked apps). */
    static View page(ViewPager pager, int tab) {
        return ((MainPagerAdapter) pager.getAdapter()).getItem(tab).getView();
    }

    /** Opens the drawer and taps the entry with this title. */
    static void choose(MainActivity activity, String title) {
        activity.getDrawer().openDrawer(GravityCompat.START);
        settle();
        // The first entry whose text contains the title is clicked, so a title that is also part
        // of an earlier entry's text picks that earlier entry.
        shadowOf((ListView) activity.findViewById(R.id.lst_menu_items)).clickFirstItemContainingText(title);
        settle();
    }

    /** The labels the list shows, top to bottom. */
    static List<String> labels(RecyclerView list) {
        List<String> labels = new ArrayList<>();
        // Only attached child views are read, so rows outside the laid-out area are not counted.
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i).findViewById(R.id.app_list_name)).getText().toString());
        }
        return labels;
    }

    /** The lock box of the row with this label. */
    static View box(RecyclerView list, String label) {
        // If the label is not shown, indexOf gives -1, getChildAt returns null and findViewById
        // throws.
        return list.getChildAt(labels(list).indexOf(label)).findViewById(R.id.switch_locked);
    }
}
