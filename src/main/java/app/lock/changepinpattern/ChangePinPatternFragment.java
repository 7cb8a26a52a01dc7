/*
 * Shows a screen with two tappable panels: one opens the PIN change screen and the other the
 * pattern change screen. Each tap passes a new fragment to the hosting MainActivity's navigator
 * for an animated transition. ButterKnife binds the views in onCreateView and releases them in
 * onDestroyView. onStart marks navigation item 3 as selected, and every cast to MainActivity
 * assumes that activity hosts this fragment.
 */
package app.lock.changepinpattern;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.lock.BaseFragment;
import app.lock.MainActivity;
import app.lock.R;
import app.lock.patternchange.PatternChangeFragment;
import app.lock.pinchange.PinChangeFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

public class ChangePinPatternFragment extends BaseFragment {

    @BindView(R.id.change_pin)
    FrameLayout changePin;

    @BindView(R.id.change_pattern)
    FrameLayout changePattern;

    /**
     * Handle returned by ButterKnife.bind; it is set in onCreateView and used in onDestroyView to
     * clear the two bound panels.
     */
    private Unbinder unbinder;


    public ChangePinPatternFragment() {
        // Required empty public constructor
    }

    @Override
    public void onStart() {
        // This runs on every start, so item 3 is highlighted again each time this screen becomes
        // visible.
        super.onStart();
        ((MainActivity) getActivity()).selectNavigationItem(3);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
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
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_change_pin_pattern, container, false);
        // Binding must come before the listeners below, since changePin and changePattern are null
        // until ButterKnife fills them.
        unbinder = ButterKnife.bind(this, view);

        // Each tap builds a fresh PinChangeFragment and hands it to the activity's navigator.
        changePin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).getNavigator().navigateToAnimated(PinChangeFragment.newInstance());
            }
        });

        changePattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).getNavigator().navigateToAnimated(PatternChangeFragment.newInstance());

            }
        });

        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears changePin and changePattern; a second unbind on the same binding would throw, so
        // this must run once per onCreateView.
        unbinder.unbind();
    }

}
