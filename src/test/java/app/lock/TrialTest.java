/*
 * Robolectric tests of the trial banner on the app list, the repeating trial-expired alarm and its
 * notification, and PSApplication's pro rules. setUp resets app and billing state, stores a pin
 * and the registered flag, and keeps the AlarmManager shadow that the alarm assertions read.
 * startSession launches and checks that the app list is showing. Tests rewrite SharedPreferences
 * before each launch to choose the case that launch sees.
 */
package app.lock;

import static app.lock.StartTest.idle;
import static app.lock.StartTest.launch;
import static app.lock.StartTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import app.lock.alarm.TrialExpiredAlarmReceiver;
import app.lock.billing.BillingStandIn;
import app.lock.dialog.BuyNowDialog;
import app.lock.main.MainFragment;
import app.lock.model.AppFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** Job 21: the trial view and the trial-expired alarm; PSApplication's pro and alarm rules. */
@RunWith(RobolectricTestRunner.class)
public class TrialTest {

    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        StartTest.reset();
        // Empties the paid skus, so every purchase answers unpaid until a test calls setPaid.
        BillingStandIn.reset();
        prefs().edit().putString("saved_pin", "123456").putBoolean("is_app_registered", true).commit();
        alarms = shadowOf((AlarmManager) PSApplication.getContext().getSystemService(Context.ALARM_SERVICE));
    }

    /** Starts the app as the launcher does and waits for the app list. */
    private static MainActivity startSession() {
        // The flag is static, so a value set by an earlier launch in the same test would remain;
        // it is cleared before each launch.
        MainActivity.subscriptionAlertShown = false;
        MainActivity activity = launch();
        idle(2100);
        assertTrue(activity.getCurrentContentFragment() instanceof MainFragment);
        return activity;
    }

    private static int trialView(MainActivity activity) {
        return activity.findViewById(R.id.trial_view).getVisibility();
    }

    @Test
    public void firstSessionShowsTheTrialViewAndSetsTheTrialExpiredNotification() throws Exception {
        MainActivity activity = startSession();
        assertEquals(View.VISIBLE, trialView(activity));
        activity.findViewById(R.id.upgrade_button).performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof BuyNowDialog && offer.isShowing());
        offer.dismiss();
        idle(0);
        activity.findViewById(R.id.close_trial_dialog).performClick();
        assertEquals(View.GONE, trialView(activity));

        // The interval must be AlarmManager.INTERVAL_DAY * 14, that is 86,400,000 ms × 14 =
        // 1,209,600,000 ms.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY * 14, alarm.getIntervalMs());
        // The alarm is fired by sending its PendingIntent; idle(0) then runs the queued delivery
        // before the notification is read.
        alarm.operation.send();
        idle(0);
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getNotification(0);
        // The channel must exist because from Android 8.0 a notification posted to a channel that
        // was never created is not shown.
        assertNotNull(notifications.getNotificationChannel(notification.getChannelId()));
        assertEquals(activity.getString(R.string.trial_version_expired_message),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void trialViewShowsEveryThirdSessionOnlyWhileNotProAndNotWarned() {
        prefs().edit().putInt("sessions_counter", 1).commit();
        assertEquals(View.GONE, trialView(startSession()));
        prefs().edit().putInt("sessions_counter", 3).commit();
        assertEquals(View.VISIBLE, trialView(startSession()));
        // The counter is the same 3 as before, but issued_warning true hides the banner, so the
        // warning flag wins over the count.
        prefs().edit().putInt("sessions_counter", 3).putBoolean("issued_warning", true).commit();
        assertEquals(View.GONE, trialView(startSession()));
        // The warning is cleared but TYPE_LOCKED is the active option, which makes the app pro in
        // proRulesKeepAPaidSubscription, so the banner stays hidden.
        prefs().edit().putInt("sessions_counter", 3).putBoolean("issued_warning", false)
                .putInt("current_active_option", AppFilter.TYPE_LOCKED).commit();
        assertEquals(View.GONE, trialView(startSession()));
    }

    @Test
    public void proRulesKeepAPaidSubscription() {
        assertFalse(PSApplication.isAppPro());
        prefs().edit().putInt("current_active_option", AppFilter.TYPE_ALL).commit();
        assertFalse(PSApplication.isAppPro());

        AppFilter locked = new AppFilter();
        locked.setType(AppFilter.TYPE_LOCKED);
        PSApplication.saveProOption(locked);
        assertTrue(PSApplication.isAppPro());

        // A paid subscription is stored as TYPE_UNLOCKED, ends the trial alarm, and no later
        // option replaces it.
        PSApplication.setTrialExpiredAlarm(true);
        MainActivity activity = launch();
        BillingStandIn.setPaid("monthly_subscription");
        activity.purchaseSubscription("monthly_subscription");
        // 0 is only the default for a missing pref, so this passes only if the purchase stored
        // TYPE_UNLOCKED.
        assertEquals(AppFilter.TYPE_UNLOCKED, prefs().getInt("current_active_option", 0));
        assertNull(alarms.getNextScheduledAlarm());
        AppFilter all = new AppFilter();
        all.setType(AppFilter.TYPE_ALL);
        PSApplication.saveProOption(all);
        assertEquals(AppFilter.TYPE_UNLOCKED, prefs().getInt("current_active_option", 0));
        assertTrue(PSApplication.isAppPro());
    }

    @Test
    public void trialAlarmIsSetOnlyOnceAndASecondSetCancelsIt() {
        launch();
        assertEquals(1, alarms.getScheduledAlarms().size());
        launch();
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertTrue(prefs().getBoolean("trial_expired_alarm_set", false));

        // With trial_expired_alarm_set true, setTrialExpiredAlarm(true) cancels the alarm and
        // stores false; a second call schedules one again, and false cancels it.
        PSApplication.setTrialExpiredAlarm(true);
        assertNull(alarms.getNextScheduledAlarm());
        // The default of true makes this pass only if false was stored, not if the pref was
        // removed.
        assertFalse(prefs().getBoolean("trial_expired_alarm_set", true));
        PSApplication.setTrialExpiredAlarm(true);
        assertEquals(1, alarms.getScheduledAlarms().size());
        PSApplication.setTrialExpiredAlarm(false);
        assertNull(alarms.getNextScheduledAlarm());
    }
}
