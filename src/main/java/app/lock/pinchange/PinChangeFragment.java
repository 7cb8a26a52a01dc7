/*
 * Lets the user replace the stored six-character PIN by typing the old PIN, a new one and its
 * repetition into three fields. The save button only becomes active once all three hold exactly
 * six characters. On click, the old entry must equal the stored "saved_pin" value and the two new
 * entries must equal each other. Only then is the new PIN written to "state_shared_preferences",
 * and 300 ms later the navigator is asked to pop fragments. Each failed check shows its own toast
 * and leaves the fields as typed.
 */
package app.lock.pinchange;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.lock.MainActivity;
import app.lock.BaseFragment;
import app.lock.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

public class PinChangeFragment extends BaseFragment {

    /**
     * The three PIN fields and buttonSave are set by ButterKnife.bind in onCreateView and nulled
     * on unbind.
     */
    @BindView(R.id.old_pin)
    EditText editTextOldPin;
    @BindView(R.id.new_pin)
    EditText editTextNewPin;
    @BindView(R.id.repeat_pin)
    EditText editTextRepeatedPin;
    @BindView(R.id.button_save_pin)
    TextView buttonSave;



    private Unbinder unbinder;


    public PinChangeFragment() {
        // Required empty public constructor
    }

    public static PinChangeFragment newInstance() {
        PinChangeFragment fragment = new PinChangeFragment();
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

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_pin_change, container, false);
        unbinder = ButterKnife.bind(this, view);



        // One watcher is shared by all three fields, and it rechecks every field rather than only
        // the one that changed.
        final TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each field needs exactly 6 characters, so 5 or 7 characters in any one of them
                // keeps the button off.
                if (editTextOldPin.length() == 6 &&
                        editTextNewPin.length() == 6 &&
                        editTextRepeatedPin.length() == 6) {
                    buttonSave.setEnabled(true);
                    // Green marks the enabled state and colorTextUnfocused the disabled one.
                    buttonSave.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorGreenButton));
                } else {
                    buttonSave.setEnabled(false);
                    buttonSave.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorTextUnfocused));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };



        editTextOldPin.addTextChangedListener(textWatcher);
        editTextNewPin.addTextChangedListener(textWatcher);
        editTextRepeatedPin.addTextChangedListener(textWatcher);

        // The watcher fires only on edits, so the initial disabled state must be set here.
        buttonSave.setEnabled(false);
        buttonSave.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorTextUnfocused));

        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The PIN setup screen writes to this same preferences file.
                SharedPreferences sharedPreferences = getContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);

                final SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
                // With no PIN stored, the default "firstTimeIn" is compared instead. It has 11
                // characters, so no six-character entry matches and the old-PIN check fails.
                if (sharedPreferences.getString("saved_pin", "firstTimeIn").equalsIgnoreCase(editTextOldPin.getText().toString())) {
                    if (editTextNewPin.getText().toString().equalsIgnoreCase(editTextRepeatedPin.getText().toString())) {
                        // Written only after both checks pass; apply writes to disk
                        // asynchronously.
                        sharedPreferencesEditor.putString("saved_pin", editTextNewPin.getText().toString());
                        sharedPreferencesEditor.apply();
                        Toast.makeText(getContext(), R.string.new_pin_saved, Toast.LENGTH_SHORT).show();
                        Handler handler = new Handler();
                        // The 300 ms delay lets the toast appear before popping. With 3 entries on
                        // the stack, popFragments receives 2.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Nothing to close once the screen was left during the delay.
                                if (getActivity() == null) return;
                                ((MainActivity) getActivity()).getNavigator().popFragments(((MainActivity) getActivity()).getNavigator().fragmentStack.size() - 1);
                            }
                        }, 300);
                    } else {
                        Toast.makeText(getContext(), R.string.pin_and_repeated_pin_do_not_match, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), R.string.incorrect_old_pin, Toast.LENGTH_SHORT).show();

                }

            }
        });


        return view;
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields after the view is torn down.
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
