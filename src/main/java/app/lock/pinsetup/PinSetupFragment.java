/*
 * Creates the first PIN: the user types a new PIN twice, and as soon as both fields hold six
 * characters the entries are compared, with no button involved. A match is stored as "saved_pin"
 * in "state_shared_preferences" and the flow moves on to PatternSetupFragment. A mismatch only
 * shows a toast. While this screen is built, the toolbar is hidden and the drawer is locked shut,
 * which keeps the user inside the setup flow.
 */
package app.lock.pinsetup;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import app.lock.MainActivity;
import app.lock.BaseFragment;
import app.lock.R;
import app.lock.patternsetup.PatternSetupFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

public class PinSetupFragment extends BaseFragment {

    @BindView(R.id.new_pin)
    EditText editTextNewPin;
    @BindView(R.id.repeat_pin)
    EditText editTextRepeatedPin;


    private Unbinder unbinder;


    public PinSetupFragment() {
        // Required empty public constructor
    }

    public static PinSetupFragment newInstance() {
        PinSetupFragment fragment = new PinSetupFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Called from the text watcher once both fields reach six characters. After a match the fields
     * are emptied after navigating. That fires the watcher again with zero-length fields, so
     * nothing is saved a second time.
     */
    private void saveNewPin() {
        if (editTextNewPin.getText().toString()
                .equalsIgnoreCase(editTextRepeatedPin.getText().toString())) {
            SharedPreferences sharedPreferences = getContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
            final SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
            sharedPreferencesEditor.putString("saved_pin", editTextNewPin.getText().toString());
            sharedPreferencesEditor.apply();
            Toast.makeText(getContext(), R.string.pin_saved, Toast.LENGTH_SHORT).show();
            // Without an activity, navigation and the field reset are skipped, but the PIN has
            // already been saved.
            if (getActivity() != null) {
                ((MainActivity) getActivity()).getNavigator().navigateTo(PatternSetupFragment.newInstance());
                editTextNewPin.setText("");
                editTextRepeatedPin.setText("");
            }
        } else {
            Toast.makeText(getContext(), R.string.pin_and_repeated_pin_do_not_match, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_pin_setup, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Hides the toolbar and keeps the drawer closed and unopenable by gesture, so neither can
        // be used to leave the setup screen.
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).hideToolbarFully();
            ((MainActivity) getActivity()).getDrawer()
                    .setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks both fields on every edit. After a mismatch, any edit that leaves both at
                // six characters, such as replacing one digit, runs the comparison again.
                if (editTextNewPin.length() == 6 &&
                        editTextRepeatedPin.length() == 6) {
                    saveNewPin();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };


        editTextNewPin.addTextChangedListener(textWatcher);
        editTextRepeatedPin.addTextChangedListener(textWatcher);

        return view;
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls both PIN fields after the view is torn down.
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
