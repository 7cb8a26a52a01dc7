/*
 * Shows one of the three main pages. If the current content is a MainFragment, it switches that
 * fragment's page; otherwise it navigates to a new MainFragment whose "tag" argument sets the
 * starting page.
 */
package app.lock.menu.action;

import android.content.Context;
import android.os.Bundle;

import app.lock.MainActivity;
import app.lock.main.MainFragment;
import app.lock.menu.MenuAction;

public class TabSelectAction implements MenuAction {
	private int tab;

	public TabSelectAction(int tab) {
		this.tab = tab;
	}

	@Override
	public boolean execute(Context context) {
		// Maps 0, 1 and 2 to themselves; any other tab value leaves page 0.
		int page = 0;
		switch (tab) {
		case 0:
			page = 0;
			break;
		case 1:
			page = 1;
			break;
		case 2:
			page = 2;
			break;
		}

		// The context must be MainActivity, or the cast throws.
		MainActivity mainActivity = (MainActivity) context;

		if (mainActivity.getCurrentContentFragment() instanceof MainFragment) {
			((MainFragment) mainActivity.getCurrentContentFragment()).selectPage(page);
		} else {
			MainFragment fragment = MainFragment.newInstance();
			Bundle bundle = new Bundle();
			// The bundle stores tab as given, not the mapped page, and MainFragment.onCreate reads
			// it into currentTag.
			bundle.putInt("tag", tab);
			fragment.setArguments(bundle);

			mainActivity.getNavigator().navigateTo(fragment);
		}
		return true;
	}
}
