/*
 * Hosts the main screen. onCreate binds the views, builds the drawer from MenuBuilder's rows and
 * hands this activity to FragmentNavigator, so drawer choices and fragment calls drive the content
 * frame. On a fresh start it counts the session, arms the trial alarm the first time, and opens
 * InitializeFragment or PinSetupFragment depending on whether a PIN is stored. While a PIN exists,
 * UnlockActivity opens on creation and on each return from the background, unless skipAutoUnlock
 * or returningFromSettings marks that return as the app's own. Fragments call back in for the
 * toolbar, the trial banner, the document tree picker and purchases.
 */
package app.lock;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.lock.billing.BillingStandIn;
import app.lock.dialog.SdCardGuideDialog;
import app.lock.initialize.InitializeFragment;
import app.lock.menu.MenuAdapter;
import app.lock.menu.MenuBuilder;
import app.lock.menu.MenuEntry;
import app.lock.menu.action.RemoveAdsAction;
import app.lock.model.AppFilter;
import app.lock.pinsetup.PinSetupFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdRequest;
import com.google.android.material.navigation.NavigationView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Hosts the navigator's screens under a toolbar and a drawer menu, and asks for the app's own
 * unlock once a PIN is stored.
 */
public class MainActivity extends AppCompatActivity implements Refreshable {
    /**
     * Request code that onActivityResult matches to recognise the result of openDocumentTree.
     */
    private static final int OPEN_DOCUMENT_TREE_REQUEST = 42;

    /**
     * The trial view is shown at most once per process.
     */
    public static boolean subscriptionAlertShown = false;
    /**
     * Set before a settings screen is opened, so its return does not ask for the unlock.
     */
    public static boolean returningFromSettings = false;
    /**
     * Static, so refresh shows the SD card guide at most once per process, even across activity
     * instances.
     */
    public static boolean sdcardDialogShown = false;
    public static int deeplinkType = 0;

    /**
     * Set before the app itself covers this activity (an ad, the document picker, UnlockActivity,
     * the image viewer), so that return does not ask for the unlock.
     */
    public boolean skipAutoUnlock = false;

