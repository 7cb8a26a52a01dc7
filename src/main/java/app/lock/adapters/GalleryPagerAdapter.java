/*
 * Provides the three gallery tabs as fixed GalleryFragment instances of types 0, 1 and 2, returned
 * by position, and acts as the listener of all three. Each hide or restore event marks two tabs as
 * pending refresh and leaves the third untouched.
 */
package app.lock.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.lock.gallery.GalleryFragment;

public class GalleryPagerAdapter extends FragmentPagerAdapter implements GalleryFragment.Listener {
    private GalleryFragment allImagesFragment = GalleryFragment.newInstance(0);
    private GalleryFragment albumsFragment = GalleryFragment.newInstance(1);
    private GalleryFragment hiddenImagesFragment;

    public GalleryPagerAdapter(FragmentManager fm) {
        super(fm);
        this.hiddenImagesFragment = GalleryFragment.newInstance(2);
        this.allImagesFragment.setListener(this);
        this.albumsFragment.setListener(this);
        this.hiddenImagesFragment.setListener(this);
    }

    /**
     * The three handlers differ only in which tab is left out: all-images here, albums for hidden
     * albums, and the hidden tab for restores.
     */
    @Override
    public void onImagesHidden() {
        this.albumsFragment.setRefreshPending(true);
        this.hiddenImagesFragment.setRefreshPending(true);
    }

    @Override
    public void onAlbumsHidden() {
        this.allImagesFragment.setRefreshPending(true);
        this.hiddenImagesFragment.setRefreshPending(true);
    }

    @Override
    public void onImagesRestored() {
        this.allImagesFragment.setRefreshPending(true);
        this.albumsFragment.setRefreshPending(true);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return this.allImagesFragment;
            case 1:
                return this.albumsFragment;
            case 2:
                return this.hiddenImagesFragment;
            default:
                return null;
        }
    }

    public GalleryFragment getAlbumsFragment() {
        return this.albumsFragment;
    }

    public GalleryFragment getAllImagesFragment() {
        return this.allImagesFragment;
    }

    public GalleryFragment getHiddenImagesFragment() {
        return this.hiddenImagesFragment;
    }

    /**
     * Must stay in step with the cases in getItem, since position 3 or more gets null there.
     */
    @Override
    public int getCount() {
        return 3;
    }
}
