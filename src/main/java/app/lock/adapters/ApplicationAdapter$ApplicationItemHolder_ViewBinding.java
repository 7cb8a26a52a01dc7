/*
 * Fills the three view fields of an ApplicationAdapter.ApplicationItemHolder from a row view and
 * clears them again on unbind. The constructor does the lookups, and unbind() may run only once,
 * since the nulled target makes a second call throw.
 */
package app.lock.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.lock.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ApplicationAdapter$ApplicationItemHolder_ViewBinding implements Unbinder {
  private ApplicationAdapter.ApplicationItemHolder target;

  public ApplicationAdapter$ApplicationItemHolder_ViewBinding(ApplicationAdapter.ApplicationItemHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the ID is missing or the view is not of the given class;
    // the quoted text names the field in that error.
    target.appIcon = Utils.findRequiredViewAsType(source, R.id.app_list_icon, "field 'appIcon'", ImageView.class);
    target.appName = Utils.findRequiredViewAsType(source, R.id.app_list_name, "field 'appName'", TextView.class);
    target.switchLocked = Utils.findRequiredViewAsType(source, R.id.switch_locked, "field 'switchLocked'", CheckBox.class);
  }

  @Override
  public void unbind() {
    ApplicationAdapter.ApplicationItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appIcon = null;
    target.appName = null;
    target.switchLocked = null;
  }
}
