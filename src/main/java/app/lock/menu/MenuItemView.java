/*
 * A drawer row that shows its entry's title and a marker for selection. Its views are looked up
 * again on each getView call, because a recycled view may come from another row.
 */
package app.lock.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.lock.R;

public class MenuItemView implements MenuRow {

	private MenuEntry entry;
	private TextView titleView;
	private View markerView;
	private boolean isSelected = false;

	public MenuItemView(Context context) {

	}

	@Override
	public View getView(LayoutInflater inflater, View convertView, boolean isSelected) {
		if (convertView == null) {
			// Inflated with no parent, so the list view attaches it.
			convertView = inflater.inflate(R.layout.navigation_drawer_list_item, null);
		}
		// Looked up on every call because convertView may be a view recycled from another row.
		titleView = convertView.findViewById(R.id.item_title);
		this.markerView = convertView.findViewById(R.id.active_item_marker);

		// Requires setEntry to have been called first.
		titleView.setText(entry.title);

		setSelected(isSelected);

		return convertView;
	}

	@Override
	public int getType() {
		return MenuAdapter.ItemType.TYPE_MENU_ITEM.ordinal();
	}

	@Override
	public MenuEntry getEntry() {
		return entry;
	}

	@Override
	public boolean isSelected() {
		return isSelected;
	}

	public void setEntry(MenuEntry entry) {
		this.entry = entry;
	}

	/**
	 * Needs markerView, which getView sets. INVISIBLE keeps the marker's space, so the title does
	 * not shift when the selection changes.
	 */
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
		if (isSelected) {
			markerView.setVisibility(View.VISIBLE);
		} else {
			markerView.setVisibility(View.INVISIBLE);
		}
	}
}
