package app.lock.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.lock.gallery.GalleryFragment;

/**
 * Holds three GalleryFragment pages, created once and reused for positions 0..2. Each event from a
 * page marks two pages for refresh: images hidden skips page 0, albums hidden skips page 1, and
 * images restored skips page 2.
 */
public class GalleryPagerAdapter extends FragmentPagerAdapter implements GalleryFragment.Listener {
    private GalleryFragment galleryFragment0 = GalleryFragment.newInstance(0);
    private GalleryFragment galleryFragment1 = GalleryFragment.newInstance(1);
    private GalleryFragment galleryFragment2;

    public GalleryPagerAdapter(FragmentManager fm) {
        super(fm);
        this.galleryFragment2 = GalleryFragment.newInstance(2);
        this.galleryFragment0.setListener(this);
        this.galleryFragment1.setListener(this);
        this.galleryFragment2.setListener(this);
    }

    @Override
    public void onImagesHidden() {
        this.galleryFragment1.setRefreshPending(true);
        this.galleryFragment2.setRefreshPending(true);
    }

    @Override
    public void onAlbumsHidden() {
        this.galleryFragment0.setRefreshPending(true);
        this.galleryFragment2.setRefreshPending(true);
    }

    @Override
    public void onImagesRestored() {
        this.galleryFragment0.setRefreshPending(true);
        this.galleryFragment1.setRefreshPending(true);
    }

    /**
     * Positions outside 0..2 return null. getCount() keeps requests within that range.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return this.galleryFragment0;
            case 1:
                return this.galleryFragment1;
            case 2:
                return this.galleryFragment2;
            default:
                return null;
        }
    }

    public GalleryFragment getFragment1() {
        return this.galleryFragment1;
    }

    public GalleryFragment getFragment0() {
        return this.galleryFragment0;
    }

    public GalleryFragment getFragment2() {
        return this.galleryFragment2;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
