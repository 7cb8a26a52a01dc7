/*
 * Global ad switch, set once from the pro state at first use; PSApplication.onCreate must run
 * before that first use.
 */
package app.lock;

public class AdsConfig {
    public static boolean showAds = !PSApplication.isAppPro();
}
