/*
 * Binds MainFragment's tab layout, pager and progress bar to their views by id when constructed.
 * unbind sets those fields back to null and can run only once.
 */
package app.lock.main;

import android.view.View;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import app.lock.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

public class MainFragment_ViewBinding implements Unbinder {
	private MainFragment target;

	public MainFragment_ViewBinding(MainFragment target, View source) {
		this.target = target;

		// Each lookup is required, so a missing view or a view of the wrong type fails here rather
		// than leaving the field null.
		target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
		target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
		target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
	}

	@Override
	public void unbind() {
		MainFragment target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// Clearing target first makes a second unbind hit the check above.
		this.target = null;

		target.tabLayout = null;
		target.viewPager = null;
		target.progress = null;
	}
}
