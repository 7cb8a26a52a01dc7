/*
 * ButterKnife binding for SettingsFragment. The constructor looks up each of the seven annotated
 * views in the inflated layout by id and assigns it to the matching fragment field. unbind sets
 * those fields back to null, so the fragment keeps no references to the destroyed view hierarchy.
 */
package app.lock.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.lock.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SettingsFragment_ViewBinding implements Unbinder {
  private SettingsFragment target;

  public SettingsFragment_ViewBinding(SettingsFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has a different type. The
    // quoted field name is used in that error message.
    target.pinView = Utils.findRequiredViewAsType(source, R.id.pin_view, "field 'pinView'", LinearLayout.class);
    target.patternView = Utils.findRequiredViewAsType(source, R.id.pattern_view, "field 'patternView'", LinearLayout.class);
    target.fingerprintView = Utils.findRequiredViewAsType(source, R.id.fingerprint_view, "field 'fingerprintView'", LinearLayout.class);
    target.pinSelected = Utils.findRequiredViewAsType(source, R.id.pin_selected, "field 'pinSelected'", ImageView.class);
    target.patternSelected = Utils.findRequiredViewAsType(source, R.id.pattern_selected, "field 'patternSelected'", ImageView.class);
    target.fingerprintSelected = Utils.findRequiredViewAsType(source, R.id.fingerprint_selected, "field 'fingerprintSelected'", ImageView.class);
    target.fakeLockView = Utils.findRequiredViewAsType(source, R.id.fake_lock_view, "field 'fakeLockView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SettingsFragment target = this.target;
    // target is cleared on the first call, so a second unbind() fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pinView = null;
    target.patternView = null;
    target.fingerprintView = null;
    target.pinSelected = null;
    target.patternSelected = null;
    target.fingerprintSelected = null;
    target.fakeLockView = null;
  }
}
