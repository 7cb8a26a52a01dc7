/*
 * A row in the drawer menu that supplies its view, a view-type index, its MenuEntry and its
 * selection state.
 */
package app.lock.menu;

import android.view.LayoutInflater;
import android.view.View;

public interface MenuRow {

	public View getView(LayoutInflater inflater, View convertView, boolean isSelected);

	public int getType();

	public MenuEntry getEntry();

	public boolean isSelected();
}
