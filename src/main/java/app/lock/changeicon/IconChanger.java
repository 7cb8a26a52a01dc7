/*
 * Switches which of six activity names is the app's active launcher entry and records the choice.
 * changeIcon builds a list of all six names from string resources, removes the one to activate,
 * and passes both to ComponentToggler along with the package app.lock. It then saves the name
 * under "saved_icon", which ChangeIconFragment reads to highlight the current tile, and it
 * refreshes protection when AppInstalledService is running. The listener is told to show progress
 * before any of this work and to finish after all of it.
 */
package app.lock.changeicon;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.lock.R;
import app.lock.access.AppRepositoryImpl;
import app.lock.access.AppRepository;
import app.lock.core.ComponentToggler;
import app.lock.realtime.AppInstalledService;

import java.util.ArrayList;
import java.util.List;

public class IconChanger {

    private static final String logTag = IconChanger.class.getSimpleName();

    private Activity activity;
    private IconChangeView listener;

    public IconChanger(Activity activity, IconChangeView listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void changeIcon(String activeName) {
        Log.e(logTag, "changeIcon: activeName : " + activeName);
        listener.showProgress();

        List<String> components = new ArrayList<>();

        String defaultName = activity.getString(R.string.default_activity_name);
        String clockName = activity.getString(R.string.clock_activity_name);
        String calculatorName = activity.getString(R.string.calculator_activity_name);

        String weatherName = activity.getString(R.string.weather_activity_name);
        String calendarName = activity.getString(R.string.calendar_activity_name);

        String notesName = activity.getString(R.string.notes_activity_name);

        components.add(defaultName);
        components.add(clockName);
        components.add(calculatorName);
        components.add(weatherName);
        components.add(calendarName);
        components.add(notesName);

        // removing active activity from list

        for (int i = 0; i < components.size(); i++) {
            // Matching ignores case, as it does in ChangeIconFragment. If activeName matches none
            // of the names, all six stay in the list.
            if (activeName.equalsIgnoreCase(components.get(i))) {
                components.remove(i);
            }
        }

        String packageName = "app.lock";

        ComponentToggler.Builder builder = new ComponentToggler.Builder(activity);
        ComponentToggler componentToggler = builder.setClassName(activeName)
                .setComponents(components).setPackageName(packageName)
                .build();
        componentToggler.apply();

        SharedPreferences.Editor editor = activity.getSharedPreferences("state_shared_preferences",
                Context.MODE_PRIVATE).edit();
        editor.putString("saved_icon", activeName);
        // commit writes synchronously, so the new name is stored before protection is refreshed
        // and before the delayed finish is scheduled.
        editor.commit();

        // This runs only when the running flag is set, and the callback ignores the result.
        if (AppInstalledService.running) {
            AppRepositoryImpl.getInstance().setProtection(true, new AppRepository.ResultCallback() {
                @Override
                public void onResult(boolean status) {

                }
            });
        }

        listener.finishAfterDelay();

    }

}
