/*
 * Steps patternStep through three stages on one PatternLockView. Step 0 checks the entry against
 * saved_pattern, step 1 keeps a new pattern of at least 4 characters in newPattern, and step 2
 * saves it once a repeat matches, then pops back. showNextStep advances and resets the view.
 * showWrong marks the entry wrong, shows a toast and clears the entry after 300 ms without
 * changing the step.
 */
package app.lock.patternchange;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.lock.BaseFragment;
import app.lock.MainActivity;
import app.lock.R;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;

import java.util.List;

/**
 * Changes the saved pattern: the current pattern first, then the new one twice.
 */
public class PatternChangeFragment extends BaseFragment {

    private PatternLockView patternLockView;
    private TextView patternExplanation;

    /**
     * Lives only in memory between steps 1 and 2, and is not put in any saved state, as with
     * patternStep.
     */
    private String newPattern;
    // 0: the current pattern, 1: the new pattern, 2: the new pattern repeated
    private int patternStep = 0;

    public PatternChangeFragment() {
        // Required empty public constructor
    }

    public static PatternChangeFragment newInstance() {
        PatternChangeFragment fragment = new PatternChangeFragment();
        Bundle args = new Bundle();
        // The bundle is empty; the fragment takes no arguments.
        fragment.setArguments(args);
        return fragment;
    }

    private void showNextStep(int explanationId) {
        // Increments before setting the text, so callers pass the prompt for the step being
        // entered.
        patternStep++;
        patternLockView.setViewMode(PatternLockView.PatternViewMode.CORRECT);
        patternLockView.clearPattern();
        patternExplanation.setText(explanationId);
    }

    private void showWrong(String message) {
        patternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                patternLockView.clearPattern();
            }
        }, 300);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The pattern setup layout serves this screen too.
        View view = inflater.inflate(R.layout.fragment_pattern_setup, container, false);
        patternLockView = view.findViewById(R.id.pattern_lock_view);
        patternExplanation = view.findViewById(R.id.pattern_explanation);
        patternExplanation.setText(R.string.pattern_change_current);

        final SharedPreferences sharedPreferences = getContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);

        patternLockView.addPatternLockListener(new PatternLockViewListener() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onProgress(List<PatternLockView.Dot> progressPattern) {

            }

            @Override
            public void onComplete(List<PatternLockView.Dot> dots) {
                String pattern = PatternLockUtils.patternToString(patternLockView, dots);
                if (patternStep == 0) {
                    // Step 0 has no length check; any entry that does not match saved_pattern
                    // keeps the user at step 0.
                    if (pattern.equalsIgnoreCase(sharedPreferences.getString("saved_pattern", ""))) {
                        showNextStep(R.string.pattern_change_new);
                    } else {
                        showWrong(getString(R.string.wrong_pattern));
                    }
                } else if (patternStep == 1) {
                    if (pattern.length() >= 4) {
                        newPattern = pattern;
                        showNextStep(R.string.repeat_pattern);
                    } else {
                        showWrong(getString(R.string.please_connect_at_least) + " 4 " + getString(R.string.dots));
                    }
                } else {
                    // A mismatch stays at step 2, so the user retries the repeat while the first
                    // new pattern stays chosen.
                    if (pattern.equalsIgnoreCase(newPattern)) {
                        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
                        sharedPreferencesEditor.putString("saved_pattern", newPattern);
                        // apply writes in the background, but the in-memory preferences already
                        // hold the new value, so PatternDialog's next read sees it.
                        sharedPreferencesEditor.apply();
                        Toast.makeText(getContext(), R.string.pattern_saved, Toast.LENGTH_LONG).show();
                        ((MainActivity) getActivity()).getNavigator().popBackStack();
                    } else {
                        showWrong(getString(R.string.pattern_and_repeated_pattern_do_not_match));
                    }
                }
            }

            @Override
            public void onCleared() {

            }
        });

        return view;
    }
}
