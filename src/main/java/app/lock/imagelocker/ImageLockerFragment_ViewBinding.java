/*
 * Binds ImageLockerFragment's tab layout and view pager from an inflated view and clears them on
 * unbind. The constructor looks up each view by id and fails if a view is missing or has the wrong
 * type; ImageLockerFragment keeps the returned Unbinder and calls it in onDestroyView.
 */
package app.lock.imagelocker;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.lock.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

public class ImageLockerFragment_ViewBinding implements Unbinder {
  private ImageLockerFragment target;

  public ImageLockerFragment_ViewBinding(ImageLockerFragment target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout_image_locker, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager_image_locker, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    ImageLockerFragment target = this.target;
    // The target is cleared on the first call, so a second unbind on the same binding throws
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
  }
}