    @BindView(R.id.drawer_layout) DrawerLayout drawer;
    @BindView(R.id.nav_view) NavigationView navigationView;
    @BindView(R.id.lst_menu_items) ListView navigationViewList;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.contentFrame) FrameLayout contentFrame;
    @BindView(R.id.trial_view) LinearLayout trialView;
    @BindView(R.id.trial_view_message) TextView trialViewMessage;
    @BindView(R.id.days_remaining_view) TextView remainingDaysView;
    @BindView(R.id.upgrade_button) TextView upgradeButton;
    @BindView(R.id.close_trial_dialog) ImageView closeTrialDialog;

    private FragmentNavigator navigator;
    private MenuAdapter menuAdapter;

    /**
     * One private file holds the PIN, the session count and the picked document tree.
     * PatternDialog and PatternChangeFragment open the same file by name.
     */
    private SharedPreferences getStatePreferences() {
        return getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Checks only that the key exists, not what it holds.
     */
    private boolean isPinSaved() {
        return getStatePreferences().contains("saved_pin");
    }

    /**
     * The flag is set first, so when UnlockActivity finishes and this activity restarts, onRestart
     * clears the flag instead of opening the unlock again in a loop.
     */
    private void openUnlock() {
        skipAutoUnlock = true;
        startActivity(new Intent(this, UnlockActivity.class));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its inflation interceptors apply to this
        // activity's layouts.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        navigator = FragmentNavigator.getInstance();
        navigator.setActivity(this);

        menuAdapter = new MenuAdapter(this, new MenuBuilder(this).getRows());
        navigationViewList.setAdapter(menuAdapter);
        navigationViewList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Entries with an action run it. Others get a fresh fragment by reflection, which
                // needs a public no-argument constructor; a failure is rethrown unchecked and ends
                // the app. In both cases the drawer closes and the tapped row becomes selected.
                MenuEntry entry = menuAdapter.getItem(position).getEntry();
                if (entry.action != null) {
                    entry.action.execute(MainActivity.this);
                } else {
                    try {
                        navigator.navigateTo((BaseFragment) entry.fragmentClass.getDeclaredConstructor().newInstance());
                    } catch (ReflectiveOperationException e) {
                        throw new RuntimeException(e);
                    }
                }
                drawer.closeDrawer(GravityCompat.START);
                menuAdapter.setSelectedPosition(position);
            }
        });

        // Only on a fresh start. After recreation the fragment manager restores the content, so
        // navigating again would stack a second screen, and the session count would also rise on
        // every rotation.
        if (savedInstanceState == null) {
            SharedPreferences sharedPreferences = getStatePreferences();
            int sessionsCounter = sharedPreferences.getInt("sessions_counter", 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("sessions_counter", sessionsCounter + 1);
            // commit writes synchronously, so the new count is stored before the alarm check. For
            // example, the very first start reads 0, stores 1 and arms the alarm; later starts
            // read 1, 2 and so on.
            editor.commit();
            // Called on the first start only, because a second call with the alarm set cancels it.
            if (sessionsCounter == 0 && !PSApplication.isAppPro()) {
                PSApplication.setTrialExpiredAlarm(true);
            }

            // A stored PIN means setup is done and the app initializes; without one the user first
            // creates a PIN.
            if (isPinSaved()) {
                navigator.navigateTo(InitializeFragment.newInstance());
            } else {
                navigator.navigateTo(PinSetupFragment.newInstance());
            }
        }

        // This sits outside the fresh-start block, so the unlock is requested on every creation,
        // recreation included.
        if (isPinSaved()) {
            openUnlock();
        }
    }

    /**
     * Runs on each return after being stopped. A set flag spares this one return and is cleared.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Each flag covers exactly one return, and they are checked in this order. If both are
        // set, only skipAutoUnlock is cleared now, and returningFromSettings then spares the next
        // return.
        if (skipAutoUnlock) {
            skipAutoUnlock = false;
        } else if (returningFromSettings) {
            returningFromSettings = false;
        } else if (isPinSaved()) {
            openUnlock();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handled in three layers. An open drawer closes first; then the current fragment
        // may consume the press by returning true; only after that does the navigator pop its own
        // stack.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            return;
        }
        Fragment fragment = getCurrentContentFragment();
        if (fragment instanceof BaseFragment && ((BaseFragment) fragment).onBackPressed()) {
            return;
        }
        navigator.handleBackPress();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or any other request code, leaves the stored tree unchanged.
        if (requestCode == OPEN_DOCUMENT_TREE_REQUEST && resultCode == RESULT_OK) {
            Uri treeUri = data.getData();
            // Taking the persistable grant keeps read and write access to the tree after restarts,
            // which is why storing just its uri string is enough.
            getContentResolver().takePersistableUriPermission(treeUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            SharedPreferences.Editor editor = getStatePreferences().edit();
            editor.putString("selected_document_tree", treeUri.toString());
            editor.commit();
        }
    }

    public FragmentNavigator getNavigator() {
        return navigator;
    }

    public DrawerLayout getDrawer() {
        return drawer;
    }

    public FrameLayout getContentFrame() {
        return contentFrame;
    }

    public Fragment getCurrentContentFragment() {
        // Returns null while no fragment is in the content frame.
        return getSupportFragmentManager().findFragmentById(R.id.contentFrame);
    }

    /**
     * Marks the first drawer row whose entry has this id.
     */
    public void selectNavigationItem(int id) {
        // When no entry has the id, the selection stays as it was.
        for (int i = 0; i < menuAdapter.getCount(); i++) {
            if (menuAdapter.getItem(i).getEntry().id == id) {
                menuAdapter.setSelectedPosition(i);
                return;
            }
        }
    }

    public void showToolbar() {
        toolbar.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps the toolbar's space, unlike hideToolbarFully.
     */
    public void hideToolbar() {
        toolbar.setVisibility(View.INVISIBLE);
    }

    public void hideToolbarFully() {
        toolbar.setVisibility(View.GONE);
    }

    public void showTrialView() {
        // subscriptionAlertShown is static, so once shown the banner stays away until the process
        // dies, even if the activity is recreated. Pro users never see it.
        if (subscriptionAlertShown || PSApplication.isAppPro()) return;
        subscriptionAlertShown = true;
        trialView.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.upgrade_button)
    public void goToUpgrade(View view) {
        new RemoveAdsAction().execute(this);
    }

    @OnClick(R.id.close_trial_dialog)
    public void closeTrialDialog(View view) {
        // This only hides the banner; the static flag keeps showTrialView from bringing it back.
        trialView.setVisibility(View.GONE);
    }

    public AdRequest buildAdRequest() {
        // Builds a fresh default request on each call, with no extras.
        return new AdRequest.Builder().build();
    }

    /**
     * Opens the system's document tree picker; onActivityResult stores the picked tree.
     */
    public void openDocumentTree() {
        // The picker covers this activity, so the flag spares the return from the unlock prompt.
        skipAutoUnlock = true;
        startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), OPEN_DOCUMENT_TREE_REQUEST);
    }

    /**
     * Purchases go through the billing stand-in, which answers unpaid unless a test marked the sku
     * paid.
     */
    public void purchaseSubscription(String sku) {
        if (!BillingStandIn.purchase(this, sku)) {
            // A failed purchase shows a toast and saves nothing.
            Toast.makeText(this, R.string.purchase_not_completed, Toast.LENGTH_SHORT).show();
            return;
        }
        // On success, a filter of type TYPE_UNLOCKED is saved as the pro option, and false is
        // passed to setTrialExpiredAlarm.
        AppFilter option = new AppFilter();
        option.setType(AppFilter.TYPE_UNLOCKED);
        PSApplication.saveProOption(option);
        PSApplication.setTrialExpiredAlarm(false);
    }

    /**
     * Called by ImageHider, from a worker thread, when a file outside the primary storage needs a
     * document tree and none is picked.
     */
    @Override
    public void refresh() {
        // The work is posted to the main thread because the caller is a worker. The check and the
        // set of the static flag both run there, so two quick calls still show a single dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sdcardDialogShown) return;
                sdcardDialogShown = true;
                SdCardGuideDialog.newInstance().show(getSupportFragmentManager(), SdCardGuideDialog.class.getSimpleName());
            }
        });
    }
}
