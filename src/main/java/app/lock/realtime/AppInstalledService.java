package app.lock.realtime;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;

import app.lock.AppConstants;
import app.lock.FingerprintLockActivity;
import app.lock.PSApplication;
import app.lock.R;
import app.lock.access.LockStateStore;
import app.lock.core.PermissionHelper;
import app.lock.dialog.FakeLockDialog;
import app.lock.dialog.FingerprintDialog;
import app.lock.dialog.PatternDialog;
import app.lock.dialog.ProtectionPinDialog;
import app.lock.receivers.ScreenReceiver;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

/**
 * Main foreground service responsible for enforcing app locks by monitoring foreground activity.
 *
 * <p><b>Responsibilities:</b></p>
 * <ul>
 *   <li>Monitors foreground app changes and shows lock overlay when protected apps are accessed</li>
 *   <li>Manages lock dialogs (PIN, Pattern, Fingerprint) based on user preference</li>
 *   <li>Shows fake lock dialog when fake lock mode is enabled</li>
 *   <li>Listens for screen on/off and notification events</li>
 *   <li>Maintains a foreground notification</li>
 * </ul>
 *
 * <p><b>Lifecycle:</b></p>
 * <ul>
 *   <li><b>onCreate:</b> Initializes dialogs, receivers, and starts monitoring (if active protection enabled)</li>
 *   <li><b>onDestroy:</b> Stops monitoring, unregisters receivers, cleans up resources (restarts itself if active protection enabled)</li>
 *   <li><b>onStartCommand:</b> Re-selects dialog type and updates alias activity notification</li>
 * </ul>
 *
 * <p><b>Monitoring Mechanism:</b></p>
 * Uses a 200ms polling loop (Runnable + Handler) to check the foreground package.
 *
 * <p><b>Dialog Selection:</b></p>
 * Dialog type depends on user preference stored in SharedPreferences:
 * <ul>
 *   <li>PIN (0): ProtectionPinDialog</li>
 *   <li>PATTERN (1): PatternDialog</li>
 *   <li>any other value: FingerprintDialog</li>
 * </ul>
 *
 * <p><b>Fake Lock Mode:</b></p>
 * If enabled, shows FakeLockDialog instead of classic lock when user opens a locked app.
 * On confirmation, displays normal lock dialog (PIN/Pattern/Fingerprint).
 *
 * <p><b>Important Notes:</b></p>
 * <ul>
 *   <li>Only runs when active protection is on</li>
 *   <li>No lock is shown while FingerprintLockActivity is resumed</li>
 *   <li>Switching to another package (not this app) re-enables locking</li>
 * </ul>
 *
 * @see ProtectionPinDialog
 * @see PatternDialog
 * @see FingerprintDialog
 * @see FakeLockDialog
 */
public class AppInstalledService extends Service {

	// Static state for monitoring
	private static String currentPackage = "";
	/**
	 * Written only by the monitoring loop and never set to an empty string or to this app's own
	 * package name, so it holds the last foreign app that came to the foreground.
	 */
	public static volatile String lastPackage = "";
	private static Handler handler;
	private static Runnable checkRunnable;
	private static final String TAG = AppInstalledService.class.getSimpleName();

	/**
	 * Called only from onDestroy, and only when active protection is off at that moment.
	 */
	private static StopListener stopListener;

	/** Currently selected lock dialog (PIN, Pattern, or Fingerprint) */
	private static Dialog currentDialog;

	/** Fake lock dialog shown when fake lock mode is enabled */
	private static FakeLockDialog fakeDialog;

	// Dialog instances
	private ProtectionPinDialog pinDialog;
	private PatternDialog patternDialog;
	private FingerprintDialog fingerprintDialog;

//	Notification Receiver
	private NotificationReceiver notificationReceiver;

//	Screen Receiver
	private ScreenReceiver screenReceiver;

	/** Indicates whether the service is currently running */
	public static boolean running = false;

	/**
	 * Listener interface for service stop events.
	 */
	public interface StopListener {

