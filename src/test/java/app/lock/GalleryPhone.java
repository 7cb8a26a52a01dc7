/*
 * Test fixtures for the image locker. Store is an in-memory SQLite media store with images and
 * video tables, Docs is a document provider whose document ids are real file paths, and Scanner is
 * a shadow that completes every media scan at once and records the calling thread. reset registers
 * both providers and clears the loader singleton, the hidden-image records and the card-dialog
 * flag. The UI helpers run the main looper inside waitUntil until a condition holds, then lay out
 * the grid so view holders can be read. Store.add writes real files, so tests can check files on
 * disk as well as rows.
 */
package app.lock;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.lock.access.MediaStoreLoader;
import app.lock.gallery.GalleryFragment;
import app.lock.imagedb.ImageDatabase;
import app.lock.main.MainFragment;
import app.lock.model.KeyValuePair;

/** The phone's parts the image locker tests need: the media store, an SD card's document tree, the media scanner. */
public class GalleryPhone {
    /**
     * Decoded once with flags 0; every file Store.add writes uses these bytes, as does the decode
     * in reset, and tests compare restored files against them byte for byte.
     */
    static final byte[] PNG = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==", 0);

    /** The media store: images and video tables, queried and deleted by the app. */
    public static class Store extends ContentProvider {
        /**
         * The database is in memory and lives as long as this provider instance; reset registers a
         * new provider, so each test starts with empty tables.
         */
        SQLiteDatabase db;

