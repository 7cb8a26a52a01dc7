/*
 * Loads installed apps on UiUtils.scanLooperThread, picks out the locked ones, sorts both lists by
 * label, and posts them back to the UI thread for the view. It also switches protection on or off
 * through the repository singleton. startProtection first asks for overlay permission.
 */
package app.lock.main;

import android.content.Context;

import app.lock.access.AppRepositoryImpl;
import app.lock.access.AppsLoader;
import app.lock.access.AppRepository;
import app.lock.access.InstalledAppsLoader;
import app.lock.model.AppInfo;
import app.lock.core.PermissionHelper;
import app.lock.core.UiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MainPresenter {
	private MainView view;
	private AppsLoader appLoader;
	private AppRepository repository;


	public MainPresenter(MainView view) {
		this.view = view;

		appLoader = InstalledAppsLoader.getInstance();

		repository = AppRepositoryImpl.getInstance();
	}

	public void loadApps() {
		// Runs on the caller's thread, before the work is posted to the scan thread.
		view.showProgress();

		UiUtils.scanLooperThread.post(new Runnable() {
			@Override
			public void run() {
				appLoader.loadApps(new AppsLoader.AppsCallback() {
					@Override
					public void onAppsLoaded(final List<AppInfo> appInfos) {

						// Holds the same AppInfo objects as appInfos; it is a filtered subset, not
						// a set of copies.
						final List<AppInfo> lockedAppInfos = new ArrayList<AppInfo>();
						for (AppInfo appInfo : appInfos) {
							if (appInfo.isLocked()) {
								lockedAppInfos.add(appInfo);
							}
						}

						// Uses plain String order, which is case-sensitive. For example, "Zebra"
						// sorts before "apple" because 'Z' (90) is less than 'a' (97).
						Comparator<Object> comparator = new Comparator<Object>() {
							@Override
							public int compare(Object o1, Object o2) {
								return ((AppInfo) o1).getLabel().compareTo(((AppInfo) o2).getLabel());
							}
						};

						Collections.sort(lockedAppInfos, comparator);
						// Sorts the loader's list in place.
						Collections.sort(appInfos, comparator);

						UiUtils.postToUi(new Runnable() {
							@Override
							public void run() {
								// Runs on the UI thread; the lists are delivered first, then the
								// spinner is hidden.
								view.showApps(lockedAppInfos, appInfos);
								view.hideProgress();
							}
						});
					}
				});
			}
		});
	}

	public void startProtection(Context context) {
		// Without overlay permission the dialog is shown and setProtection is skipped. A null
		// context skips the dialog and goes straight to setProtection.
		if (!PermissionHelper.hasOverlayPermission() && context != null) {
			PermissionHelper.showOverlayPermissionDialog(context);
			return;
		}
		// The result is ignored, so a failed setProtection goes unreported.
		repository.setProtection(true, new AppRepository.ResultCallback() {
			@Override
			public void onResult(boolean success) {

			}
		});
	}

	/**
	 * Unlike startProtection, this does no permission check.
	 */
	public void stopProtection() {
		repository.setProtection(false, new AppRepository.ResultCallback() {
			@Override
			public void onResult(boolean success) {

			}
		});
	}

}
