/*
 * Fills the two FrameLayout fields of ChangePinPatternFragment from its inflated view and nulls
 * them again on unbind.
 */
package app.lock.changepinpattern;

import android.view.View;
import android.widget.FrameLayout;

import app.lock.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ChangePinPatternFragment_ViewBinding implements Unbinder {
  private ChangePinPatternFragment target;

  public ChangePinPatternFragment_ViewBinding(ChangePinPatternFragment target, View source) {
    this.target = target;

    // The lookup fails if the id is missing or the view is not a FrameLayout; the string names the
    // field in that error.
    target.changePin = Utils.findRequiredViewAsType(source, R.id.change_pin, "field 'changePin'", FrameLayout.class);
    target.changePattern = Utils.findRequiredViewAsType(source, R.id.change_pattern, "field 'changePattern'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    ChangePinPatternFragment target = this.target;
    // Nulling target makes unbind one-shot, so a second call throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.changePin = null;
    target.changePattern = null;
  }
}
