/*
 * Connects a MainActivity's view fields and two click handlers to views found under a source view,
 * and undoes that on unbind. The constructor looks up each required id and casts it to the field's
 * type. The two clickable views get debouncing listeners that forward to the activity's methods.
 * unbind may run only once; it nulls the activity fields and detaches the listeners.
 */
package app.lock;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null means the bindings were already released.
   */
  private MainActivity target;

  /**
   * Kept, like closeTrialDialogView, so unbind can detach the click listener.
   */
  private View upgradeButtonView;

  private View closeTrialDialogView;

  /**
   * Each required lookup throws if the id is missing under source or the view has the wrong type;
   * the quoted text names the field in that error.
   */
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
    target.navigationViewList = Utils.findRequiredViewAsType(source, R.id.lst_menu_items, "field 'navigationViewList'", ListView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.contentFrame = Utils.findRequiredViewAsType(source, R.id.contentFrame, "field 'contentFrame'", FrameLayout.class);
    target.trialView = Utils.findRequiredViewAsType(source, R.id.trial_view, "field 'trialView'", LinearLayout.class);
    target.trialViewMessage = Utils.findRequiredViewAsType(source, R.id.trial_view_message, "field 'trialViewMessage'", TextView.class);
    target.remainingDaysView = Utils.findRequiredViewAsType(source, R.id.days_remaining_view, "field 'remainingDaysView'", TextView.class);
    // Looked up once as a plain View, so the same view is both cast into the field and given the
    // click listener.
    View view = Utils.findRequiredView(source, R.id.upgrade_button, "field 'upgradeButton' and method 'goToUpgrade'");
    target.upgradeButton = Utils.castView(view, R.id.upgrade_button, "field 'upgradeButton'", TextView.class);
    upgradeButtonView = view;
    // Debouncing drops rapid repeat clicks before they reach goToUpgrade.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goToUpgrade(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_trial_dialog, "field 'closeTrialDialog' and method 'closeTrialDialog'");
    target.closeTrialDialog = Utils.castView(view, R.id.close_trial_dialog, "field 'closeTrialDialog'", ImageView.class);
    closeTrialDialogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeTrialDialog(v);
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws instead of quietly succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawer = null;
    target.navigationView = null;
    target.navigationViewList = null;
    target.toolbar = null;
    target.contentFrame = null;
    target.trialView = null;
    target.trialViewMessage = null;
    target.remainingDaysView = null;
    target.upgradeButton = null;
    target.closeTrialDialog = null;

    // Detaching the listeners drops their captured reference to the activity.
    upgradeButtonView.setOnClickListener(null);
    upgradeButtonView = null;
    closeTrialDialogView.setOnClickListener(null);
    closeTrialDialogView = null;
  }
}
