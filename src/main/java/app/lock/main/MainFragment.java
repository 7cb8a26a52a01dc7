/*
 * Shows a three-page pager of apps (all apps, locked apps, image locker) with tabs and a progress
 * bar, and acts as the MainView for MainPresenter. onCreateView binds the views, creates the
 * presenter, may show a trial warning, builds the tabs, installs an empty placeholder adapter and
 * asks the presenter to load apps. The presenter later calls showApps on the UI thread, which
 * swaps in a filled adapter and starts or stops protection depending on whether any app is locked.
 * currentTag holds the chosen page; it is read from the "tag" argument, updated when a tab is
 * selected, and pushed to the host's navigation on resume.
 */
package app.lock.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import app.lock.BaseFragment;
import app.lock.MainActivity;
import app.lock.R;
import app.lock.adapters.MainPagerAdapter;
import app.lock.model.AppInfo;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseFragment implements MainView {

	private static final String TAG = MainFragment.class.getSimpleName();

	/**
	 * Sets no arguments, so currentTag stays 0 unless the caller adds a "tag" bundle before the
	 * fragment is created, as TabSelectAction does.
	 */
	public static MainFragment newInstance() {
		return new MainFragment();
	}

	@BindView(R.id.tab_layout) TabLayout tabLayout;
	@BindView(R.id.view_pager) ViewPager viewPager;
	@BindView(R.id.progress) ProgressBar progress;
	/**
	 * Page index, expected to be 0 to 2. It is applied to the pager in onCreateView and showApps,
	 * and to the host's navigation item in onResume.
	 */
	public int currentTag = 0;

	/**
	 * Set in onCreateView and released in onDestroyView. After unbind, the bound view fields are
	 * null, which is why selectPage, showProgress and hideProgress check for null.
	 */
	public Unbinder unbinder;
	private MainPresenter presenter;
	private MainPagerAdapter pagerAdapter;

	public MainFragment() {
	}

	/**
	 * Assumes the host is MainActivity. Any exception, such as a failed cast or no activity being
	 * attached, is printed and swallowed.
	 */
	private void showWarning() {
		try {
			((MainActivity) getActivity()).showTrialView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public boolean onBackPressed() {
		// Back from page 1 or 2 goes to page 0 and consumes the event. For example, on Locked apps
		// the first back shows All apps and the second back reaches super.
		if (viewPager.getCurrentItem() != 0) {
			selectPage(0);
			return true;
		}
		return super.onBackPressed();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-syncs the host's navigation selection with currentTag on every resume. This casts the
		// host to MainActivity.
		Log.e(TAG, "onResume: tag : " + currentTag);
		((MainActivity) getActivity()).selectNavigationItem(currentTag);
	}

	public void selectPage(int index) {
		if (viewPager != null) viewPager.setCurrentItem(index);
	}

	/**
	 * Only the values 0, 1 and 2 are stored; any other value leaves the stored "tag" as it was.
	 * Without an arguments bundle nothing changes, not even currentTag.
	 */
	public void updateTag(int tag) {
		if (getArguments() != null) {
			Log.e(TAG, "updateTag: old tag : " + getArguments().getInt("tag"));
			if (tag == 0) {
				getArguments().putInt("tag", 0);
			} else if (tag == 1) {
				getArguments().putInt("tag", 1);
			} else if (tag == 2) {
				getArguments().putInt("tag", 2);
			}
			Log.e(TAG, "updateTag: tag updated, new tag : " + getArguments().getInt("tag"));
			// currentTag is reread from the bundle, so it always matches what is stored. For
			// example, updateTag(5) after tag 1 leaves currentTag at 1.
			currentTag = getArguments().getInt("tag");
		}
	}

	@Override
	public void showProgress() {
		if (progress != null) progress.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideProgress() {
		if (progress != null) progress.setVisibility(View.GONE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// Defaults to page 0 when the key is absent.
			currentTag = getArguments().getInt("tag", 0);
		}
	}

	@Override
	public void showApps(List<AppInfo> lockedAppInfos, List<AppInfo> appInfos) {
		try {
			// Replaces the empty placeholder adapter that onCreateView installed with one holding
			// the sorted lists from the presenter.
			pagerAdapter = new MainPagerAdapter(getChildFragmentManager(), lockedAppInfos, appInfos);
			viewPager.setAdapter(pagerAdapter);
			// Reapplies the page chosen before loading finished, now that the adapter has been
			// swapped.
			viewPager.setCurrentItem(currentTag);
			((MainPagerAdapter) viewPager.getAdapter()).refreshPages();
			// With at least one locked app the presenter checks permission. With none it calls
			// stopProtection.
			if (lockedAppInfos != null && lockedAppInfos.size() > 0) {
				presenter.startProtection(getActivity());
			} else {
				presenter.stopProtection();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Once the view is gone (unbound pager), a reload would only fail again.
			if (viewPager != null) presenter.loadApps();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
// Inflate the layout for this fragment
		View fragmentView = inflater.inflate(R.layout.fragment_main, container, false);

		// Must run before any use of tabLayout, viewPager or progress below; it fills those
		// fields.
		unbinder = ButterKnife.bind(this, fragmentView);

		// A new presenter is created for each view creation. It must exist before loadApps runs
		// below and before any showApps callback arrives.
		presenter = new MainPresenter(this);

		SharedPreferences sp = getActivity().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
		// The warning shows only while "issued_warning" is false and the session counter leaves
		// remainder 1 when divided by 3. For example, counters 1, 4 and 7 show it, while 0, 2 and
		// 3 do not. Neither key is written here.
		if (!sp.getBoolean("issued_warning", false)) {
			int sessionsCounter = sp.getInt("sessions_counter", 0);

			if (sessionsCounter % 3 == 1) {
				showWarning();
			}
		}

		// Tab positions 0, 1 and 2 match the pager pages and the indices that TabSelectAction and
		// the navigation menu use.
		TabLayout.Tab allAppTab = tabLayout.newTab();
		allAppTab.setText(R.string.all_apps);
		tabLayout.addTab(allAppTab);

		TabLayout.Tab lockedTab = tabLayout.newTab();
		lockedTab.setText(R.string.locked_apps);
		tabLayout.addTab(lockedTab);

		TabLayout.Tab imageTab = tabLayout.newTab();
		imageTab.setText(R.string.image_locker);
		tabLayout.addTab(imageTab);

		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// Stores the tag before moving the pager. The casts below assume the adapter is a
				// MainPagerAdapter, which both setAdapter calls in this class install.
				updateTag(tab.getPosition());
				viewPager.setCurrentItem(tab.getPosition());
				if (tab.getPosition() == 0) {
					((MainPagerAdapter) viewPager.getAdapter()).reloadPage(0);

					((MainActivity) getActivity()).selectNavigationItem(0);
				} else if (tab.getPosition() == 1) {
					((MainActivity) getActivity()).selectNavigationItem(1);
				} else {
					((MainActivity) getActivity()).selectNavigationItem(2);
				}
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}
		});

		// Empty lists give the pager its pages while loadApps runs in the background.
		pagerAdapter = new MainPagerAdapter(getChildFragmentManager(), new ArrayList<AppInfo>(), new ArrayList<AppInfo>());
		// A swiped page selects the matching tab, which fires onTabSelected, so swipes also update
		// the tag and the navigation item.
		viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
		viewPager.setAdapter(pagerAdapter);
		// A limit of 2 on each side keeps all three pages alive whichever one is shown.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setCurrentItem(currentTag);
		// The result arrives asynchronously through showApps.
		presenter.loadApps();

		return fragmentView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Nulls the bound fields; a second unbind throws IllegalStateException.
		unbinder.unbind();
	}
}
