/*
 * Holds one drawer row's data in public fields. MainActivity reads these directly, matching rows
 * by id and choosing between action and fragmentClass.
 */
package app.lock.menu;

import androidx.fragment.app.Fragment;

/**
 * One drawer entry. Choosing it runs its action, or opens a new instance of fragmentClass when it
 * has no action.
 */
public class MenuEntry {

	public String title;
	public int id;
	public MenuAction action;
	public Class<? extends Fragment> fragmentClass;

	public MenuEntry(String title, int icon, boolean header, int id) {
		this.title = title;
		this.id = id;
	}
}
