/*
 * Fills the progress bar, both action buttons, the selection banner and the empty-state layout of
 * GalleryFragment from its view, and nulls them on unbind.
 */
package app.lock.gallery;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.lock.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class GalleryFragment_ViewBinding implements Unbinder {
  private GalleryFragment target;

  public GalleryFragment_ViewBinding(GalleryFragment target, View source) {
    this.target = target;

    // Each lookup fails at bind time if the id is missing or the view type differs; the fragment
    // looks up the recycler view itself.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
    target.fabLockUnlock = Utils.findRequiredViewAsType(source, R.id.fab_lock_unlock, "field 'fabLockUnlock'", FloatingActionButton.class);
    target.fabSelect = Utils.findRequiredViewAsType(source, R.id.fab_select, "field 'fabSelect'", FloatingActionButton.class);
    target.selectedView = Utils.findRequiredViewAsType(source, R.id.selected_view, "field 'selectedView'", TextView.class);
    target.noImagesOrVideos = Utils.findRequiredViewAsType(source, R.id.no_images_or_videos, "field 'noImagesOrVideos'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    GalleryFragment target = this.target;
    // A second unbind throws because target was already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only these five fields are cleared; the rest of the fragment's state is untouched.
    target.progressBar = null;
    target.fabLockUnlock = null;
    target.fabSelect = null;
    target.selectedView = null;
    target.noImagesOrVideos = null;
  }
}
