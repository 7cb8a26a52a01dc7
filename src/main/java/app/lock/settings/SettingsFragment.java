/*
 * Settings screen where the user picks the unlock method and can open the fake lock page. The
 * choice is stored as an int under selected_unlock_type in state_shared_preferences: 0 for the pin
 * row, 1 for pattern and 2 for fingerprint. onCreateView binds the views with ButterKnife, shows
 * the stored choice and wires each row to selectUnlockType. selectUnlockType updates the markers,
 * saves the value and, while AppInstalledService is running, re-applies protection through
 * AppRepositoryImpl. The fingerprint row is chosen only after a fingerprint check succeeds.
 */
package app.lock.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.lock.BaseFragment;
import app.lock.MainActivity;
import app.lock.R;
import app.lock.access.AppRepositoryImpl;
import app.lock.access.AppRepository;
import app.lock.core.FingerprintAuthenticator;
import app.lock.realtime.AppInstalledService;
import app.lock.settings.fakelock.FakeLockFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

public class SettingsFragment extends BaseFragment {

    private Unbinder unbinder;

    @BindView(R.id.pin_view)
    LinearLayout pinView;

    @BindView(R.id.pattern_view)
    LinearLayout patternView;

    @BindView(R.id.fingerprint_view)
    LinearLayout fingerprintView;

    @BindView(R.id.pin_selected)
    ImageView pinSelected;

    @BindView(R.id.pattern_selected)
    ImageView patternSelected;

    @BindView(R.id.fingerprint_selected)
    ImageView fingerprintSelected;

    @BindView(R.id.fake_lock_view)
    LinearLayout fakeLockView;

    /**
     * Exactly one marker is shown. 0 picks pin and 1 picks pattern; any other value, such as 2 or
     * a stray 7, shows the fingerprint marker.
     */
    private void updateSelectionIndicator(int unlockType) {
        if (unlockType == 0) {
            pinSelected.setVisibility(View.VISIBLE);
            patternSelected.setVisibility(View.INVISIBLE);
            fingerprintSelected.setVisibility(View.INVISIBLE);
        } else if (unlockType == 1) {
            pinSelected.setVisibility(View.INVISIBLE);
            patternSelected.setVisibility(View.VISIBLE);
            fingerprintSelected.setVisibility(View.INVISIBLE);
        } else {
            pinSelected.setVisibility(View.INVISIBLE);
            patternSelected.setVisibility(View.INVISIBLE);
            fingerprintSelected.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("ApplySharedPref")
    private void selectUnlockType(int unlockType) {
        // Markers change before the write, so the screen reflects the tap even though
        // setProtection runs afterwards.
        updateSelectionIndicator(unlockType);

        SharedPreferences.Editor editor = getContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE)
                .edit();
        editor.putInt("selected_unlock_type", unlockType);
        // commit() writes synchronously, so the new type is stored before setProtection runs below.
        editor.commit();

        // setProtection is re-run only while AppInstalledService is running. Its result is ignored.
        if (AppInstalledService.running)
            AppRepositoryImpl.getInstance().setProtection(true, new AppRepository.ResultCallback() {
                @Override
                public void onResult(boolean success) {

                }
            });
    }

    @Override
    public void onResume() {
        // Each resume selects navigation item 5 in the host. getActivity() must be a MainActivity
        // or the cast throws.
        super.onResume();

        ((MainActivity) getActivity()).selectNavigationItem(5);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Marks the fragment as contributing to the options menu; no menu callbacks are overridden
        // here.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        unbinder = ButterKnife.bind(this, view);

        AppRepositoryImpl.getInstance();

        SharedPreferences preferences = getContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        // With no saved value the default 0 applies, so the pin row shows as selected.
        int unlockType = preferences.getInt("selected_unlock_type", 0);
        updateSelectionIndicator(unlockType);

        pinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectUnlockType(0);
            }
        });

        patternView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectUnlockType(1);
            }
        });

        fingerprintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // prepareFingerprint is tried first. The older Samsung path runs only if it
                // returns false, and the toast appears only when both fail. In that case the
                // stored type is left unchanged.
                FingerprintAuthenticator fingerprintAuthenticator = FingerprintAuthenticator.getInstance(getContext());
                if (!fingerprintAuthenticator.prepareFingerprint(false, true)) {
                    if (!fingerprintAuthenticator.prepareFingerprintForOlderSamsungDevices(false))
                        Toast.makeText(getContext(), R.string.fingerprint_not_supported, Toast.LENGTH_SHORT).show();
                    else
                        selectUnlockType(2);

                } else {
                    selectUnlockType(2);
                }
            }
        });

        // Opens the fake lock page through the activity's navigator with an animated transition;
        // the host must again be a MainActivity.
        fakeLockView.setOnClickListener((view1) -> ((MainActivity) getActivity()).getNavigator().navigateToAnimated(FakeLockFragment.newInstance()));

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Nulls the bound view fields, pairing with the bind in onCreateView; the views must not
        // be used after this.
        unbinder.unbind();
    }
}
