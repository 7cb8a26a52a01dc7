/*
 * Shows the setup screen on first creation: with the toolbar hidden and the drawer locked, it
 * posts a one-time install registration to a background looper and, two seconds later, shows the
 * toolbar again and, when MainActivity.deeplinkType is 0, swaps to MainFragment and unlocks the
 * drawer. Setup runs only when onCreateView gets no saved state, so recreation does not repeat it.
 * Registration is skipped once the is_app_registered flag in the state preferences file, the same
 * file LockStateStore uses, is true; this class only reads that flag.
 */
package app.lock.initialize;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings.Secure;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import app.lock.BaseFragment;
import app.lock.MainActivity;
import app.lock.PSApplication;
import app.lock.R;
import app.lock.core.UiUtils;
import app.lock.main.MainFragment;
import app.lock.retrofit.InstallationRegistrar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.Locale;

public class InitializeFragment extends BaseFragment {

  private static final String TAG = InitializeFragment.class.getSimpleName();

  /**
   * Static flag set when this fragment shows MainFragment; nothing in this class resets it.
   */
  public static boolean mainLoaded = false;

  /**
   * Bound in onCreateView and cleared in onDestroyView, so these are null outside the view's
   * lifetime.
   */
  @BindView(R.id.progressBar) ProgressBar progress;
  @BindView(R.id.message) TextView message;
  private Unbinder unbinder;

  private void showMainFragment() {

    // hold for two seconds then move to MainFragment
    UiUtils.postToUiDelayed(new Runnable() {
      @Override public void run() {
        // Nothing to do without an activity
        if(getActivity() == null) return;

        // The fragment can be detached during the two-second wait; the transaction is then
        // skipped.
        if (!isAdded()) return;

        ((MainActivity) getActivity()).showToolbar();
        // With any other deeplinkType the toolbar is shown but no navigation happens here and the
        // drawer stays locked.
        if (MainActivity.deeplinkType == 0) {

          MainFragment mainFragment = MainFragment.newInstance();
          Bundle bundle = new Bundle();
          bundle.putInt("tag", 0);
          mainFragment.setArguments(bundle);
          ((MainActivity) getActivity()).getNavigator()
              .navigateWithOptions(mainFragment, "MainFragment", true, 0, 0);
          //Unlock Drawer all way
          ((MainActivity) getActivity()).getDrawer()
              .setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
          mainLoaded = true;
        }
      }
    }, 2000);
  }

  /**
   * Registration and navigation are both posted with delays and run independently; navigation does
   * not wait for registration.
   */
  private void startSetup() {
    registerApp();
    showMainFragment();
  }

  public static InitializeFragment newInstance() {
    return new InitializeFragment();
  }

  /**
   * Runs on the background looper after two seconds; each device value falls back to a placeholder
   * when null, then all are sent once through InstallationRegistrar.
   */
  private void registerApp() {
    Log.e(TAG, "run: post registering app runnable");
    UiUtils.backgroundLooperThread.postWithDelay(new Runnable() {
      @Override public void run() {
        Context context = PSApplication.getContext();
        SharedPreferences preferences =
            context.getSharedPreferences("state_shared_preferences",
                Context.MODE_PRIVATE);

        // This class never writes the flag, so each fresh setup posts a registration until other
        // code sets it.
        if (!preferences.getBoolean("is_app_registered", false)) {

          // Sent as the registration's label id.
          int labelId = 15000;

          String extractedManufacturer;
          // A null result from capitalize selects the placeholder.
          if (UiUtils.capitalize(Build.MANUFACTURER) != null) {
            extractedManufacturer = UiUtils.capitalize(Build.MANUFACTURER);
          } else {
            extractedManufacturer = "manufacturer";
          }
          String extractedModel;
          if (UiUtils.capitalize(Build.MODEL) != null) {
            extractedModel = UiUtils.capitalize(Build.MODEL);
          } else {
            extractedModel = "model";
          }

          int sdk = Build.VERSION.SDK_INT;
          if (sdk <= 0) {
            sdk = 0;
          }
          String release = Build.VERSION.RELEASE;
          if (release == null) {
            release = "release";
          }

          String androidId;
          if (Secure.getString(PSApplication.getContext().getContentResolver(),
              Secure.ANDROID_ID) != null) {
            androidId = Secure.getString(PSApplication.getContext().getContentResolver(),
                Secure.ANDROID_ID);
          } else {
            androidId = "n/a";
          }

          String languageCode;
          if (Locale.getDefault().getISO3Language() != null) {
            languageCode = Locale.getDefault().getISO3Language();
          } else {
            languageCode = "n/a";
          }

          String language;
          if (Locale.getDefault().getDisplayLanguage() != null) {
            language = Locale.getDefault().getDisplayLanguage();
          } else {
            language = "n/a";
          }

          // device joins manufacturer and model with a space; osVersion joins SDK level and
          // release, e.g. 33 and 13 give "33 13".
          String device = extractedManufacturer + " " + extractedModel;
          String osVersion = sdk + " " + release;
          String appVersion =
              PSApplication.getContext().getResources().getString(R.string.app_version);
          // The install flag is fixed at 1 for every registration.
          int isInstall = 1;
          Log.e(TAG, "run: registering app");
          new InstallationRegistrar(PSApplication.getContext()).register(device, osVersion,
              appVersion, labelId, languageCode, language, androidId, isInstall);
        }
      }
    }, 2000);
  }

  @Override public void onResume() {
    super.onResume();
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    setHasOptionsMenu(true);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_initialize, container, false);
    unbinder = ButterKnife.bind(this, view);

    // Start app setup
    if (savedInstanceState == null) {
      // Disable Drawer & Hide Toolbar during setup
      if (getActivity() != null && isAdded()) {
        ((MainActivity) getActivity()).hideToolbar();
        ((MainActivity) getActivity()).getDrawer()
            .setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
      }

      // Skipped when saved state exists, so a recreated fragment neither registers nor navigates
      // again.
      startSetup();
    }
    Log.e(TAG, "onCreateView: initialized!!!!!!!!!!!!!");
    return view;
  }

  @Override public void onDestroyView() {
    // unbinder is set in onCreateView. If that never ran it is null here, and a second unbind throws
    // IllegalStateException.
    unbinder.unbind();
    super.onDestroyView();
  }
}
