/*
 * Builds the drawer's rows once and caches them. It holds 8 entries, or 9 when the app is not pro.
 * The first three switch main pages through TabSelectAction, the next four name a fragment class
 * to open, and Remove ads and About run actions.
 */
package app.lock.menu;

import android.content.Context;

import app.lock.PSApplication;
import app.lock.R;
import app.lock.changeicon.ChangeIconFragment;
import app.lock.changepinpattern.ChangePinPatternFragment;
import app.lock.menu.action.AboutAction;
import app.lock.menu.action.RemoveAdsAction;
import app.lock.menu.action.TabSelectAction;
import app.lock.settings.SettingsFragment;
import app.lock.update.UpdateFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuBuilder {

	private List<MenuRow> rows;
	/**
	 * Filled alongside rows in getRows and keyed by each entry's id field.
	 */
	private Map<Integer, MenuEntry> itemsById;
	private Context context;

	public MenuBuilder(Context context) {
		this.context = context;
	}


	private List<MenuEntry> createItems() {
		List<MenuEntry> items = new ArrayList<MenuEntry>();


		MenuEntry allAppItem = new MenuEntry(context.getString(R.string.all_apps), 0, false, 0);
		allAppItem.action = new TabSelectAction(0);
		items.add(allAppItem);

		MenuEntry lockedAppitem = new MenuEntry(context.getString(R.string.locked_apps), 0, false, 1);
		lockedAppitem.action = new TabSelectAction(1);
		items.add(lockedAppitem);

		MenuEntry imagesItem = new MenuEntry(context.getString(R.string.image_locker), 0, false, 2);
		imagesItem.action = new TabSelectAction(2);
		items.add(imagesItem);

		MenuEntry changePinPatternItem = new MenuEntry(context.getString(R.string.change_pin_pattern), 0, false,
				3);
		changePinPatternItem.fragmentClass = ChangePinPatternFragment.class;
		items.add(changePinPatternItem);

		MenuEntry changeIconItem = new MenuEntry(context.getString(R.string.change_icon), 0, false, 4);
		changeIconItem.fragmentClass = ChangeIconFragment.class;
		items.add(changeIconItem);

		MenuEntry settingsItem = new MenuEntry(context.getString(R.string.settings), 0, false, 5);
		settingsItem.fragmentClass = SettingsFragment.class;
		items.add(settingsItem);

		MenuEntry updateItem = new MenuEntry(context.getString(R.string.update_menu), 0, false, 6);
		updateItem.fragmentClass = UpdateFragment.class;
		items.add(updateItem);

		// Added only in the non-pro build, between Update and About.
		if (!PSApplication.isAppPro()) {
			MenuEntry removeAdsItem = new MenuEntry(context.getString(R.string.remove_ads), 0, false, 5);
			removeAdsItem.action = new RemoveAdsAction();
			items.add(removeAdsItem);
		}

		MenuEntry aboutItem = new MenuEntry(context.getString(R.string.about), 0, false, 7);
		aboutItem.action = new AboutAction();
		items.add(aboutItem);

		return items;
	}

	public List<MenuRow> getRows() {
		// With memoization
		if (rows == null) {
			// create menu list
			rows = new ArrayList<MenuRow>();
			// put replaces any earlier entry with the same id, so the map keeps the last entry
			// added for each id.
			itemsById = new HashMap<Integer, MenuEntry>();
			List<MenuEntry> items = createItems();

			// Each entry gets its own MenuItemView, and its entry is set before the adapter ever
			// asks it for a view.
			for (int i = 0; i < items.size(); i++) {
					MenuRow row = new MenuItemView(context);
					((MenuItemView) row).setEntry(items.get(i));
					rows.add(row);
					itemsById.put(items.get(i).id, items.get(i));
			}
		}
		return rows;
	}


}
