/*
 * Runs a two-step pattern enrollment: the first drawing is kept if its string form has at least
 * four characters, the user draws it again, and a matching second drawing is written to
 * "state_shared_preferences" under "saved_pattern" before the app returns to InitializeFragment.
 * The PatternLockView listener set up in onCreateView drives the whole flow, and patternStep tells
 * it whether a drawing is the first one or the confirmation. A short first drawing or a mismatched
 * confirmation gets a toast, and the grid is cleared after a 300 ms pause. ButterKnife fills the
 * view fields in onCreateView and nulls them in onDestroyView, so the delayed callbacks check for
 * null.
 */
package app.lock.patternsetup;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.lock.MainActivity;
import app.lock.BaseFragment;
import app.lock.R;
import app.lock.initialize.InitializeFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;

import java.util.List;

public class PatternSetupFragment extends BaseFragment {

    /**
     * Set by ButterKnife.bind in onCreateView and reset to null by unbinder.unbind in
     * onDestroyView, so code that runs later must check it first.
     */
    @BindView(R.id.pattern_lock_view)
    PatternLockView patternLockView;
    @BindView(R.id.pattern_explanation)
    TextView patternExplanation;

    /**
     * Returned by ButterKnife.bind; unbinding nulls the bound view fields and throws if done
     * twice.
     */
    private Unbinder unbinder;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    /**
     * String form of the first drawing, stored in step 0 even before its length check, and
     * compared against every later drawing.
     */
    private String firstPattern;
    private String repeatedPattern;
    /**
     * Opened in onCreateView, so it is only valid once the view exists.
     */
    private SharedPreferences sharedPreferences;
    /**
     * 0 while waiting for the first drawing and 1 for the confirmation. Only showRepeatPrompt
     * raises it and nothing resets it, so after a mismatch the next drawing is again compared to
     * firstPattern.
     */
    private int patternStep = 0;

    /**
     * Moves to the confirmation step: raises patternStep, wipes the grid and swaps the explanation
     * text. The text update is skipped when the fragment has no context.
     */
    private void showRepeatPrompt() {
        patternStep++;
        patternLockView.clearPattern();
        if (getContext() != null) {
            patternExplanation.setText(getContext().getString(R.string.repeat_pattern));
        }
    }

    public PatternSetupFragment() {
        // Required empty public constructor
    }

    public static PatternSetupFragment newInstance() {
        PatternSetupFragment fragment = new PatternSetupFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Empties the navigator's fragmentStack before navigating, so InitializeFragment is pushed
     * onto a cleared stack. Does nothing once the fragment has no activity.
     */
    private void returnToInitialize() {
        if (getActivity() != null) {
            ((MainActivity) getActivity()).getNavigator().fragmentStack.clear();
            ((MainActivity) getActivity()).getNavigator().navigateTo(InitializeFragment.newInstance());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lets the fragment take part in the activity's options menu callbacks.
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
            getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_pattern_setup, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Same file name and mode as the PIN screens, so the pattern is stored beside "saved_pin".
        sharedPreferences = getContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);



        patternLockView.addPatternLockListener(new PatternLockViewListener() {
            @Override
            public void onStarted() {

            }

            // Handles a drawn pattern: first the initial entry, then its confirmation
            @Override
            public void onComplete(List<PatternLockView.Dot> dots) {
                // The string built here is both length-checked and stored.
                final String pattern = PatternLockUtils.patternToString(patternLockView, dots);
                if (patternStep == 0) {
                    // Marks the first drawing as correct right away; the length check only runs
                    // after the delay.
                    patternLockView.setViewMode(PatternLockView.PatternViewMode.CORRECT);
                    firstPattern = pattern;
                    Handler handler = new Handler();
                    // The 300 ms delay keeps the drawing visible before the grid is cleared or the
                    // prompt changes.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Nothing to do once the screen was left during the delay.
                            if (getContext() == null || patternLockView == null) return;
                            // Rule for the first drawing: its string needs at least four
                            // characters. Otherwise patternStep stays 0 and the user starts over.
                            if (pattern.length() >= 4) {
                                showRepeatPrompt();
                            } else {
                                String message = getContext().getString(R.string.please_connect_at_least) + " 4 " + getContext().getString(R.string.dots);
                                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                                patternLockView.clearPattern();
                            }
                        }
                    }, 300);

                } else  {
                    repeatedPattern = pattern;
                    // Compared ignoring case. On a match the first drawing is saved with apply,
                    // which writes to disk in the background, and then navigation leaves this
                    // screen.
                    if (firstPattern.equalsIgnoreCase(repeatedPattern)) {
                        patternLockView.setViewMode(PatternLockView.PatternViewMode.CORRECT);
                        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
                        sharedPreferencesEditor.putString("saved_pattern", firstPattern);
                        sharedPreferencesEditor.apply();
                        Toast.makeText(getContext(), getContext().getString(R.string.pattern_saved), Toast.LENGTH_LONG).show();
                        returnToInitialize();
                    } else {
                        // On a mismatch firstPattern is kept and patternStep stays 1, so the user
                        // only redraws the confirmation.
                        patternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                        Toast.makeText(getContext(), getContext().getString(R.string.pattern_and_repeated_pattern_do_not_match), Toast.LENGTH_LONG).show();
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The field is null if onDestroyView unbound the views during the
                                // delay.
                                if (patternLockView != null) patternLockView.clearPattern();
                            }
                        }, 300);
                    }
                }

            }

            @Override
            public void onProgress(List<PatternLockView.Dot> dots) {

            }

            @Override
            public void onCleared() {

            }
        });
        return view;
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields; a second call would throw from the binding's unbind.
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
