/*
 * Keeps a singleton list that mirrors the screens shown in the main activity's single content
 * frame, and replaces that frame on each forward or backward step. Forward steps go through
 * navigateWithOptions, which commits a replace, pushes the fragment and may load an interstitial
 * ad. Back presses go through handleBackPress to popFragments, which shows an earlier entry and
 * then drops the top ones. setActivity must be called first, because every navigating method
 * returns early without a live activity.
 */
package app.lock;

import android.os.Build;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.lock.core.UiUtils;
import app.lock.initialize.InitializeFragment;
import app.lock.main.MainFragment;
import app.lock.patternsetup.PatternSetupFragment;
import app.lock.pinsetup.PinSetupFragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

public class FragmentNavigator {

    private static FragmentNavigator instance;
    /**
     * Weak, so the navigator does not keep a destroyed activity alive.
     */
    private WeakReference<MainActivity> activityRef;
    private InterstitialAd interstitialAd;
    /**
     * Simple class names of screens whose arrival never starts an interstitial load.
     */
    public static HashSet<String> adExcludedFragments = new HashSet<>(Arrays.asList(InitializeFragment.class.getSimpleName(),
            MainFragment.class.getSimpleName(),
            PinSetupFragment.class.getSimpleName(),
            PatternSetupFragment.class.getSimpleName()));
    /**
     * While nonzero, handleBackPress ignores back presses.
     */
    private AtomicInteger pendingTransactions = new AtomicInteger();

    /**
     * Index 0 is the bottom screen and the last entry is the one most recently committed.
     */
    public ArrayList<BaseFragment> fragmentStack = new ArrayList<>();
    /**
     * Counts interstitials shown; new loads stop once it reaches 2.
     */
    private int adShownCount = 0;

    private FragmentNavigator() {
    }

    public static FragmentNavigator getInstance() {
        if (instance == null) {
            instance = new FragmentNavigator();
        }
        return instance;
    }

    /**
     * Runs from the ad listener when loading ends. It sets the activity's skipAutoUnlock before
     * showing, and does nothing if the activity is gone.
     */
    private void showAdIfReady() {
        if (interstitialAd.isLoaded() && activityRef.get() != null) {
            activityRef.get().skipAutoUnlock = true;
            interstitialAd.show();
            adShownCount++;
        }
    }

    /**
     * Edits only the list, not the fragment manager. It keeps the first and last entries, then
     * drops the first too if both share a class.
     */
    public void trimStack() {
        // Each pass removes index 1, so size minus 2 middle entries go; for [A, B, C, D] the loop
        // runs at i = 4 and 3, leaving [A, D].
        for (int i = fragmentStack.size(); i > 2; i--) {
            fragmentStack.remove(1);
        }
        if (fragmentStack.size() == 2
                && fragmentStack.get(0).getClass().equals(fragmentStack.get(1).getClass())) {
            fragmentStack.remove(0);
        }
    }

    public void popBackStack() {
        popFragments(1);
    }

    /**
     * Shows the entry numberToRemove places below the top, then drops the top entries.
     * numberToRemove must be below the list size, or the lookup throws.
     */
    public void popFragments(int numberToRemove) {
        if (activityRef == null || activityRef.get() == null) return;
        if (activityRef.get().getCurrentFocus() != null) {
            UiUtils.hideKeyboard(activityRef.get().getCurrentFocus());
        }
        // Size 4 and numberToRemove 1 give index 2, the entry just under the top.
        Fragment fragment = fragmentStack.get(fragmentStack.size() - numberToRemove - 1);
        FragmentTransaction fragmentTransaction = activityRef.get().getSupportFragmentManager().beginTransaction();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            fragmentTransaction.setCustomAnimations(R.anim.fragment_pop_in_half_translate,
                    R.anim.fragment_pop_out);
        else
            fragmentTransaction.setCustomAnimations(R.anim.fragment_pop_in_full_translate,
                    R.anim.fragment_pop_out);

        // A fresh MainFragment is shown in place of the stored one, while the list keeps the old
        // instance.
        if (fragment instanceof MainFragment) {
            fragment = MainFragment.newInstance();
        }

        fragmentTransaction.replace(activityRef.get().getContentFrame().getId(),
                fragment, fragment.getTag());

        fragmentTransaction.commitAllowingStateLoss();

        // The list is trimmed after the commit call.
        for (int i = 0; i < numberToRemove; i++) {
            fragmentStack.remove(fragmentStack.size() - 1);
        }
    }

