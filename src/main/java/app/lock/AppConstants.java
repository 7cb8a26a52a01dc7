/*
 * Store link and default activity name, built from the application context when first read.
 */
package app.lock;

public interface AppConstants {
    String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=" +
            PSApplication.getContext().getPackageName() + "&hl=en";

    String DEFAULT_ACTIVITY_NAME = PSApplication.getContext().getString(R.string.default_activity_name);
}
