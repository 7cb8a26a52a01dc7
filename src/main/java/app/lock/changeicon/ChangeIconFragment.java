/*
 * Screen that lets the user pick one of six launcher icons, each shown as a FrameLayout tile, and
 * marks the chosen tile with a selected background. After the views are bound, the tile for the
 * name saved under "saved_icon" in the shared state preferences is highlighted. A tap hands the
 * matching activity name to IconChanger, which applies and saves the choice. IconChanger then
 * calls back into this fragment through IconChangeView to show the progress text and to close the
 * activity ten seconds later. Clicks do nothing if no activity was attached when the view was
 * created.
 */
package app.lock.changeicon;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.lock.AppConstants;
import app.lock.BaseFragment;
import app.lock.MainActivity;
import app.lock.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

public class ChangeIconFragment extends BaseFragment implements IconChangeView {

    private Unbinder unbinder;

    @BindView(R.id.default_icon)
    FrameLayout defaultIcon;

    @BindView(R.id.clock_icon)
    FrameLayout clockIcon;

    @BindView(R.id.calculator_icon)
    FrameLayout calculatorIcon;

    @BindView(R.id.weather_icon)
    FrameLayout weatherIcon;

    @BindView(R.id.calendar_icon)
    FrameLayout calendarIcon;

    @BindView(R.id.notes_icon)
    FrameLayout notesIcon;

    @BindView(R.id.icon_change_progress)
    ProgressBar progress;

    @BindView(R.id.icon_change_explanation)
    TextView explanation;

    private IconChanger iconChanger;

    public ChangeIconFragment() {
        // Required empty public constructor
    }

    /**
     * Reads the saved activity name and highlights the tile whose string resource matches it,
     * ignoring case. If the saved value matches none of the six names, no tile is changed and
     * every tile keeps the background from its layout.
     */
    private void highlightSavedIcon() {
        Context context = getContext();
        String defaultName = context.getString(R.string.default_activity_name);
        String clockName = context.getString(R.string.clock_activity_name);
        String calculatorName = context.getString(R.string.calculator_activity_name);
        String weatherName = context.getString(R.string.weather_activity_name);
        String calendarName = context.getString(R.string.calendar_activity_name);
        String notesName = context.getString(R.string.notes_activity_name);
        SharedPreferences sp = context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        // Falls back to AppConstants.DEFAULT_ACTIVITY_NAME when nothing has been saved yet, such
        // as before the first icon change.
        String activity = sp.getString("saved_icon", AppConstants.DEFAULT_ACTIVITY_NAME);
        if (activity.equalsIgnoreCase(defaultName)) {
            highlightIcon(defaultIcon);
        } else if (activity.equalsIgnoreCase(clockName)) {
            highlightIcon(clockIcon);
        } else if (activity.equalsIgnoreCase(calculatorName)) {
            highlightIcon(calculatorIcon);
        } else if (activity.equalsIgnoreCase(weatherName)) {
            highlightIcon(weatherIcon);
        } else if (activity.equalsIgnoreCase(calendarName)) {
            highlightIcon(calendarIcon);
        } else if (activity.equalsIgnoreCase(notesName)) {
            highlightIcon(notesIcon);
        }
    }

    /**
     * Clears the selection from all six tiles, then marks only the given one, so exactly one tile
     * is highlighted afterwards. A null argument leaves every tile untouched. All six fields must
     * be bound, so this works only between onCreateView and onDestroyView.
     */
    private void highlightIcon(FrameLayout frameLayout){
        if (frameLayout != null){
            defaultIcon.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.icon_bg));
            clockIcon.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.icon_bg));
            calculatorIcon.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.icon_bg));
            weatherIcon.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.icon_bg));
            calendarIcon.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.icon_bg));
            notesIcon.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.icon_bg));

            frameLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.icon_selected_bg));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        ((MainActivity) getActivity()).selectNavigationItem(4);
    }

    /**
     * Called by IconChanger at the start of changeIcon. The null checks skip the update if the
     * views have already been unbound.
     */
    @Override
    public void showProgress() {
        if (progress != null && explanation != null) {
            progress.setVisibility(View.VISIBLE);
            explanation.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_enter);
            explanation.startAnimation(animation);
        }
    }

    /**
     * Called by IconChanger after the icon switch is applied. The Handler uses the calling
     * thread's looper, which is the main thread when the call comes from a click listener.
     */
    @Override
    public void finishAfterDelay() {
        try {
            // After 10000 ms, which is ten seconds, the host activity is finished; the check below
            // skips this if the fragment has been detached by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            }, 10000);
        } catch (Exception e) {
            e.printStackTrace();
        }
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
        View view = inflater.inflate(R.layout.fragment_change_icon, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Must run after ButterKnife.bind, because highlightIcon touches the bound tile fields.
        highlightSavedIcon();

        // iconChanger stays null when no activity is attached, and every click listener below
        // checks for that.
        if (getActivity() != null) {
            iconChanger = new IconChanger(getActivity(), this);
        }

        // Each listener applies the change first, which saves the name and schedules the delayed
        // finish, then moves the highlight to the tapped tile.
        defaultIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iconChanger != null) {
                    iconChanger.changeIcon(getString(R.string.default_activity_name));

                    highlightIcon(defaultIcon);
                }
            }
        });

        clockIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iconChanger != null) {
                    iconChanger.changeIcon(getString(R.string.clock_activity_name));

                    highlightIcon(clockIcon);
                }
            }
        });

        calculatorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iconChanger != null) {
                    iconChanger.changeIcon(getString(R.string.calculator_activity_name));

                    highlightIcon(calculatorIcon);
                }
            }
        });

        weatherIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iconChanger != null) {
                    iconChanger.changeIcon(getString(R.string.weather_activity_name));

                    highlightIcon(weatherIcon);
                }
            }
        });

        calendarIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iconChanger != null) {
                    iconChanger.changeIcon(getString(R.string.calendar_activity_name));

                    highlightIcon(calendarIcon);
                }
            }
        });

        notesIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iconChanger != null) {
                    iconChanger.changeIcon(getString(R.string.notes_activity_name));

                    highlightIcon(notesIcon);
                }
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields. Unbinding a second time throws IllegalStateException, so
        // this must run exactly once for each bind in onCreateView.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
