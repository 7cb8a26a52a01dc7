/*
 * ButterKnife binding for FakeLockFragment. The constructor finds the try now text and the fake
 * lock switch by id and assigns them to the fragment. unbind nulls both fields and rejects a
 * second call with IllegalStateException.
 */
package app.lock.settings.fakelock;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.lock.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FakeLockFragment_ViewBinding implements Unbinder {
  private FakeLockFragment target;

  public FakeLockFragment_ViewBinding(FakeLockFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is of another type.
    target.tryNow = Utils.findRequiredViewAsType(source, R.id.try_now, "field 'tryNow'", TextView.class);
    target.switchFakeLock = Utils.findRequiredViewAsType(source, R.id.switch_fake_lock, "field 'switchFakeLock'", SwitchCompat.class);
  }

  @Override
  public void unbind() {
    FakeLockFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tryNow = null;
    target.switchFakeLock = null;
  }
}
