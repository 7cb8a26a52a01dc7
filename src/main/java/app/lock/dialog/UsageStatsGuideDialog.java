/*
 * Shows a looping, hand-animated guide to the usage access setting, and its button opens that
 * settings screen before dismissing. After the animation view is first laid out, playFirstStep and
 * playSecondStep call each other through animator end listeners and 1000 ms Handler delays, with
 * no fade between rounds. The destroyed flag, set in clearViews during onDismiss, stops the loop,
 * and onPause dismisses so it does not outlive a pause.
 */
package app.lock.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.lock.MainActivity;
import app.lock.R;
import app.lock.core.UiUtils;
import app.lock.views.AnimatedDialogView;

public class UsageStatsGuideDialog extends DialogFragment {

  private TextView gotItButton;
  private AnimatedDialogView animationView;
  private ImageView handView;
  private View rootView;
  private int viewWidth;
  private int viewHeight;
  /**
   * Once set by clearViews, every step method returns at once, so Handler callbacks posted before
   * dismissal do nothing.
   */
  private boolean destroyed;
  private AnimatorSet animatorSet;

  /**
   * Press-like pulse shared by both steps: the hand is scaled to 0.9 and then back to 1, 100 ms
   * each.
   */
  PropertyValuesHolder scaleXDown = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.9f);
  PropertyValuesHolder scaleYDown = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.9f);
  PropertyValuesHolder scaleXUp = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f);
  PropertyValuesHolder scaleYUp = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f);


  private void clearViews() {
    destroyed = true;
    animationView = null;
    handView = null;
    gotItButton = null;
    rootView = null;
    animatorSet = null;
  }

  public static UsageStatsGuideDialog newInstance() {
    return new UsageStatsGuideDialog();
  }

  /**
   * The flag is set before the settings activity is launched, so it is already true when that
   * screen starts; the launch uses request code 31 through this fragment.
   */
  private void openUsageAccessSettings() {
    // Below LOLLIPOP nothing is launched and returningFromSettings keeps its old value.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      MainActivity.returningFromSettings = true;
      Intent intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
      startActivityForResult(intent,
          31);
    }
  }

  /**
   * Second step: hand translated by viewWidth minus UiUtils.dpToPx(90f), at the same height as the
   * first step. Its end swaps in usage_stats_3, which shows through the 1000 ms pause until the
   * first step sets usage_stats_1.
   */
  private void playSecondStep() {
    if (destroyed) {
      return;
    }
    animationView.setAlpha(1f);
    animationView.setMovingStart(0f);
    animationView.setDrawable(R.drawable.usage_stats_2);
    handView.setVisibility(View.VISIBLE);
    handView.setTranslationX(viewWidth - UiUtils.dpToPx(90f));
    handView.setTranslationY(UiUtils.dpToPx(130f));
    handView.setAlpha(0f);
    // 180 + 100 + 100 + 180 = 560 ms after a 1100 ms delay; with the 1000 ms pause, a round of
    // both steps takes 5320 ms.
    animatorSet = new AnimatorSet();
    animatorSet.playSequentially(
        ObjectAnimator.ofFloat(handView, "alpha", 1f).setDuration(180),
        ObjectAnimator.ofPropertyValuesHolder(handView, scaleXDown, scaleYDown).setDuration(100),
        ObjectAnimator.ofPropertyValuesHolder(handView, scaleXUp, scaleYUp).setDuration(100),
        ObjectAnimator.ofFloat(handView, "alpha", 0f).setDuration(180)
    );
    animatorSet.setStartDelay(1100);
    animatorSet.start();
    animatorSet.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(@NonNull Animator animation) {

      }

      @Override
      public void onAnimationEnd(@NonNull Animator animation) {
        animationView.setMovingStart(0f);
        animationView.setDrawable(R.drawable.usage_stats_3);
        handView.setTranslationX(0);
        handView.setTranslationY(0);
        handView.setVisibility(View.GONE);

        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            playFirstStep();
          }
        }, 1000);
      }

      @Override
      public void onAnimationCancel(@NonNull Animator animation) {

      }

      @Override
      public void onAnimationRepeat(@NonNull Animator animation) {

      }
    });
  }

  @Override
  public void onPause() {
    dismiss();
    super.onPause();
  }

  public void stopAnimations() {
    animationView.clearAnimation();
    handView.clearAnimation();
  }

  /**
   * Entry point of the loop. Integer division finds the middle: with viewWidth 901 and a 120-wide
   * hand, 901 / 2 = 450 and x is 330, so the hand's right edge meets the middle.
   */
  void playFirstStep() {
    if (destroyed) {
      return;
    }
    animationView.setAlpha(1f);
    animationView.setMovingStart(0f);
    animationView.setDrawable(R.drawable.usage_stats_1);
    handView.setVisibility(View.VISIBLE);
    handView.setTranslationX((viewWidth / 2) - handView.getWidth());
    handView.setTranslationY(UiUtils.dpToPx(130f));
    handView.setAlpha(0f);
    animatorSet = new AnimatorSet();
    animatorSet.playSequentially(
        ObjectAnimator.ofFloat(handView, "alpha", 1f).setDuration(180),
        ObjectAnimator.ofPropertyValuesHolder(handView, scaleXDown, scaleYDown).setDuration(100),
        ObjectAnimator.ofPropertyValuesHolder(handView, scaleXUp, scaleYUp).setDuration(100),
        ObjectAnimator.ofFloat(handView, "alpha", 0f).setDuration(180)
    );
    animatorSet.setStartDelay(1100);
    animatorSet.start();
    animatorSet.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(@NonNull Animator animation) {

      }

      @Override
      public void onAnimationEnd(@NonNull Animator animation) {
        animationView.setMovingStart(0f);
        handView.setTranslationX(0);
        handView.setTranslationY(0);
        handView.setVisibility(View.GONE);

        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            playSecondStep();
          }
        }, 1000);
      }

      @Override
      public void onAnimationCancel(@NonNull Animator animation) {

      }

      @Override
      public void onAnimationRepeat(@NonNull Animator animation) {

      }
    });
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(DialogFragment.STYLE_NO_TITLE, 0);
  }

  @Override
  public void onDismiss(@NonNull DialogInterface dialog) {
    super.onDismiss(dialog);
    // The null check covers a dismiss before the first layout, when no step has built an animator
    // yet; listeners go first so end() cannot schedule a next step.
    if (animatorSet != null) {
      animatorSet.removeAllListeners();
      animatorSet.end();
      animatorSet.cancel();
    }
    rootView.clearAnimation();
    stopAnimations();
    clearViews();
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.animated_dialog_layout_usage_stats, container, false);
    gotItButton = rootView.findViewById(R.id.got_it);
    animationView = rootView.findViewById(R.id.animation_view);
    handView = rootView.findViewById(R.id.hand_left);
    // Opens the settings screen first, then dismisses, which stops the loop.
    gotItButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openUsageAccessSettings();
        dismiss();
      }
    });
    ViewTreeObserver vto = animationView.getViewTreeObserver();
    if (vto.isAlive()) {
      vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          // Hand positions depend on the measured width, so start once laid out
          animationView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
          // Read once; the listener is already removed, so later resizes do not shift the hand.
          viewWidth = animationView.getWidth();
          viewHeight = animationView.getHeight();
          playFirstStep();
        }
      });
    }
    return rootView;
  }
}