        @Override public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            for (String t : new String[]{"images", "video"})
                db.execSQL("CREATE TABLE " + t + " (_id INTEGER PRIMARY KEY, _data TEXT, bucket_display_name TEXT, datetaken INTEGER)");
            return true;
        }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String sort) {
            return db.query(uri.getPathSegments().get(1), p, s, a, null, null, sort);
        }
        @Override public int delete(Uri uri, String s, String[] a) { return db.delete(uri.getPathSegments().get(1), s, a); }
        /**
         * Returns the caller's URI with the new row id appended; db.insert returns -1 on failure,
         * and that value would be appended as it is.
         */
        @Override public Uri insert(Uri uri, ContentValues v) { return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(1), null, v)); }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        @Override public String getType(Uri uri) { return null; }

        /** A real file under the primary storage (or dir) and its media store row. */
        File add(File dir, boolean video, String album, String name, long date) throws Exception {
            // The album becomes a folder under dir, so add(false, "Camera", "photo.png", 1) writes
            // storage/Camera/photo.png and an images row. An existing file there is overwritten.
            File file = new File(dir, album + "/" + name);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) { out.write(PNG); }
            ContentValues v = new ContentValues();
            v.put("_data", file.getAbsolutePath());
            v.put("bucket_display_name", album);
            v.put("datetaken", date);
            // The row goes straight into the table, bypassing insert(uri), so no URI is produced.
            db.insert(video ? "video" : "images", null, v);
            return file;
        }
        File add(boolean video, String album, String name, long date) throws Exception {
            return add(Environment.getExternalStorageDirectory(), video, album, name, date);
        }
        /**
         * Sum of both tables; tests use it to see that hidden items were removed from the media
         * store.
         */
        long rows() { return db.compileStatement("SELECT (SELECT COUNT(*) FROM images) + (SELECT COUNT(*) FROM video)").simpleQueryForLong(); }
    }

    /** An SD card's document tree: document ids are absolute paths of real files. */
    public static class Docs extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String sort) {
            // Columns come from the caller's projection, while each row holds two values, absolute
            // path then name. The projection must therefore have exactly two columns in that
            // order, or addRow throws IllegalArgumentException.
            MatrixCursor c = new MatrixCursor(p);
            // In a children URI (tree, tree id, document, document id, children), segment 3 is the
            // document id, here a directory path. A missing path or a plain file makes listFiles
            // return null, which gives an empty cursor.
            File[] files = new File(uri.getPathSegments().get(3)).listFiles();
            for (File f : files == null ? new File[0] : files)
                c.addRow(new Object[]{f.getAbsolutePath(), f.getName()});
            return c;
        }
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Uri doc = extras.getParcelable(DocumentsContract.EXTRA_URI);
            // Only deleteDocument is served, and only when the file named by the document id is
            // really deleted; any other method, or a failed delete, throws IllegalStateException
            // carrying the method name.
            if (!method.equals("android:deleteDocument") || !new File(DocumentsContract.getDocumentId(doc)).delete())
                throw new IllegalStateException(method);
            return null;
        }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        @Override public String getType(Uri uri) { return null; }

        /** The tree a person picks for the card that holds file: its root is the path's first two parts. */
        static Uri treeFor(File file) {
            String[] parts = file.getAbsolutePath().split("/");
            // The path starts with "/", so parts[0] is empty. For /tmp/x/card/DCIM/card.png the
            // tree root is "/tmp/x". A path with fewer than two directories throws
            // ArrayIndexOutOfBoundsException.
            return DocumentsContract.buildTreeDocumentUri("gallery.docs", "/" + parts[1] + "/" + parts[2]);
        }
    }

    /** The media scanner: reports each scanned path done, as the phone's does, and notes who asked. */
    @Implements(MediaScannerConnection.class)
    public static class Scanner {
        /**
         * Volatile because it is written by whichever thread scans and read by the test thread in
         * shows; only the latest caller is kept.
         */
        static volatile Thread caller;

        @Implementation
        protected static void scanFile(Context c, String[] paths, String[] types, MediaScannerConnection.OnScanCompletedListener l) {
            caller = Thread.currentThread();
            // Every path is reported complete on the calling thread before scanFile returns, each
            // with a null URI.
            for (String path : paths) l.onScanCompleted(path, null);
        }
    }

    /** Fresh app state, media store, loader and image database for a test. */
    static Store reset() throws Exception {
        StartTest.reset();
        // Clears MediaStoreLoader's static instance by reflection so a later test does not reuse
        // one made earlier. Renaming that field makes getDeclaredField throw NoSuchFieldException.
        Field loader = MediaStoreLoader.class.getDeclaredField("instance");
        loader.setAccessible(true);
        loader.set(null, null);
        // Removes each record by its key; files already sitting in the hidden folder are not
        // touched here.
        for (KeyValuePair pair : ImageDatabase.getInstance().getAllImages()) ImageDatabase.getInstance().deleteImage(pair.getKey());
        MainActivity.sdcardDialogShown = false;
        // Docs is registered under the authority that treeFor builds into its URIs.
        Robolectric.setupContentProvider(Docs.class, "gallery.docs");
        // The host's native graphics set up their JNI class table on the first picture decode; the app's first
        // decodes run on two worker threads at once, which can abort the JVM, so one is decoded here first.
        File picture = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) { out.write(PNG); }
        BitmapFactory.decodeFile(picture.getPath());
        picture.delete();
        // The returned Store is the one tests keep for add and rows.
        return Robolectric.setupContentProvider(Store.class, "media");
    }

    /** Runs the main looper, letting worker threads finish, until done holds. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Runs at most 6000 rounds of idling plus a 5 ms sleep, so at least 30 seconds, before
        // failing. The sleep gives worker threads time to post their results to the main looper.
        for (int i = 0; i < 6000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        if (!done.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** The main screen's lifecycle, as the phone drives it. */
    static ActivityController<MainActivity> main;

    /** Starts the app from the launcher and opens its main screen's Image locker tab. */
    static MainActivity openImageLocker() throws Exception {
        // Kept in the static field so tests can drive the activity's lifecycle later.
        main = Robolectric.buildActivity(MainActivity.class, StartTest.launcherIntent()).setup();
        MainActivity activity = main.get();
        FragmentNavigator.getInstance().navigateTo(MainFragment.newInstance());
        // Waits until the main fragment is current and the second child of the view pager's parent
        // has become GONE.
        waitUntil(() -> activity.getCurrentContentFragment() instanceof MainFragment
                && ((ViewGroup) activity.findViewById(R.id.view_pager).getParent()).getChildAt(1).getVisibility() == View.GONE);
        tab(activity, R.id.tab_layout, 2);
        return activity;
    }

    static void tab(MainActivity activity, int layoutId, int index) {
        ((TabLayout) activity.findViewById(layoutId)).getTabAt(index).view.performClick();
        // Advances the main looper by one second so the tab switch and its posted work finish.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The image locker's gallery page of this type (0 all images, 1 albums, 2 hidden) that shows. */
    static GalleryFragment page(MainActivity activity, int type) {
        // Finds the child fragment whose view holds the image locker pager, then, among its own
        // children, the page created with the given type. get() throws NoSuchElementException if
        // no such page has a view yet.
        Fragment locker = activity.getCurrentContentFragment().getChildFragmentManager().getFragments().stream()
                .filter(f -> f.getView() != null && f.getView().findViewById(R.id.view_pager_image_locker) != null).findFirst().get();
        return (GalleryFragment) locker.getChildFragmentManager().getFragments().stream()
                .filter(f -> f.getView() != null && f.getArguments().getInt("type") == type).findFirst().get();
    }

    /** Waits for the page's list to show count items, or its empty view when count is 0, and for the last hide or restore to end. */
    static RecyclerView shows(MainActivity activity, int type, int count) throws InterruptedException {
        waitUntil(() -> {
            View v = page(activity, type).getView();
            RecyclerView grid = v.findViewById(R.id.images);
            // For 0 only the empty view is checked. Otherwise the grid must be visible, hold
            // exactly count items and have its progress view gone.
            return count == 0 ? v.findViewById(R.id.no_images_or_videos).getVisibility() == View.VISIBLE
                    : grid.getVisibility() == View.VISIBLE && grid.getAdapter().getItemCount() == count
                    && v.findViewById(R.id.progress).getVisibility() == View.GONE;
        });
        Thread worker = Scanner.caller;
        // Joins the thread that last asked for a scan, unless it is the test thread, before the
        // test goes on to check files. caller is never reset, so an earlier thread may be joined
        // again; once it has ended, that join returns at once.
        if (worker != null && worker != Thread.currentThread()) worker.join();
        RecyclerView grid = page(activity, type).getView().findViewById(R.id.images);
        layOut(grid);
        return grid;
    }

    /** Lays the grid out on a 480x800 screen, as the phone would. */
    static void layOut(RecyclerView grid) {
        // Exact specs force a 480 by 800 size whatever the layout parameters say. Without a
        // layout, findViewHolderForAdapterPosition finds no holders, so item() needs this first.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
    }

    /** The picture that the tile at position shows, once its thumbnail has loaded and the grid has rebound it. */
    static Bitmap tilePicture(MainActivity activity, int type, int position) throws InterruptedException {
        waitUntil(() -> {
            RecyclerView grid = page(activity, type).getView().findViewById(R.id.images);
            // A rebind that requested layout is laid out again so the updated tile is seen.
            if (grid.isLayoutRequested()) layOut(grid);
            return picture(item(grid, position).findViewById(R.id.image_view)) != null;
        });
        // The tile is fetched again after the wait, since the grid may have been laid out anew
        // during it.
        return picture(item(page(activity, type).getView().findViewById(R.id.images), position).findViewById(R.id.image_view));
    }

    /** The bitmap an image view shows, or null while it shows none. */
    static Bitmap picture(ImageView view) {
        // Any drawable that is not a BitmapDrawable counts as no picture.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    static View item(RecyclerView grid, int position) {
        // Throws NullPointerException when the position has no laid-out holder.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    static void click(View v) {
        v.performClick();
        // Idles the main looper after the click so work the click posted has run.
        ShadowLooper.idleMainLooper();
    }
}
