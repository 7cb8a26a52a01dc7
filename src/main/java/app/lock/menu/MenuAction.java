/*
 * A command run when a drawer menu entry is chosen, given a context. Each implementation shown
 * returns true.
 */
package app.lock.menu;

import android.content.Context;

public interface MenuAction {
	public boolean execute(Context context);
}
