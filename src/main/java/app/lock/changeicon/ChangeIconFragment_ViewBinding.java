/*
 * Connects ChangeIconFragment's eight view fields to the views in its inflated layout and clears
 * them again later. The constructor looks up each view by id in the given root and casts it to the
 * field's type. ButterKnife.bind in the fragment returns this object as its Unbinder. unbind drops
 * the link to the fragment and sets every field back to null.
 */
package app.lock.changeicon;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.lock.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ChangeIconFragment_ViewBinding implements Unbinder {
  private ChangeIconFragment target;

  public ChangeIconFragment_ViewBinding(ChangeIconFragment target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type makes the lookup fail
    // instead of leaving the field null.
    target.defaultIcon = Utils.findRequiredViewAsType(source, R.id.default_icon, "field 'defaultIcon'", FrameLayout.class);
    target.clockIcon = Utils.findRequiredViewAsType(source, R.id.clock_icon, "field 'clockIcon'", FrameLayout.class);
    target.calculatorIcon = Utils.findRequiredViewAsType(source, R.id.calculator_icon, "field 'calculatorIcon'", FrameLayout.class);
    target.weatherIcon = Utils.findRequiredViewAsType(source, R.id.weather_icon, "field 'weatherIcon'", FrameLayout.class);
    target.calendarIcon = Utils.findRequiredViewAsType(source, R.id.calendar_icon, "field 'calendarIcon'", FrameLayout.class);
    target.notesIcon = Utils.findRequiredViewAsType(source, R.id.notes_icon, "field 'notesIcon'", FrameLayout.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.icon_change_progress, "field 'progress'", ProgressBar.class);
    target.explanation = Utils.findRequiredViewAsType(source, R.id.icon_change_explanation, "field 'explanation'", TextView.class);
  }

  @Override
  public void unbind() {
    ChangeIconFragment target = this.target;
    // A second call throws here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.defaultIcon = null;
    target.clockIcon = null;
    target.calculatorIcon = null;
    target.weatherIcon = null;
    target.calendarIcon = null;
    target.notesIcon = null;
    target.progress = null;
    target.explanation = null;
  }
}
