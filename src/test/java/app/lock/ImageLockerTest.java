/*
 * Drives the image locker's three tabs through the real MainActivity: type 0 is all images, 1
 * albums and 2 hidden images. Each test seeds GalleryPhone's Store with files before opening the
 * locker, then relies on shows() to wait both for the list and for the scanning worker. After
 * clicking select, select-all or lock and unlock, each test checks files on disk, store rows and
 * ImageDatabase records. Native graphics lets thumbnails decode into real bitmaps that tilePicture
 * reads.
 */
package app.lock;

import static app.lock.GalleryPhone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

import app.lock.imagedb.ImageDatabase;
import app.lock.model.KeyValuePair;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GalleryPhone.Scanner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLockerTest {
    private GalleryPhone.Store store;

    @Before
    public void setUp() throws Exception {
        store = GalleryPhone.reset();
    }

    /** Job 16: all images newest first, each tile with its picture; one selected and hidden moves away and shows under Hidden images. */
    @Test
    public void hidesASelectedImage() throws Exception {
        File photo = store.add(false, "Camera", "photo.png", 1000);
        store.add(true, "Camera", "clip.mp4", 3000);
        MainActivity activity = openImageLocker();
        // Newest first: the clip, dated 3000, is at position 0 with the video mark, and the photo,
        // dated 1000, is at position 1.
        RecyclerView grid = shows(activity, 0, 2);
        assertEquals(View.VISIBLE, item(grid, 0).findViewById(R.id.video_mark).getVisibility());
        assertEquals(View.GONE, item(grid, 1).findViewById(R.id.video_mark).getVisibility());
        // Waits for the photo's thumbnail before reading a pixel; getPixel throws if the bitmap is
        // smaller than 51 pixels either way.
        assertEquals(Color.RED, tilePicture(activity, 0, 1).getPixel(50, 50));

        // Position 1 selects the photo, not the clip.
        click(item(grid, 1).findViewById(R.id.select_checkbox));
        View page = page(activity, 0).getView();
        assertEquals("1 selected", ((TextView) page.findViewById(R.id.selected_view)).getText().toString());
        click(page.findViewById(R.id.fab_lock_unlock));
        shows(activity, 0, 1);

        assertFalse(photo.exists());
        List<KeyValuePair> records = ImageDatabase.getInstance().getAllImages();
        assertEquals(photo.getPath(), records.get(0).getKey());
        File hidden = new File(records.get(0).getValue());
        assertTrue(hidden.exists());
        // The hidden copy must sit directly in the app's images directory.
        assertEquals(PSApplication.getImagesDirectory(), hidden.getParent());
        // Only the clip's row is left.
        assertEquals(1, store.rows());
        tab(activity, R.id.tab_layout_image_locker, 2);
        shows(activity, 2, 1);
        assertEquals(Color.RED, tilePicture(activity, 2, 0).getPixel(50, 50));
    }

    /** No media: every tab shows its empty view, and its lock or unlock button with nothing selected says so. */
    @Test
    public void emptyTabsAndNothingSelected() throws Exception {
        MainActivity activity = openImageLocker();
        // The toasts follow tab order: locking on tabs 0 and 1, unlocking on tab 2.
        String[] toasts = {"Locking : No selected images", "Locking : No selected albums", "Unlocking : No selected images"};
        for (int type = 0; type < 3; type++) {
            tab(activity, R.id.tab_layout_image_locker, type);
            shows(activity, type, 0);
            click(page(activity, type).getView().findViewById(R.id.fab_lock_unlock));
            assertEquals(toasts[type], ShadowToast.getTextOfLatestToast());
        }
        // Exactly one toast per click, three in all.
        assertEquals(3, ShadowToast.shownToastCount());
    }

    /** Albums: select all hides every item of every album; Hidden images: select all restores each to its place. */
    @Test
    public void hidesWholeAlbumsAndRestoresThem() throws Exception {
        // Camera gets a photo and a video, and Screens gets one photo.
        File[] files = {store.add(false, "Camera", "a.png", 1000), store.add(true, "Camera", "b.mp4", 2000),
                store.add(false, "Screens", "c.png", 3000)};
        MainActivity activity = openImageLocker();
        tab(activity, R.id.tab_layout_image_locker, 1);
        RecyclerView albums = shows(activity, 1, 2);
        assertEquals("Camera", ((TextView) item(albums, 0).findViewById(R.id.album_name)).getText().toString());
        // The count says "photos" yet includes the video.
        assertEquals("2 photos", ((TextView) item(albums, 0).findViewById(R.id.album_desc)).getText().toString());
        View page = page(activity, 1).getView();
        click(page.findViewById(R.id.fab_select));
        // Select-all counts albums, not files, so two albums read "2 selected" although they hold
        // three files.
        assertEquals("2 selected", ((TextView) page.findViewById(R.id.selected_view)).getText().toString());
        click(page.findViewById(R.id.fab_lock_unlock));
        shows(activity, 1, 0);
        for (File file : files) assertFalse(file.exists());
        // Hiding whole albums removes all three rows and all three files, leaving three records.
        assertEquals(0, store.rows());
        assertEquals(3, ImageDatabase.getInstance().getAllImages().size());

        tab(activity, R.id.tab_layout_image_locker, 2);
        RecyclerView hidden = shows(activity, 2, 3);
        int videos = 0;
        // The test counts marks instead of assuming an order; exactly one hidden tile, the former
        // b.mp4, must carry the video mark.
        for (int i = 0; i < 3; i++) if (item(hidden, i).findViewById(R.id.video_mark).getVisibility() == View.VISIBLE) videos++;
        assertEquals(1, videos);
        page = page(activity, 2).getView();
        click(page.findViewById(R.id.fab_select));
        click(page.findViewById(R.id.fab_lock_unlock));
        shows(activity, 2, 0);
        for (File file : files) assertTrue(file.exists());
        assertTrue(ImageDatabase.getInstance().getAllImages().isEmpty());
    }

    /** Scrolled album rows show only their own covers: a one-item album's second and third stay empty. */
    @Test
    public void albumRowsShowOnlyTheirOwnCovers() throws Exception {
        for (int i = 0; i < 10; i++) {
            // Ten albums A0 to A9 with three images each and ten albums B0 to B9 with one image
            // each: 20 albums, 40 files.
            for (int j = 0; j < 3; j++) store.add(false, "A" + i, j + ".png", 1);
            store.add(false, "B" + i, "0.png", 1);
        }
        MainActivity activity = openImageLocker();
        tab(activity, R.id.tab_layout_image_locker, 1);
        RecyclerView albums = shows(activity, 1, 20);
        // Waits until the first row's third cover has loaded, so three-image rows are known to
        // fill image_3.
        waitUntil(() -> {
            layOut(albums);
            return picture(item(albums, 0).findViewById(R.id.image_3)) != null;
        });
        // Every row visible after scrolling to the end must be a one-photo album; reused row views
        // must not keep a three-photo album's second or third cover.
        albums.scrollToPosition(19);
        layOut(albums);
        for (int i = 0; i < albums.getChildCount(); i++) {
            View row = albums.getChildAt(i);
            assertEquals("1 photos", ((TextView) row.findViewById(R.id.album_desc)).getText().toString());
            assertNull(picture(row.findViewById(R.id.image_2)));
            assertNull(picture(row.findViewById(R.id.image_3)));
        }
    }

    /** A file outside the primary storage: the guide asks for the card's folder, the picker opens, and once picked the file moves through that tree. */
    @Test
    public void hidesFromTheCardThroughAPickedTree() throws Exception {
        // A temporary folder outside primary storage plays the card.
        File card = RuntimeEnvironment.getTempDirectory().create("card").toFile();
        File photo = store.add(card, false, "DCIM", "card.png", 1000);
        MainActivity activity = openImageLocker();
        click(item(shows(activity, 0, 1), 0).findViewById(R.id.select_checkbox));
        View lock = page(activity, 0).getView().findViewById(R.id.fab_lock_unlock);
        click(lock);
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("SdCardGuideDialog") != null);
        DialogFragment guide = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SdCardGuideDialog");
        click(guide.getDialog().findViewById(R.id.got_it));
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.intent.getAction());
        // The lock click only opened the guide and the picker, so the photo has not moved yet.
        assertTrue(photo.exists());

        // Answers the picker with the tree rooted at the photo's first two path parts; the second
        // lock click then moves the file through Docs, and the record keeps its original path.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(GalleryPhone.Docs.treeFor(photo)));
        click(lock);
        shows(activity, 0, 0);
        assertFalse(photo.exists());
        assertEquals(photo.getPath(), ImageDatabase.getInstance().getAllImages().get(0).getKey());
    }
}
