/*
 * Assigns PinChangeFragment's three PIN fields and its save button from the inflated layout by id,
 * and clears all four on unbind, after which the fragment must not touch them.
 */
package app.lock.pinchange;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.lock.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PinChangeFragment_ViewBinding implements Unbinder {
  private PinChangeFragment target;

  public PinChangeFragment_ViewBinding(PinChangeFragment target, View source) {
    this.target = target;

    target.editTextOldPin = Utils.findRequiredViewAsType(source, R.id.old_pin, "field 'editTextOldPin'", EditText.class);
    target.editTextNewPin = Utils.findRequiredViewAsType(source, R.id.new_pin, "field 'editTextNewPin'", EditText.class);
    target.editTextRepeatedPin = Utils.findRequiredViewAsType(source, R.id.repeat_pin, "field 'editTextRepeatedPin'", EditText.class);
    // buttonSave is looked up as a TextView, which matches the field's declared type.
    target.buttonSave = Utils.findRequiredViewAsType(source, R.id.button_save_pin, "field 'buttonSave'", TextView.class);
  }

  @Override
  public void unbind() {
    PinChangeFragment target = this.target;
    // target serves as the bound flag, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editTextOldPin = null;
    target.editTextNewPin = null;
    target.editTextRepeatedPin = null;
    target.buttonSave = null;
  }
}
