/*
 * Feeds a list of MenuRow objects to a list view and tracks one selected position. Each row builds
 * its own view and is told whether it is the selected one.
 */
package app.lock.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class MenuAdapter extends BaseAdapter {

	public static enum ItemType {
		TYPE_HEADER, TYPE_MENU_ITEM
	}

	private Context context;
	private List<MenuRow> rows;
	private LayoutInflater inflater = null;
	/**
	 * Starts at 0, so the first row is marked selected until setSelectedPosition is called.
	 */
	private int selectedPosition = 0;

	public MenuAdapter(Context context, List<MenuRow> rows) {
		this.context = context;
		this.rows = rows;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public MenuRow getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		// Redraws all rows so the marker moves to the new position.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Must be less than getViewTypeCount (2) for the list view's recycling to work.
		return rows.get(position).getType();
	}

	@Override
	public int getViewTypeCount() {
		return ItemType.values().length;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		boolean isSelected = position == selectedPosition;

		// The row is given convertView for reuse and decides how selection is shown.
		View itemView = rows.get(position).getView(inflater, convertView, isSelected);

		return itemView;
	}
}
