/*
 * Connects PatternSetupFragment's two view fields to the views found by id in the inflated layout,
 * and clears them again on unbind.
 */
package app.lock.patternsetup;

import android.view.View;
import android.widget.TextView;

import app.lock.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andrognito.patternlockview.PatternLockView;

public class PatternSetupFragment_ViewBinding implements Unbinder {
  private PatternSetupFragment target;

  public PatternSetupFragment_ViewBinding(PatternSetupFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails, citing the quoted field name, when the id is missing or the
    // view has another type.
    target.patternLockView = Utils.findRequiredViewAsType(source, R.id.pattern_lock_view, "field 'patternLockView'", PatternLockView.class);
    target.patternExplanation = Utils.findRequiredViewAsType(source, R.id.pattern_explanation, "field 'patternExplanation'", TextView.class);
  }

  @Override
  public void unbind() {
    PatternSetupFragment target = this.target;
    // target doubles as the bound flag: unbind works once, and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.patternLockView = null;
    target.patternExplanation = null;
  }
}