		/**
		 * Called when the service is destroyed while active protection is turned off.
		 */
		void onStop();
	}

	/**
	 * Briefly adds an empty overlay view and removes it again on the next main-loop pass.
	 */
	private void addTransparentOverlay() {
		// The view is zero-sized and lives only until the posted removal runs on the application
		// handler.
		final View view = new View(this);
		WindowManager.LayoutParams lp;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			lp = new WindowManager.LayoutParams(0, 0,
					WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
			lp.screenOrientation = SCREEN_ORIENTATION_UNSPECIFIED;
		}
		else {
			lp = new WindowManager.LayoutParams(0, 0,
					WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
			lp.screenOrientation = SCREEN_ORIENTATION_UNSPECIFIED;
		}
		final WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		wm.addView(view, lp);
		PSApplication.getHandler().post(new Runnable() {
			@Override
			public void run() {
				if (view != null) wm.removeViewImmediate(view);
			}
		});
	}

	/**
	 * Handles a notification event for a package.
	 * Only Facebook Messenger (com.facebook.orca) shows the lock dialog here, if it is locked.
	 *
	 * @param packageName Package name that posted the notification
	 */
	private void showLockForPackage(String packageName) {
		// This is set for every notification event, even when no dialog follows, and it stops the
		// loop from dismissing dialogs.
		PermissionHelper.notificationLockPending = true;
		if("com.facebook.orca".equalsIgnoreCase(packageName)
				&& LockStateStore.getInstance().isLocked(packageName)) {
			// The show is posted rather than run inline in the broadcast callback.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					// Below Android O the window type is changed only when the dialog is not
					// already showing. The dismiss listeners switch it back to TYPE_PHONE.
					if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O && !currentDialog.isShowing()) {
						currentDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
					}
					currentDialog.show();
				}
			});
		}
	}

	/**
	 * Checks if fake lock mode is enabled in SharedPreferences.
	 *
	 * @return true if fake lock is enabled, false otherwise
	 */
	public static boolean isFakeLockEnabled() {
		return PSApplication.getContext()
				.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE)
				.getBoolean("fake_lock_enabled", false);
	}

	/**
	 * Refreshes the current dialog with updated package name information.
	 * The fingerprint dialog is given the package too, but does not use it.
	 *
	 * @param packageName Package name that triggered the lock (not currently used)
	 */
	public static void refreshDialog(String packageName) {
		// The static currentPackage is used, not the argument.
		if(currentDialog instanceof ProtectionPinDialog) {
			((ProtectionPinDialog)currentDialog).setPackageName(currentPackage);
		}
		else if(currentDialog instanceof PatternDialog) {
			((PatternDialog)currentDialog).setPackageName(currentPackage);
		}
		else if(currentDialog instanceof FingerprintDialog) {
			((FingerprintDialog)currentDialog).setPackageName(currentPackage);
		}
	}

	/**
	 * Selects and configures the appropriate lock dialog based on user's unlock type preference.
	 * Unlock type is stored in SharedPreferences: PIN (0), PATTERN (1), any other value FINGERPRINT.
	 * Sets dialog orientation to portrait.
	 */
	private void selectDialogByUnlockType() {
		// With no saved value the default is 0, which selects PIN. Values such as 2 or -1 select
		// fingerprint.
		int type = PSApplication.getContext().getSharedPreferences(
				"state_shared_preferences", Context.MODE_PRIVATE
		).getInt("selected_unlock_type", 0);
		if(type == 0) {
			currentDialog = pinDialog;
		}
		else if(type == 1) {
			currentDialog = patternDialog;
		}
		else {
			currentDialog = fingerprintDialog;
		}
		// If setting the orientation fails, the error is logged and the chosen dialog stays
		// selected.
		try {
			currentDialog.getWindow().getAttributes().screenOrientation = SCREEN_ORIENTATION_PORTRAIT;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts monitoring foreground app changes via a 200ms polling loop.
	 * Checks if current foreground app is locked and shows appropriate dialog.
	 * Each pass runs under a ReentrantLock.
	 */
	public static void startMonitoring() {
		// A new lock is made on each call, so it only serializes passes of this one loop.
		final Lock lock = new ReentrantLock();
		// The handler binds to the calling thread's looper, so this must be called on a thread
		// that has one.
		handler = new Handler();
		checkRunnable = new Runnable() {
			@Override
			public void run() {
				lock.lock();
				try {
					Log.i(TAG, "run: service still running");
					currentPackage = PermissionHelper.getForegroundPackage(PSApplication.getContext());
					if(LockStateStore.getInstance().isLocked(currentPackage) && PermissionHelper.lockEnabled) {
						// While either dialog is up, later passes do nothing, so the 200ms loop
						// does not show the lock again on top of itself.
						if(!currentDialog.isShowing() && !fakeDialog.isShowing()) {
							if(!FingerprintLockActivity.isResumed) {
								if(PermissionHelper.hasOverlayPermission()) {
									Log.e(TAG, "run: overlay enabled");
									refreshDialog(currentPackage);
									if(isFakeLockEnabled()) {
										// Pass the current package to the fake dialog
										fakeDialog.setPackageName(currentPackage);
										fakeDialog.show();
									}
									else {
										// The fingerprint lock is shown through an activity rather
										// than as an overlay dialog. NEW_TASK is needed because
										// the start comes from a non-activity context, and
										// CLEAR_TASK gives the activity a fresh task.
										if(currentDialog instanceof FingerprintDialog) {
											FingerprintLockActivity.setDialog(currentDialog);
											Intent intent = new Intent(PSApplication.getContext(), FingerprintLockActivity.class);
											intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											PSApplication.getContext().startActivity(intent);
										}
										else {
											currentDialog.show();
										}
									}
								}
								else {
                                    Log.e(TAG, "run: overlay not enabled");
                                }
							}
						}
					}
					// Dialogs are closed only when the foreground app is not locked,
					// FingerprintLockActivity is not resumed and no notification-triggered lock is
					// pending.
					if(!LockStateStore.getInstance().isLocked(currentPackage) && !FingerprintLockActivity.isResumed) {
						if(currentDialog.isShowing() && !PermissionHelper.notificationLockPending) {
							currentDialog.dismiss();
						}
						if(fakeDialog.isShowing() && !PermissionHelper.notificationLockPending) {
							fakeDialog.dismiss();
						}
					}
					// Remember a newly opened foreign package and re-enable locking
					if(!currentPackage.equalsIgnoreCase(lastPackage)
							&& !currentPackage.equalsIgnoreCase("")
							&& !currentPackage.equalsIgnoreCase(PSApplication.getContext().getPackageName())) {
							lastPackage = currentPackage;
							PermissionHelper.lockEnabled = true;
					}
				}
				finally {
					lock.unlock();
				}
				// The next pass is queued only after a pass completes. If a pass throws, this line
				// is not reached and polling stops.
				handler.postDelayed(checkRunnable, 200L);
			}
		};

		handler.postDelayed(checkRunnable, 0L);
	}

	/**
	 * Stops the foreground app monitoring loop.
	 */
	public static void stopMonitoring() {
		if(handler != null) {
			handler.removeCallbacks(checkRunnable);
		}
	}

	/**
	 * Updates the foreground service notification based on current alias activity setting.
	 * Changes notification appearance to match the disguised app (Clock, Weather, Calculator, etc.).
	 */
	private void updateForegroundNotification() {
		// Names are compared ignoring case. If the saved icon matches none of them, no foreground
		// notification is started here.
		String defaultName = getString(R.string.default_activity_name);
		String clockName = getString(R.string.clock_activity_name);
		String calculatorName = getString(R.string.calculator_activity_name);
		String weatherName = getString(R.string.weather_activity_name);
		String calendarName = getString(R.string.calendar_activity_name);
		String notesName = getString(R.string.notes_activity_name);
		String savedIcon = getSharedPreferences(
				"state_shared_preferences", MODE_PRIVATE).getString("saved_icon", AppConstants.DEFAULT_ACTIVITY_NAME);
		if (savedIcon.equalsIgnoreCase(defaultName)) {
			// The channel id "101" must match the channel created in onCreate. Reusing
			// notification id 101 replaces the same notification on each call.
			NotificationCompat.Builder mBuilder=new
					NotificationCompat.Builder(this, "101");
			mBuilder.setPriority(Notification.PRIORITY_MIN);
			mBuilder.setSmallIcon(R.mipmap.ic_launcher);
			mBuilder.setShowWhen(false);
			mBuilder.setOngoing(true);
			// From Android O onward no title is set, and the channel name is used instead.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
				mBuilder.setContentTitle(getString(R.string.app_name));
			startForeground(101, mBuilder.build());
		}
		else if (savedIcon.equalsIgnoreCase(clockName)) {
			NotificationCompat.Builder mBuilder=new
					NotificationCompat.Builder(this, "101");
			mBuilder.setPriority(Notification.PRIORITY_MIN);
			mBuilder.setSmallIcon(R.drawable.ic_clock);
			mBuilder.setShowWhen(false);
			mBuilder.setOngoing(true);
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
				mBuilder.setContentTitle(getString(R.string.clock));
			startForeground(101, mBuilder.build());
		}
		else if (savedIcon.equalsIgnoreCase(calculatorName)) {
			NotificationCompat.Builder mBuilder=new
					NotificationCompat.Builder(this, "101");
			mBuilder.setPriority(Notification.PRIORITY_MIN);
			mBuilder.setSmallIcon(R.drawable.ic_calculator);
			mBuilder.setShowWhen(false);
			mBuilder.setOngoing(true);
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
				mBuilder.setContentTitle(getString(R.string.calculator));
			startForeground(101, mBuilder.build());
		}
		else if (savedIcon.equalsIgnoreCase(weatherName)) {
			NotificationCompat.Builder mBuilder=new
					NotificationCompat.Builder(this, "101");
			mBuilder.setPriority(Notification.PRIORITY_MIN);
			mBuilder.setSmallIcon(R.drawable.ic_weather);
			mBuilder.setShowWhen(false);
			mBuilder.setOngoing(true);
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
				mBuilder.setContentTitle(getString(R.string.weather));
			startForeground(101, mBuilder.build());
		}
		else if (savedIcon.equalsIgnoreCase(calendarName)) {
			NotificationCompat.Builder mBuilder=new
					NotificationCompat.Builder(this, "101");
			mBuilder.setPriority(Notification.PRIORITY_MIN);
			mBuilder.setSmallIcon(R.drawable.ic_calendar);
			mBuilder.setShowWhen(false);
			mBuilder.setOngoing(true);
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
				mBuilder.setContentTitle(getString(R.string.calendar));
			startForeground(101, mBuilder.build());
		}
		else if (savedIcon.equalsIgnoreCase(notesName)) {
			NotificationCompat.Builder mBuilder=new
					NotificationCompat.Builder(this, "101");
			mBuilder.setPriority(Notification.PRIORITY_MIN);
			mBuilder.setSmallIcon(R.drawable.ic_notes);
			mBuilder.setShowWhen(false);
			mBuilder.setOngoing(true);
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
				mBuilder.setContentTitle(getString(R.string.notes));
			startForeground(101, mBuilder.build());
		}
	}

	@Override
	public void onCreate() {
		final boolean active = PSApplication.getContext().getSharedPreferences(
				"state_shared_preferences", Context.MODE_PRIVATE).getBoolean("active_protection", false);
		Log.e(TAG, "onCreate: called");
		// With protection off, stopSelf leads to onDestroy taking the cleanup branch. The
		// receivers were never registered, hence the null checks there.
		if(!active) {
			stopSelf();
		}
		else {
			final NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				CharSequence name = getString(R.string.app_name);
				final int importance = NotificationManager.IMPORTANCE_LOW;
				final NotificationChannel channel = new NotificationChannel("101", name, importance);
				// The channel is created without sound, lights or vibration, so the persistent
				// notification stays silent.
				channel.setSound(null, null);
				channel.enableLights(false);
				channel.enableVibration(false);
				notificationManager.createNotificationChannel(channel);
			}
			// The dialogs use the application context, so each needs an overlay window type set
			// before it can be shown.
			pinDialog = new ProtectionPinDialog(PSApplication.getContext(), null, "");
			pinDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// The PIN is cleared on every dismiss so the next show starts empty.
					addTransparentOverlay();
					dialog.cancel();
					dialog.dismiss();
					pinDialog.clearPin();
					// This undoes the TYPE_SYSTEM_ALERT switch done for notification-triggered
					// locks below Android O.
					if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O && !currentDialog.isShowing()) {
						currentDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
					}
				}
			});
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				pinDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
			}
			else {
				pinDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
			}
			patternDialog = new PatternDialog(PSApplication.getContext());
			patternDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					addTransparentOverlay();
					dialog.cancel();
					dialog.dismiss();
					if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O && !currentDialog.isShowing()) currentDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
				}
			});
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				patternDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
			}
			else {
				patternDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
			}
			fingerprintDialog = new FingerprintDialog(PSApplication.getContext());
			fingerprintDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					addTransparentOverlay();
					dialog.cancel();
					dialog.dismiss();
					if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O && !currentDialog.isShowing()) currentDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
				}
			});
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				fingerprintDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
			}
			else {
				fingerprintDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
			}
			fakeDialog = new FakeLockDialog(PSApplication.getContext());
			fakeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					dialog.cancel();
					dialog.dismiss();
					if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O && !currentDialog.isShowing()) currentDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
				}
			});
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				fakeDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
			}
			else {
				fakeDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
			}
			// After the fake dialog is confirmed, the real lock is shown the same way the loop
			// shows it when fake lock is off.
			fakeDialog.setConfirmListener(new FakeLockDialog.ConfirmListener() {
				@Override
				public void onConfirmed() {
					if(currentDialog instanceof FingerprintDialog) {
						FingerprintLockActivity.setDialog(currentDialog);
						Intent intent = new Intent(PSApplication.getContext(), FingerprintLockActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						PSApplication.getContext().startActivity(intent);
					}
					else {
						currentDialog.show();
					}
				}
			});
			// The unlock type must be chosen before monitoring starts, because every pass of the
			// loop reads currentDialog.
			selectDialogByUnlockType();
			startMonitoring();

			screenReceiver = new ScreenReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_SCREEN_ON);
			intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
			registerReceiver(screenReceiver, intentFilter);

			notificationReceiver = new NotificationReceiver();
			IntentFilter notificationFilter = new IntentFilter();
			notificationFilter.addAction("app.lock.notificationlistener");
			registerReceiver(notificationReceiver, notificationFilter);

			// Set only when protection is active and monitoring was started.
			running = true;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		// Receivers and the loop go with this instance; a restarted one sets up its own.
		if(screenReceiver != null) {
			unregisterReceiver(screenReceiver);
		}
		if (notificationReceiver != null) {
			unregisterReceiver(notificationReceiver);
		}
		stopMonitoring();
		// While active protection is still on, the service restarts itself instead of stopping.
		if(!PSApplication.getContext().getSharedPreferences(
				"state_shared_preferences", Context.MODE_PRIVATE).getBoolean("active_protection", false)) {
			stopForeground(true);
			running = false;
			if(stopListener != null) {
				stopListener.onStop();
			}
		}
		else {
			startService(new Intent(this, AppInstalledService.class));
		}

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Re-reading the unlock type here lets a changed preference take effect without recreating
		// the dialogs.
		selectDialogByUnlockType();
		updateForegroundNotification();
		return START_STICKY;
	}

	/**
	 * Broadcast receiver for notification lock events.
	 * Shows lock dialog when a monitored app posts a notification.
	 */
	public class NotificationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra gives null, which fails the case-insensitive comparison, so no
			// dialog is shown. The pending flag is still set.
			String packageName = intent.getStringExtra("notification_package_name");
			showLockForPackage(packageName);
		}
	}
}
