/*
 * Feeds a full-screen viewer pager with one page per media item. Every page fragment is built in
 * the constructor, so stopNeighborVideos can reach the pages beside the current one. getItem hands
 * out those fragments, and instantiateItem replaces a list entry with the fragment the pager
 * actually attached at that position.
 */
package app.lock.imageviewer;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.lock.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class ImageViewerPagerAdapter
    extends FragmentPagerAdapter
{
    private Activity activity;
    private List<MediaItem> items;
    /**
     * Index i holds the page for items index i; the list has the same size as items.
     */
    private List<ImageViewerPagerFragment> fragments;

    public ImageViewerPagerAdapter(
            FragmentManager fm, 
            Activity activity, 
            List<MediaItem> items)
    {
        super(fm);
        this.activity = activity;
        this.items = items;
        this.fragments = new ArrayList<>();
        // items must be non-null here, since the loop reads it directly.
        for(MediaItem item:items)
        {
          this.fragments.add(ImageViewerPagerFragment.newInstance(item.getPath(), item.isVideo()));
        }
    }

    @Override
    public int getCount()
    {
        return items == null ? 0 : items.size();
    }

    @Override
    public Fragment getItem(int position)
    {
      return fragments.get(position);
    }

    /** A recreated activity's pager hands back the restored page, which takes the list's place. */
    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
      ImageViewerPagerFragment fragment = (ImageViewerPagerFragment) super.instantiateItem(container, position);
      fragments.set(position, fragment);
      return fragment;
    }

    public void stopNeighborVideos(final int position) {
      // Example: at position 0 with 3 pages, left is -1 and skipped while right is 1 and checked;
      // at position 2, right is 3 and skipped.
      int leftPosition = position - 1, rightPosition = position + 1;
      if (leftPosition >= 0) {
        // The video null check covers a neighbour whose view was destroyed and unbound, which sets
        // video to null.
        if (fragments.get(leftPosition) != null && fragments.get(leftPosition).isVideo && fragments.get(leftPosition).video != null && fragments.get(leftPosition).video.isPlaying()) {
          Log.e("IVPA", "stopNeighborsVideosAtPosition: stopping neighbor left");
          // prepareVideo stops playback and resets the page to its thumbnail and play icon rather
          // than just pausing, so returning to that page starts from the beginning.
          fragments.get(leftPosition).prepareVideo();
        }
      }
      if (rightPosition < fragments.size()) {
        if (fragments.get(rightPosition) != null && fragments.get(rightPosition).isVideo && fragments.get(rightPosition).video != null && fragments.get(rightPosition).video.isPlaying()) {
          Log.e("IVPA", "stopNeighborsVideosAtPosition: stopping neighbor right");
          fragments.get(rightPosition).prepareVideo();
        }
      }
    }

}
