/*
 * Runs on the background looper to persist the requested protection state and to start or stop
 * AppInstalledService to match it. It then posts NotifyResultTask so the callback learns the
 * state.
 */
package app.lock.access;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import app.lock.core.UiUtils;
import app.lock.realtime.AppInstalledService;

class SetProtectionTask implements Runnable {
    final AppRepositoryImpl repository;
    final boolean active;
    final AppRepository.ResultCallback callback;

    SetProtectionTask(AppRepositoryImpl repository, boolean active, AppRepository.ResultCallback callback) {
        this.repository = repository;
        this.active = active;
        this.callback = callback;
    }

    @Override
    public void run() {
        SharedPreferences preferences = repository.context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("active_protection", active);
        // commit writes synchronously, so the flag is stored before the service changes and before
        // the callback fires. The callback receives the requested value whatever commit returns.
        editor.commit();
        if (!active) {
            Intent appInstalledService = new Intent(repository.context, AppInstalledService.class);
            repository.context.stopService(appInstalledService);
        } else {
            Intent appInstalledService = new Intent(repository.context, AppInstalledService.class);

            appInstalledService.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // From Android O (API 26), background starts need startForegroundService, which
            // obliges the service to call startForeground promptly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                repository.context.startForegroundService(appInstalledService);
            } else {
                repository.context.startService(appInstalledService);
            }
        }
        UiUtils.postToUi(new NotifyResultTask(this));
    }
}
