/*
 * Drives the gallery's image viewer end to end under Robolectric with native graphics, backed by
 * GalleryPhone's shadowed media scanner and store. The test seeds four items, taps the second tile
 * and feeds the started intent into a viewer that is then recreated, so every later assertion runs
 * against the restored pager. It swipes through the pages, toggles video playback and checks that
 * leaving a playing page stops it. It then backs out to the grid and checks that only a full stop
 * and restart of the grid asks for the unlock.
 */
package app.lock;

import static app.lock.GalleryPhone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GalleryPhone.Scanner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageViewerTest {

    /** Job 17: a tapped tile opens the viewer on its picture; a swipe pages on; a video plays and pauses; a playing neighbour stops; back shows the grid, unlocked. */
    @Test
    public void pagesFromTheTappedOneAndPlaysVideos() throws Exception {
        // The times 4000 down to 1000 make the newest-first order one, two, three, four, so grid
        // tile 1 and pager position 1 are both two.png.
        GalleryPhone.Store store = GalleryPhone.reset();
        store.add(false, "A", "one.png", 4000);
        File two = store.add(false, "A", "two.png", 3000);
        try (FileOutputStream out = new FileOutputStream(two)) {
            // A real one-pixel blue PNG is written into two.png so the decoded picture can be
            // checked by its pixel colour.
            Bitmap.createBitmap(new int[]{Color.BLUE}, 1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File three = store.add(true, "A", "three.mp4", 2000);
        File four = store.add(true, "A", "four.mp4", 1000);
        MainActivity main = openImageLocker();
        StartTest.prefs().edit().putString("saved_pin", "123456").commit();
        // Taps the second tile of the grid, which must first show all four items.
        click(item(shows(main, 0, 4), 1));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(two.getPath(), open.getStringExtra("image_path"));

        // Turned once, as the phone recreates the viewer; the pages it restores are the ones that play.
        ActivityController<ImageViewerActivity> turned = Robolectric.buildActivity(ImageViewerActivity.class, open).setup();
        // The first viewer must have its adapter before the recreate below, so that the restored
        // pager is a loaded one.
        waitUntil(() -> ((ViewPager) turned.get().findViewById(R.id.image_viewer_view_pager)).getAdapter() != null);
        ImageViewerActivity viewer = turned.recreate().get();
        // The grid is paused and stopped as it would be under the viewer, so that the final steps
        // return it through restart and resume.
        GalleryPhone.main.pause().stop();
        ViewPager pager = viewer.findViewById(R.id.image_viewer_view_pager);
        waitUntil(() -> pager.getAdapter() != null);
        assertEquals(1, pager.getCurrentItem());
        ImageView image = page(pager, 1).findViewById(R.id.image);
        // The bitmap is not there at once, so the test polls until the ImageView holds one.
        waitUntil(() -> picture(image) != null);
        assertEquals(Color.BLUE, picture(image).getPixel(0, 0));

        // Page 2 is three.mp4, a video, so its ImageView is hidden and its VideoView carries the
        // file URI.
        swipeLeft(pager);
        View page = page(pager, 2);
        VideoView video = page.findViewById(R.id.video);
        assertEquals(View.GONE, page.findViewById(R.id.image).getVisibility());
        assertEquals(shadowOf(video).getVideoURIString(), android.net.Uri.fromFile(three).toString());
        click(video);
        View playPause = page.findViewById(R.id.button_play_pause);
        // Each click on the button toggles playback: play, pause, then play again.
        click(playPause);
        assertTrue(video.isPlaying());
        click(playPause);
        assertFalse(video.isPlaying());
        click(playPause);
        assertTrue(video.isPlaying());

        // The swipe leaves page 2 still playing; once page 3 is current, that earlier VideoView
        // must have stopped.
        swipeLeft(pager);
        assertEquals(3, pager.getCurrentItem());
        assertEquals(android.net.Uri.fromFile(four).toString(), shadowOf((VideoView) page(pager, 3).findViewById(R.id.video)).getVideoURIString());
        assertFalse(video.isPlaying());

        // Back from the viewer: the grid, with no unlock asked; a return from the home screen still asks.
        viewer.onBackPressed();
        assertTrue(viewer.isFinishing());
        // After the viewer finishes, the grid resumes without starting any activity and still
        // lists its four items.
        GalleryPhone.main.restart().resume();
        assertNull(shadowOf(main).getNextStartedActivity());
        shows(main, 0, 4);
        // A stop and restart of the grid alone, as after the home screen, does start
        // UnlockActivity.
        GalleryPhone.main.pause().stop().restart().resume();
        assertEquals(UnlockActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The page that the pager shows at position, as its fragment manager holds it. */
    private static View page(ViewPager pager, int position) {
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so only
        // pages the pager has already created are found this way.
        return ((FragmentActivity) pager.getContext()).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + position).getView();
    }

    /**
     * Fakes a leftward drag along the middle of the view from 90% to 10% of its width: a down,
     * eight evenly spaced moves 10 ms apart and an up at 90 ms. It then idles the main looper for
     * a second so the page can settle. For a 1000 px wide view the moves step 100 px at a time,
     * from 800 down to 100.
     */
    private static void swipeLeft(View view) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f, from = view.getWidth() * 0.9f, to = view.getWidth() * 0.1f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 8; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 8, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, to, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