    public void handleBackPress() {
        if (activityRef == null || activityRef.get() == null) return;
        if (pendingTransactions.intValue() != 0) return;
        // && binds tighter than ||, so the emptiness check only guards the MainFragment test.
        // Finishing happens with one entry or a MainFragment on top, and an empty list does
        // nothing.
        if (fragmentStack.size() == 1 || !fragmentStack.isEmpty() && fragmentStack.get(fragmentStack.size() - 1) instanceof MainFragment) {
            fragmentStack.clear();
            activityRef.get().finish();
        } else if (!fragmentStack.isEmpty()) {
            popBackStack();
        }
    }

    public void navigateTo(BaseFragment fragment) {
        navigateWithOptions(fragment, null, false, 0, 0);
    }

    /**
     * enterAnim and exitAnim only decide whether to animate; when both are positive, the fixed
     * forward animations are used whatever values were passed.
     */
    public void navigateWithOptions(BaseFragment fragment, String tag, boolean clearBack, int enterAnim, int exitAnim) {
        if (activityRef == null || activityRef.get() == null) return;
        if (activityRef.get().getCurrentFocus() != null) {
            UiUtils.hideKeyboard(activityRef.get().getCurrentFocus());
        }
        BaseFragment currentFragment = null;
        if (!fragmentStack.isEmpty()) {
            currentFragment = fragmentStack.get(fragmentStack.size() - 1);
        }

        FragmentTransaction fragmentTransaction = activityRef.get().getSupportFragmentManager().beginTransaction();

        // Dropping the current top from the list makes back navigation skip it.
        if (clearBack && currentFragment != null) {
            fragmentStack.remove(fragmentStack.size() - 1);
        }

        if (enterAnim > 0 && exitAnim > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                fragmentTransaction.setCustomAnimations(R.anim.fragment_in, R.anim.fragment_out_half_translate);
            else
                fragmentTransaction.setCustomAnimations(R.anim.fragment_in, R.anim.fragment_out_full_translate);
        }

        fragmentTransaction.replace(activityRef.get().getContentFrame().getId(), fragment, tag);
        fragmentTransaction.commitAllowingStateLoss();
        fragmentStack.add(fragment);

        // Loads only when ads are on, fewer than two have been shown and the new top's class is
        // not excluded.
        if (AdsConfig.showAds && adShownCount < 2 && !adExcludedFragments.contains(
                fragmentStack.get(fragmentStack.size() - 1).getClass().getSimpleName())) {
            interstitialAd = new InterstitialAd(activityRef.get());
            interstitialAd.setAdUnitId(activityRef.get().getString(R.string.interstitial_full_screen));
            interstitialAd.loadAd(activityRef.get().buildAdRequest());
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    showAdIfReady();
                }
            });
        }
    }

    /**
     * Picks the exit animation by platform release, though navigateWithOptions only checks that
     * both values are positive.
     */
    public void navigateToAnimated(BaseFragment fragment) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            navigateWithOptions(fragment, null, false, R.anim.fragment_in,
                    R.anim.fragment_out_half_translate);
        } else {
            navigateWithOptions(fragment, null, false, R.anim.fragment_in,
                    R.anim.fragment_out_full_translate);
        }
    }

    /**
     * Replaces any earlier reference.
     */
    public void setActivity(MainActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

}
