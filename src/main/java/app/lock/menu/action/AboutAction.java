/*
 * Opens the About dialog with the given context and reports the action as handled.
 */
package app.lock.menu.action;

import android.content.Context;

import app.lock.dialog.AboutDialog;
import app.lock.menu.MenuAction;

public class AboutAction implements MenuAction {

	@Override
	public boolean execute(Context context) {
		AboutDialog lAboutDialog = new AboutDialog(context);
		lAboutDialog.show();
		return true;
	}

}
