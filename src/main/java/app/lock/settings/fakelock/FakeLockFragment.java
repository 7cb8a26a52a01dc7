/*
 * Settings page for the fake lock feature. It has a try now link that previews FakeLockDialog, and
 * a switch that stores fake_lock_enabled in state_shared_preferences. Both controls check overlay
 * permission first; when it is missing, they show the permission dialog instead of acting. In that
 * case the switch is forced back off, with revertingSwitch guarding the listener against its own
 * change. The stored flag is written only while permission is granted.
 */
package app.lock.settings.fakelock;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.lock.BaseFragment;
import app.lock.R;
import app.lock.core.PermissionHelper;
import app.lock.dialog.FakeLockDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

public class FakeLockFragment extends BaseFragment {

    // Set while the switch is reset programmatically, so the listener ignores that change
    boolean revertingSwitch;
    private Unbinder unbinder;

    @BindView(R.id.try_now)
    TextView tryNow;

    @BindView(R.id.switch_fake_lock)
    SwitchCompat switchFakeLock;

    public FakeLockFragment() {
        // Required empty public constructor
    }

    /**
     * Attaches an empty arguments bundle, so getArguments() is non-null for fragments created
     * here.
     */
    public static FakeLockFragment newInstance() {
        FakeLockFragment fragment = new FakeLockFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_fake_lock, container, false);

        unbinder = ButterKnife.bind(this, v);

        // Read once and captured by the switch listener, which writes through this same object.
        SharedPreferences preferences = getContext().getSharedPreferences("state_shared_preferences", Context
                .MODE_PRIVATE);

        tryNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without overlay permission only the request dialog is shown. The user has to tap
                // again after granting it to see the preview.
                if (!PermissionHelper.hasOverlayPermission())
                    PermissionHelper.showOverlayPermissionDialog(getActivity());

                else {
                    FakeLockDialog fakeLockDialog = new FakeLockDialog(getContext());
                    fakeLockDialog.show();
                }
            }
        });

        // The switch is seeded before its listener is attached, so restoring the saved state
        // triggers neither the permission check nor a write.
        switchFakeLock.setChecked(preferences.getBoolean("fake_lock_enabled", false));
        switchFakeLock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (revertingSwitch) {
                    return;
                }
                if (!PermissionHelper.hasOverlayPermission()) {
                    PermissionHelper.showOverlayPermissionDialog(getActivity());
                    // setChecked(false) calls this listener again synchronously, and the flag
                    // makes that call return early. Example: the user turns the switch on without
                    // permission, the dialog appears, the switch goes back off, and
                    // fake_lock_enabled stays unchanged.
                    revertingSwitch = true;
                    switchFakeLock.setChecked(false);
                    revertingSwitch = false;
                } else {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("fake_lock_enabled", isChecked);
                    // apply() updates the in-memory value at once and writes to disk in the
                    // background.
                    editor.apply();
                }
            }
        });

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Must pair with the bind in onCreateView; a second unbind() throws.
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
