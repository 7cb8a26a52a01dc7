/*
 * Implements AppRepository by running each slow operation on UiUtils.backgroundLooperThread and
 * then handing the result back through UiUtils.postToUi. A single lazily created instance holds
 * the context. SetProtectionTask reads that context through a package-visible field. Protection
 * toggling is delegated to SetProtectionTask. The two version lookups read either the installed
 * package info or a scraped store page. openStorePage runs directly on the calling thread.
 */
package app.lock.access;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import app.lock.AppConstants;
import app.lock.PSApplication;
import app.lock.R;
import app.lock.core.UiUtils;

import org.jsoup.Jsoup;

/**
 * Singleton whose tasks run on UiUtils.backgroundLooperThread, with each result posted back through
 * UiUtils.postToUi so callbacks run there.
 */
public class AppRepositoryImpl implements AppRepository {

    private static final String logTag = AppRepositoryImpl.class.getSimpleName();

    /**
     * Created on the first getInstance call and reused from then on.
     */
    private static AppRepositoryImpl instance;

    /**
     * Package-visible so SetProtectionTask can reach SharedPreferences and start or stop services
     * through it.
     */
    final Context context;

    private AppRepositoryImpl(Context context) {
        this.context = context;
    }

    public static AppRepositoryImpl getInstance() {
        if (instance == null) {
            Log.i(logTag, "create REPO_INSTANCE ");
            // Takes its context from PSApplication rather than from the caller, so getInstance
            // needs no argument.
            instance = new AppRepositoryImpl(PSApplication.getContext());
        }

        Log.i(logTag, "return REPO_INSTANCE");

        return instance;
    }

    @Override
    public void setProtection(boolean active, ResultCallback callback) {
        // The task stores the flag and starts or stops the service, then posts NotifyResultTask to
        // pass active to callback.
        UiUtils.backgroundLooperThread.post(new SetProtectionTask(this, active, callback));
    }

    @Override
    public void fetchInstalledVersion(final VersionCallback callback) {
        UiUtils.backgroundLooperThread.post(new Runnable() {
            @Override
            public void run() {
                // Stays null if the package lookup fails, so onVersion can receive null here,
                // unlike fetchStoreVersion, which falls back to an empty string.
                String version = null;
                try {
                    version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                // Copied into a final local so the anonymous Runnable can capture it.
                final String versionName = version;
                UiUtils.postToUi(new Runnable() {
                    @Override
                    public void run() {
                        callback.onVersion(versionName);
                    }
                });
            }
        });
    }

    @Override
    public void fetchStoreVersion(final VersionCallback callback) {
        UiUtils.backgroundLooperThread.post(new Runnable() {
            @Override
            public void run() {
                // Any failure is caught and leaves this empty string. That includes a timeout, or
                // no matching div, where first() returns null and ownText then throws.
                String version = "";
                try {
                    // The base URL can be overridden by the system property app.lock.store.url.
                    // The package name resource and an English language parameter are appended to
                    // it. The result is the own text of the first element marked softwareVersion,
                    // fetched with a 30000 ms timeout.
                    version = Jsoup.connect(System.getProperty("app.lock.store.url", "https://play.google.com/store/apps/details?id=") + context.getString(R.string.package_name) +"&hl=en")
                            .timeout(30000)
                            .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                            .referrer("http://www.google.com")
                            .get()
                            .select("div[itemprop=softwareVersion]")
                            .first()
                            .ownText();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                final String storeVersion = version;
                UiUtils.postToUi(new Runnable() {
                    @Override
                    public void run() {
                        callback.onVersion(storeVersion);
                    }
                });
            }
        });
    }

    @Override
    public void openStorePage() {
        // The new-task flag lets startActivity work when context is not an Activity, which Android
        // requires for launches from such contexts.
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.PLAY_STORE_URL));
        goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(goToMarket);
    }
}
