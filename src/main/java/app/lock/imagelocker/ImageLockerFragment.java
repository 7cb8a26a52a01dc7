package app.lock.imagelocker;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import app.lock.BaseFragment;
import app.lock.R;
import app.lock.adapters.GalleryPagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;

/**
 * Hosts the image locker screen: a tab strip with three tabs above a pager of gallery pages.
 */
public class ImageLockerFragment
extends BaseFragment
{
  private Unbinder binding;

  public static ImageLockerFragment newInstance()
  {
    return new ImageLockerFragment();
  }

  public ImageLockerFragment()
  {
  }

  @Override
  public void onAttach(Context context)
  {
    super.onAttach(context);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState)
  {
    // attachToRoot is false because the fragment system attaches the returned view to the
    // container itself.
    View view = inflater.inflate(R.layout.fragment_image_locker, container, false);
    // tabLayout and viewPager stay null until this binding runs, so all the setup below must come
    // after it.
    binding = ButterKnife.bind(this, view);

    // The tabs are added in a fixed order, and the handler below only handles positions 0, 1 and
    // 2, so a new tab needs a matching branch there and a page in GalleryPagerAdapter.
    TabLayout.Tab allImagesTab = tabLayout.newTab();
    allImagesTab.setText(R.string.all_images);
    tabLayout.addTab(allImagesTab);
    TabLayout.Tab albumsTab = tabLayout.newTab();
    albumsTab.setText(R.string.albums);
    tabLayout.addTab(albumsTab);
    TabLayout.Tab hiddenImagesTab = tabLayout.newTab();
    hiddenImagesTab.setText(R.string.hidden_images);
    tabLayout.addTab(hiddenImagesTab);
    tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
    tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
    {
      @Override
      public void onTabReselected(TabLayout.Tab tab)
      {
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab)
      {
      }

      @Override
      public void onTabSelected(TabLayout.Tab tab)
      {
        // Switch to the page of the selected tab and notify its fragment
        viewPager.setCurrentItem(tab.getPosition());
        // The cast relies on the adapter set at the end of this method; any other position still
        // moves the pager but notifies no page.
        if (tab.getPosition() == 0) {
          ((GalleryPagerAdapter) viewPager.getAdapter()).getAllImagesFragment().onTabSelected();
        }
        if (tab.getPosition() == 1) {
          ((GalleryPagerAdapter) viewPager.getAdapter()).getAlbumsFragment().onTabSelected();
        }
        if (tab.getPosition() == 2) {
          ((GalleryPagerAdapter) viewPager.getAdapter()).getHiddenImagesFragment().onTabSelected();
        }
      }
    });

    pagerAdapter = new GalleryPagerAdapter(getChildFragmentManager());
    viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    viewPager.setAdapter(pagerAdapter);

    return view;
  }

  private GalleryPagerAdapter pagerAdapter;

  @BindView(R.id.tab_layout_image_locker)
  TabLayout tabLayout;

  @BindView(R.id.view_pager_image_locker)
  ViewPager viewPager;

  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    // Unbinding nulls tabLayout and viewPager but keeps pagerAdapter; it may run only once per
    // binding.
    binding.unbind();
  }

  @Override public void onDestroy()
  {
    super.onDestroy();
  }

}
