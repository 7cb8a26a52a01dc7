/*
 * Calls ImageHider.hideImage and restoreImage directly, runs the main looper once, and reads which
 * callback fired. Host counts refresh calls, which tells the tests whether the screen was asked to
 * pick the card's folder. Result starts as "nothing", so a call that answers neither way is
 * visible. Each test starts from GalleryPhone.reset and checks files on disk, media store rows and
 * ImageDatabase records.
 */
package app.lock;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.provider.DocumentsContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import app.lock.core.ImageHider;
import app.lock.imagedb.ImageDatabase;
import app.lock.model.KeyValuePair;
import app.lock.model.MediaItem;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GalleryPhone.Scanner.class)
public class ImageHiderTest {
    private GalleryPhone.Store store;
    private Host host;

    /** The screen that asks for the card's folder when a file needs one. */
    static class Host extends ContextWrapper implements Refreshable {
        /**
         * Number of refresh calls so far; the tests use it to see when the screen was asked for a
         * folder.
         */
        int refreshes;
        Host() { super(RuntimeEnvironment.getApplication()); }
        @Override public void refresh() { refreshes++; }
    }

    static class Result implements ImageHider.ImageCallback {
        /**
         * Each callback overwrites it, so if both fired only the last would show.
         */
        String said = "nothing";
        @Override public void onSuccess() { said = "done"; }
        @Override public void onFailure() { said = "failed"; }
    }

    @Before
    public void setUp() throws Exception {
        store = GalleryPhone.reset();
        host = new Host();
    }

    private String hide(File file, boolean video) {
        MediaItem item = new MediaItem("", file.getPath(), "", 0);
        item.setVideo(video);
        Result result = new Result();
        ImageHider.hideImage(host, item, result);
        // A single idle must be enough: said is read right after it, so a callback that came later
        // would still read "nothing".
        ShadowLooper.idleMainLooper();
        return result.said;
    }

    private String restore(File hidden) {
        Result result = new Result();
        ImageHider.restoreImage(host, new MediaItem("", hidden.getPath(), "", 0), result);
        ShadowLooper.idleMainLooper();
        return result.said;
    }

    /** A video hides under a "v" name and the media store forgets it; restoring remakes its vanished folder and drops the record. */
    @Test
    public void hidesAVideoAndRestoresItIntoARemadeFolder() throws Exception {
        File clip = store.add(true, "Movies", "clip.mp4", 1);
        assertEquals("done", hide(clip, true));
        // The first record maps the original path, its key, to the hidden file's path, its value.
        KeyValuePair record = ImageDatabase.getInstance().getAllImages().get(0);
        File hidden = new File(record.getValue());
        assertEquals(clip.getPath(), record.getKey());
        assertTrue(hidden.getName().startsWith("v") && hidden.exists() && !clip.exists());
        // The video's row must be gone from the media store after hiding.
        assertEquals(0, store.rows());

        // delete works only on an empty folder, so this also proves the hide left nothing behind
        // in Movies, and restore then has to create the folder again.
        assertTrue(clip.getParentFile().delete());
        assertEquals("done", restore(hidden));
        assertTrue(clip.exists() && !hidden.exists());
        assertArrayEquals(GalleryPhone.PNG, Files.readAllBytes(clip.toPath()));
        assertTrue(ImageDatabase.getInstance().getAllImages().isEmpty());
    }

    /** Names that images hidden in the same millisecond took stay theirs: the next one is hidden beside them. */
    @Test
    public void aTakenHiddenNameIsNotOverwritten() throws Exception {
        File dir = new File(PSApplication.getImagesDirectory());
        dir.mkdirs();
        long now = System.currentTimeMillis();
        // Fills the images directory with files named after each of the next 1000 milliseconds,
        // each holding one byte. If hidden names came from the clock in that window, every such
        // name would already be taken.
        for (long t = now; t < now + 1000; t++) Files.write(new File(dir, "" + t).toPath(), new byte[]{1});
        File photo = store.add(false, "Camera", "photo.png", 1);
        assertEquals("done", hide(photo, false));
        File hidden = new File(ImageDatabase.getInstance().getAllImages().get(0).getValue());
        // The hidden file holds the PNG bytes, so it is not one of the one-byte blockers, and each
        // blocker must still hold its one byte.
        assertArrayEquals(GalleryPhone.PNG, Files.readAllBytes(hidden.toPath()));
        for (long t = now; t < now + 1000; t++) assertEquals(1, new File(dir, "" + t).length());
    }

    /** A missing file, a card file with no folder picked (the screen is asked), a picked folder without the file
     *  (it is forgotten), a hidden file with no record (left alone, no answer). */
    @Test
    public void failuresLeaveFilesAndRecordsAlone() throws Exception {
        // A path through ".." to a file that was never written must fail without any refresh.
        assertEquals("failed", hide(new File(PSApplication.getImagesDirectory() + "/../gone.png"), false));
        File card = RuntimeEnvironment.getTempDirectory().create("card").toFile();
        File photo = store.add(card, false, "DCIM", "card.png", 1);
        // A file outside primary storage, with no tree picked yet, fails and asks the screen
        // exactly once.
        assertEquals("failed", hide(photo, false));
        assertEquals(1, host.refreshes);

        SharedPreferences state = host.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        // The saved tree points at /elsewhere/x, which does not hold the photo.
        state.edit().putString("selected_document_tree", DocumentsContract.buildTreeDocumentUri("gallery.docs", "/elsewhere/x").toString()).commit();
        assertEquals("failed", hide(photo, false));
        // After that failure the saved tree is replaced by "empty", the screen is not asked again,
        // and neither the file nor the records change.
        assertEquals("empty", state.getString("selected_document_tree", null));
        assertEquals(1, host.refreshes);
        assertTrue(photo.exists());
        assertTrue(ImageDatabase.getInstance().getAllImages().isEmpty());

        File stray = new File(PSApplication.getImagesDirectory(), "123");
        Files.write(stray.toPath(), GalleryPhone.PNG);
        // A file named "123" in the hidden folder with no record: restore fires neither callback
        // and does not delete it.
        assertEquals("nothing", restore(stray));
        assertTrue(stray.exists());
    }
}
