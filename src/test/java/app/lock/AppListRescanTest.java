package app.lock;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Job 22: an installed app reaches the list once AppsChangedReceiver marks it for a rescan. */
@RunWith(RobolectricTestRunner.class)
public class AppListRescanTest {

    @Before
    public void setUp() throws Exception {
        AppListHelp.reset();
    }

    @Test
    public void packageAddedBroadcastBringsTheNewAppIntoTheList() {
        AppListHelp.install("com.example.maps", "Maps");
        MainActivity activity = AppListHelp.launch();
        RecyclerView list = AppListHelp.page(AppListHelp.openAppList(activity), 0).findViewById(R.id.apps_list);
        assertEquals(Arrays.asList("Maps"), AppListHelp.labels(list));

        AppListHelp.install("com.example.camera", "Camera");
        // Robolectric registers the manifest's receivers by their actions only, so no package: data.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED));
        AppListHelp.settle();
        list = AppListHelp.page(AppListHelp.openAppList(activity), 0).findViewById(R.id.apps_list);
        assertEquals(Arrays.asList("Camera", "Maps"), AppListHelp.labels(list));
    }
}
