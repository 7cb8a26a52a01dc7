/*
 * Callbacks that MainPresenter invokes on the UI thread to show loading state and the loaded app
 * lists.
 */
package app.lock.main;

import app.lock.model.AppInfo;

import java.util.List;

public interface MainView {
	void showProgress();
	void hideProgress();
	void showApps(List<AppInfo> lockedAppInfos, List<AppInfo> appInfos);
}
