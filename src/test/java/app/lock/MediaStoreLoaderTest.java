/*
 * Checks MediaStoreLoader against GalleryPhone's shadowed media store, where each load reports
 * through a callback and the test waits for the first result. Four items in three buckets, two of
 * which differ only in letter case, fix both the time order and the album grouping.
 */
package app.lock;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.lock.access.MediaLoader;
import app.lock.access.MediaStoreLoader;
import app.lock.model.AppGroup;
import app.lock.model.MediaItem;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GalleryPhone.Scanner.class)
public class MediaStoreLoaderTest {

    /** Images and videos together, newest first, videos marked; albums one per bucket ignoring case, named as its newest item, sorted by name. */
    @Test
    public void mediaNewestFirstAndAlbumsByBucket() throws Exception {
        GalleryPhone.Store store = GalleryPhone.reset();
        File a = store.add(false, "camera", "a.png", 1000);
        File b = store.add(true, "Camera", "b.mp4", 3000);
        File c = store.add(false, "Screens", "c.png", 2000);
        File d = store.add(true, "Beach", "d.mp4", 500);
        MediaLoader loader = MediaStoreLoader.getInstance(RuntimeEnvironment.getApplication());
        List<List<MediaItem>> media = new ArrayList<>();
        loader.loadMedia(media::add);
        GalleryPhone.waitUntil(() -> !media.isEmpty());
        List<String> seen = new ArrayList<>();
        for (MediaItem item : media.get(0)) seen.add(item.getPath() + " " + item.isVideo());
        // The times 3000, 2000, 1000 and 500 give b, c, a, d, with the two mp4 files marked as
        // videos.
        assertEquals(List.of(b + " true", c + " false", a + " false", d + " true"), seen);

        List<List<AppGroup>> albums = new ArrayList<>();
        loader.loadAlbums(albums::add);
        GalleryPhone.waitUntil(() -> !albums.isEmpty());
        seen.clear();
        for (AppGroup album : albums.get(0)) seen.add(album.getName() + " " + album.getApps().size());
        // "camera" and "Camera" merge into one album named Camera after b, the newer of the two;
        // the albums then sort Beach, Camera, Screens.
        assertEquals(List.of("Beach 1", "Camera 2", "Screens 1"), seen);
    }
}
