/*
 * Broadcast receiver that, for any intent delivered to it, reads active_protection from the
 * state_shared_preferences file. When that flag is true, it switches protection back on through
 * the AppRepositoryImpl singleton and ignores the reported result.
 */
package app.lock.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.lock.access.AppRepositoryImpl;
import app.lock.access.AppRepository;

public class BootCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences preferences = context.getSharedPreferences("state_shared_preferences", Context
                .MODE_PRIVATE);
        // A missing key reads as false, so nothing is switched on until protection has been stored
        // as active.
        if (preferences.getBoolean("active_protection", false))
            AppRepositoryImpl.getInstance().setProtection(true, new AppRepository.ResultCallback() {
                @Override
                public void onResult(boolean success) {

                }
            });
    }
}
