/*
 * Robolectric tests of the Update screen opened from the settings drawer, run against an
 * InstallStoreServer on a free loopback port. Each test starts the server and points
 * app.lock.store.url at it before the screen opens, then stops the server and clears the property.
 */
package app.lock;

import android.content.Intent;
import android.widget.TextView;

import app.lock.update.UpdateFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.InstallStoreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private InstallStoreServer store;
    private MainActivity activity;

    @Before
    public void startStore() throws Exception {
        store = InstallStoreServer.start(0);
        // The server reads the package from the id query parameter, so the URL ends with id=.
        System.setProperty("app.lock.store.url", "http://127.0.0.1:" + store.port() + "/store/apps/details?id=");
    }

    @After
    public void stopStore() {
        store.stop();
        System.clearProperty("app.lock.store.url");
    }

    /** Opens Update from the drawer and waits until both versions are shown. */
    private void openUpdate() throws Exception {
        activity = SettingsApp.start();
        assertTrue(SettingsApp.openMenu(activity, R.string.update_menu) instanceof UpdateFragment);
        // Up to 100 rounds of 100 ms, about 10 s: the real sleep lets the HTTP answer arrive and
        // idle(0) lets it reach the views.
        for (int i = 0; i < 100 && (text(R.id.installed_version).isEmpty() || text(R.id.store_version).isEmpty()); i++) {
            Thread.sleep(100);
            SettingsApp.idle(0);
        }
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Job 19: the installed version, the store's version, and the button to the store page. */
    @Test
    public void showsVersionsAndOpensStorePage() throws Exception {
        store.setVersion("app.lock", "2.5");
        openUpdate();
        assertEquals("Installed version: 1.0", text(R.id.installed_version));
        assertEquals("Store version: 2.5", text(R.id.store_version));
        activity.findViewById(R.id.open_store).performClick();
        // The button opens the public store page with hl=en, not the loopback URL the version was
        // read from.
        assertEquals("https://play.google.com/store/apps/details?id=app.lock&hl=en", SettingsApp.started(Intent.ACTION_VIEW));
    }

    /** A store page without the version (404 here) shows that the store could not be read. */
    @Test
    public void showsStoreUnreadable() throws Exception {
        // openUpdate's loop ends once the unavailable message fills store_version.
        openUpdate();
        assertEquals(activity.getString(R.string.update_store_version_unavailable), text(R.id.store_version));
    }
}
