/*
 * Links PagerFragment's view fields to views found by id in the inflated layout, and clears them
 * again later. The constructor looks up each view with its expected type. unbind sets all five
 * fields and its own target to null, so the fragment keeps no views after its view is destroyed.
 */
package app.lock.main.pagerelements;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.lock.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PagerFragment_ViewBinding implements Unbinder {
  private PagerFragment target;

  public PagerFragment_ViewBinding(PagerFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so the layout must
    // contain all five views.
    target.appListView = Utils.findRequiredViewAsType(source, R.id.apps_list, "field 'appListView'", RecyclerView.class);
    target.viewSearch = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'viewSearch'", FrameLayout.class);
    target.noData = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'noData'", LinearLayout.class);
    target.editTextSearch = Utils.findRequiredViewAsType(source, R.id.search, "field 'editTextSearch'",
        EditText.class);
    target.scanButton = Utils.findRequiredViewAsType(source, R.id.scan, "field 'scanButton'", ImageView.class);
  }

  @Override
  public void unbind() {
    PagerFragment target = this.target;
    // A second call to unbind throws, because the first call clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appListView = null;
    target.viewSearch = null;
    target.noData = null;
    target.editTextSearch = null;
    target.scanButton = null;
  }
}
