/*
 * Supplies the three main pages: PagerFragment.newInstance(0) given allApps,
 * PagerFragment.newInstance(1) given lockedApps, and an ImageLockerFragment. All three are built
 * once in the constructor and returned by position. The two app pages are cross-wired, so a change
 * reported by one reloads the other's apps.
 */
package app.lock.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.lock.imagelocker.ImageLockerFragment;
import app.lock.main.pagerelements.PagerFragment;
import app.lock.model.AppInfo;

import java.util.List;

public class MainPagerAdapter extends FragmentStatePagerAdapter {
    private PagerFragment firstPager;
    private PagerFragment secondPager;
    private ImageLockerFragment lockerFragment;

    public MainPagerAdapter(FragmentManager fm, List<AppInfo> lockedApps, List<AppInfo> allApps) {
        super(fm);
        this.firstPager = PagerFragment.newInstance(0);
        firstPager.setAppList(allApps);
        // Each page's RefreshListener reloads the other page, never itself.
        firstPager.setRefreshListener(new PagerFragment.RefreshListener() {
            @Override
            public void onChanged() {
                MainPagerAdapter.this.reloadPage(1);
            }
        });
        this.secondPager = PagerFragment.newInstance(1);
        secondPager.setAppList(lockedApps);
        secondPager.setRefreshListener(new PagerFragment.RefreshListener() {
            @Override
            public void onChanged() {
                MainPagerAdapter.this.reloadPage(0);
            }
        });
        this.lockerFragment = ImageLockerFragment.newInstance();
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return this.firstPager;
            case 1:
                return this.secondPager;
            case 2:
                return this.lockerFragment;
            default:
                return null;
        }
    }

    /**
     * Only 0 and 1 do anything; 2, the image locker, and any other value are ignored.
     */
    public void reloadPage(final int pagePosition) {
        switch (pagePosition) {
            case 0:
                firstPager.loadApps();
                break;
            case 1:
                secondPager.loadApps();
                break;
        }
    }

    /**
     * Calls refresh() on both app pages and skips the image locker.
     */
    public void refreshPages() {
        firstPager.refresh();
        secondPager.refresh();
    }

    @Override
    public int getCount() {
        return 3;
    }
}
