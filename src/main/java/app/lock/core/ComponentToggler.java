/*
 * Changes which components of one package the package manager treats as enabled: one main
 * component is switched on, then each name in a list is switched off. A Builder collects the
 * activity, package name, main class name and name list, and build passes it to the constructor,
 * which copies those values into fields. apply then makes the calls through the activity's
 * PackageManager, with DONT_KILL_APP so the running process is not stopped by the change.
 */
package app.lock.core;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * 切换组件的启用状态：启用主组件，禁用其余组件
 */
public class ComponentToggler {

    String mainComponent;
    List<String> componentNames;
    String packageName;
    private Activity activity;

    public ComponentToggler(Builder builder) {
        this.componentNames = builder.components;
        this.activity = builder.activity;
        this.mainComponent = builder.className;
        this.packageName = builder.packageName;
    }

    public void apply() {
        // 启用主组件
        activity.getPackageManager().setComponentEnabledSetting(new ComponentName(packageName,
                mainComponent), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        // The main component is enabled before this loop runs, so a list that also holds the main
        // name leaves it disabled.
        for (int i = 0; i < componentNames.size(); i++) {
            // Each disable call has its own try, so one failing name is logged and the rest of the
            // list is still processed.
            try {
                activity.getPackageManager().setComponentEnabledSetting(new ComponentName(packageName,
                        componentNames.get(i)), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static class Builder {

        List<String> components;
        private Activity activity;
        String className;
        String packageName;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public ComponentToggler.Builder setClassName(String className) {
            this.className = className;
            return this;
        }

        public ComponentToggler build() {
            return new ComponentToggler(this);
        }

        public Builder setComponents(List<String> components) {
            this.components = components;
            return this;
        }

        public Builder setPackageName(String pgName) {
            this.packageName = pgName;
            return this;
        }
    }

}
