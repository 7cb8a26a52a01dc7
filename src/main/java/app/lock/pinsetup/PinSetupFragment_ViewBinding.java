/*
 * Fills PinSetupFragment's two PIN fields from the inflated layout by id and nulls them on unbind,
 * so the fields are only usable between those two calls.
 */
package app.lock.pinsetup;

import android.view.View;
import android.widget.EditText;

import app.lock.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PinSetupFragment_ViewBinding implements Unbinder {
  private PinSetupFragment target;

  public PinSetupFragment_ViewBinding(PinSetupFragment target, View source) {
    this.target = target;

    target.editTextNewPin = Utils.findRequiredViewAsType(source, R.id.new_pin, "field 'editTextNewPin'", EditText.class);
    target.editTextRepeatedPin = Utils.findRequiredViewAsType(source, R.id.repeat_pin, "field 'editTextRepeatedPin'", EditText.class);
  }

  @Override
  public void unbind() {
    PinSetupFragment target = this.target;
    // Throws on a second unbind, since target was cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editTextNewPin = null;
    target.editTextRepeatedPin = null;
  }
}
