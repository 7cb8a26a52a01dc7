/*
 * Binds the fragment's progress bar and message views from the inflated layout and clears both on
 * unbind.
 */
package app.lock.initialize;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.lock.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class InitializeFragment_ViewBinding implements Unbinder {
  private InitializeFragment target;

  public InitializeFragment_ViewBinding(InitializeFragment target, View source) {
    this.target = target;

    // Throws if either view id is missing or of the wrong type, naming the field in the message.
    target.progress = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progress'", ProgressBar.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
  }

  @Override public void unbind() {
    InitializeFragment target = this.target;
    // Clearing target after this check makes the binding usable once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progress = null;
    target.message = null;
  }
}
