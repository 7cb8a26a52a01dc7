/*
 * Shows media full screen in a swipeable pager, opening on the page whose path matches the
 * "image_path" extra. The "load_type" extra picks the source: 0 loads media through
 * MediaStoreLoader.loadMedia, and any other value loads files through loadFiles. Both callbacks
 * build the same adapter and pick the starting page the same way. Each page change asks the
 * adapter to stop videos next to the newly selected page.
 */
package app.lock;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import app.lock.access.MediaLoader;
import app.lock.access.MediaStoreLoader;
import app.lock.imageviewer.ImageViewerPagerAdapter;
import app.lock.model.MediaItem;

public class ImageViewerActivity extends AppCompatActivity {
    private ViewPager viewPager;

    /**
     * Returns the index of the first item whose path matches ignoring case, or 0 when nothing
     * matches, including a null path or an empty list, so the viewer opens on the first page.
     */
    private int findImageIndex(List<MediaItem> imageFiles, String path)
    {
        for (MediaItem image : imageFiles) {
            if (image.getPath().equalsIgnoreCase(path))
                return imageFiles.indexOf(image);
        }
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // full screen without a title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_viewer);

        // Sets MainActivity's shared static flag before any media is loaded.
        MainActivity.subscriptionAlertShown = true;

        String imagePath = getIntent().getStringExtra("image_path");
        // Defaults to 0 when the extra is absent, which sends the activity down the loadMedia
        // path.
        int type = getIntent().getIntExtra("load_type", 0);

        viewPager = findViewById(R.id.image_viewer_view_pager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // The adapter is null until a loader callback sets it, so page selections before
                // then are ignored.
                if (viewPager.getAdapter() != null)
                    ((ImageViewerPagerAdapter)viewPager.getAdapter()).stopNeighborVideos(position);
            }
        });
        
        if (type == 0) {
            MediaStoreLoader.getInstance(this).loadMedia(new MediaLoader.MediaCallback() {
                @Override
                public void onMediaLoaded(List<MediaItem> media) {
                    final int imageIndex = findImageIndex(media, imagePath);

                    viewPager.setAdapter(new ImageViewerPagerAdapter(getSupportFragmentManager(), ImageViewerActivity.this, media));
                    // Runs after setAdapter so the index refers to the new list; for example, a
                    // match at position 3 opens the fourth page.
                    viewPager.setCurrentItem(imageIndex);

                }
            });
        }
        else {
            MediaStoreLoader.getInstance(this).loadFiles(new MediaLoader.FilesCallback() {
                @Override
                public void onFilesLoaded(List<MediaItem> files) {
                    // Same starting-page lookup as the media branch, applied to the loaded file
                    // list.
                    final int imageIndex = findImageIndex(files, imagePath);

                    viewPager.setAdapter(new ImageViewerPagerAdapter(getSupportFragmentManager(), ImageViewerActivity.this, files));
                    viewPager.setCurrentItem(imageIndex);
                }
            });
        }
    }
}
