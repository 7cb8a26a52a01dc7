/*
 * Shows a looping, hand-animated guide for choosing an SD card, and its button calls
 * MainActivity.openDocumentTree. Once the animation view is first laid out, playIntroStep starts a
 * chain of callbacks through the intro, select, selected and root steps. Each of these steps shows
 * a drawable and a tap by the hand. fadeOutFrame and fadeInFrame then lead back to the intro.
 * Every hop goes through an animator end listener and, for tap steps, a 1000 ms Handler delay, so
 * each step entry checks the destroyed flag; onDismiss stops the current animator and calls
 * clearViews, which nulls the views and ends the loop.
 */
package app.lock.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.DialogInterface;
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

public class SdCardGuideDialog extends DialogFragment {

  private TextView gotItButton;
  private AnimatedDialogView animationView;
  private ImageView handView;
  private View rootView;
  private int viewWidth;
  private int viewHeight;
  /**
   * Set only by clearViews; once true every step method returns at once, so callbacks already
   * posted to a Handler cannot touch the nulled views.
   */
  private boolean destroyed;
  /**
   * Holds the animator of the step now running; each step replaces it, so onDismiss can only stop
   * the latest one.
   */
  private AnimatorSet animatorSet;

  /**
   * Shared holders for a press-like pulse: every tap step scales the hand to 0.9 and then back to
   * 1, 100 ms each, reusing these same four holders.
   */
  PropertyValuesHolder scaleXDown = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.9f);
  PropertyValuesHolder scaleYDown = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.9f);
  PropertyValuesHolder scaleXUp = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f);
  PropertyValuesHolder scaleYUp = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f);


  /**
   * Runs last in onDismiss; the destroyed flag must be set here because Handler callbacks posted
   * before dismissal may still fire and enter a step method.
   */
  private void clearViews() {
    destroyed = true;
    animationView = null;
    handView = null;
    gotItButton = null;
    rootView = null;
    animatorSet = null;
  }

  public static SdCardGuideDialog newInstance() {
    return new SdCardGuideDialog();
  }

  /**
   * Second step of the loop, reached 1000 ms after the intro tap ends. Positions count back from
   * the view's width: if viewWidth is 900 and UiUtils.dpToPx(150f) returns 450, the hand is
   * translated 450 along x.
   */
  private void playSelectStep() {
    if (destroyed) {
      return;
    }
    animationView.setAlpha(1f);
    animationView.setMovingStart(0f);
    animationView.setDrawable(R.drawable.select_sdcard);
    handView.setVisibility(View.VISIBLE);
    handView.setTranslationX(viewWidth - UiUtils.dpToPx(150f));
    handView.setTranslationY(UiUtils.dpToPx(55f));
    handView.setAlpha(0f);
    // Fade in 180 ms, press 100 ms, release 100 ms, fade out 180 ms: 560 ms after the 1100 ms
    // start delay, so with the 1000 ms pause each tap step takes 2660 ms.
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
        // Resets the hand to its origin and hides it, so it is not shown during the pause between
        // steps.
        animationView.setMovingStart(0f);
        handView.setTranslationX(0);
        handView.setTranslationY(0);
        handView.setVisibility(View.GONE);

        // new Handler() binds to the looper of the thread running this callback; the posted step
        // still runs after a dismissal, which is why every step checks destroyed first.
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            playSelectedStep();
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

  /**
   * Third step; the selected drawable is set again when it ends, so it stays on screen through the
   * 1000 ms pause.
   */
  private void playSelectedStep() {
    if (destroyed) {
      return;
    }
    animationView.setAlpha(1f);
    animationView.setMovingStart(0f);
    animationView.setDrawable(R.drawable.sdcard_selected);
    handView.setVisibility(View.VISIBLE);
    handView.setTranslationX(viewWidth - UiUtils.dpToPx(300f));
    handView.setTranslationY(UiUtils.dpToPx(150f));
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
        animationView.setDrawable(R.drawable.sdcard_selected);
        handView.setTranslationX(0);
        handView.setTranslationY(0);
        handView.setVisibility(View.GONE);

        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            playRootStep();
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

  /**
   * Last tap step; its end leads to fadeOutFrame instead of another tap, so a full loop is four
   * steps of 2660 ms plus a 1000 ms fade out and a 600 ms fade in, 12240 ms in all.
   */
  private void playRootStep() {
    if (destroyed) {
      return;
    }
    animationView.setAlpha(1f);
    animationView.setMovingStart(0f);
    animationView.setDrawable(R.drawable.set_sdcard_as_root);
    handView.setVisibility(View.VISIBLE);
    handView.setTranslationX(viewWidth - UiUtils.dpToPx(175f));
    handView.setTranslationY(UiUtils.dpToPx(345f));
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
            fadeOutFrame();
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

  /**
   * The dialog never outlives a pause: dismiss runs onDismiss, which stops the loop and clears the
   * views.
   */
  @Override
  public void onPause() {
    dismiss();
    super.onPause();
  }

  /**
   * Clears only view animations; the AnimatorSet that drives the steps is stopped separately in
   * onDismiss.
   */
  public void stopAnimations() {
    animationView.clearAnimation();
    handView.clearAnimation();
  }

  /**
   * Entry point of the loop, started from the layout listener and again after each fadeInFrame.
   * The hand is translated by viewWidth minus UiUtils.dpToPx(87f).
   */
  void playIntroStep() {
    if (destroyed) {
      return;
    }
    animationView.setAlpha(1f);
    animationView.setMovingStart(0f);
    animationView.setDrawable(R.drawable.sdcard_not_selected);
    handView.setVisibility(View.VISIBLE);
    handView.setTranslationX(viewWidth - UiUtils.dpToPx(87f));
    handView.setTranslationY(UiUtils.dpToPx(11f));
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
            playSelectStep();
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

  /**
   * Fades the whole frame, still showing the root drawable, to transparent over 1000 ms; the hand
   * takes no part.
   */
  void fadeOutFrame() {
    if (destroyed) {
      return;
    }
    animationView.setMovingStart(0f);
    animationView.setDrawable(R.drawable.set_sdcard_as_root);
    animatorSet = new AnimatorSet();
    animatorSet.playSequentially(
        ObjectAnimator.ofFloat(animationView, "alpha", 0f).setDuration(1000)
    );
    animatorSet.start();
    animatorSet.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(@NonNull Animator animation) {

      }

      @Override
      public void onAnimationEnd(@NonNull Animator animation) {
        fadeInFrame();
      }

      @Override
      public void onAnimationCancel(@NonNull Animator animation) {

      }

      @Override
      public void onAnimationRepeat(@NonNull Animator animation) {

      }
    });
  }

  /**
   * Swaps in the intro drawable while the frame is fully transparent, then fades it back in over
   * 600 ms, so the restart shows no sudden jump.
   */
  void fadeInFrame() {
    if (destroyed) {
      return;
    }
    animationView.setMovingStart(0f);
    animationView.setDrawable(R.drawable.sdcard_not_selected);
    animatorSet = new AnimatorSet();
    animatorSet.playSequentially(
        ObjectAnimator.ofFloat(animationView, "alpha", 1f).setDuration(600)
    );
    animatorSet.start();
    animatorSet.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(@NonNull Animator animation) {

      }

      @Override
      public void onAnimationEnd(@NonNull Animator animation) {
        // Restart the guide from the first step
        playIntroStep();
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

  /**
   * A cancel, such as a back press or an outside touch, clears the shown flag too; onDismiss
   * clears it again.
   */
  @Override
  public void onCancel(@NonNull DialogInterface dialog) {
    super.onCancel(dialog);
    MainActivity.sdcardDialogShown = false;
  }

  @Override
  public void onDismiss(@NonNull DialogInterface dialog) {
    super.onDismiss(dialog);
    // Listeners are removed first so that end() does not fire onAnimationEnd and schedule the next
    // step; cancel() then stops anything left.
    animatorSet.removeAllListeners();
    animatorSet.end();
    animatorSet.cancel();
    rootView.clearAnimation();
    stopAnimations();
    clearViews();
    MainActivity.sdcardDialogShown = false;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // The views looked up here are the ones every step method uses, so no step may run before
    // this.
    rootView = inflater.inflate(R.layout.animated_dialog_layout_sd_card, container, false);
    gotItButton = rootView.findViewById(R.id.got_it);
    animationView = rootView.findViewById(R.id.animation_view);
    handView = rootView.findViewById(R.id.hand_left);
    // The hosting activity must be a MainActivity for this cast; dismissing afterwards also ends
    // the animation loop.
    gotItButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ((MainActivity) getActivity()).openDocumentTree();
        dismiss();
      }
    });
    // If the observer is not alive, no listener is added and the loop never starts.
    ViewTreeObserver vto = animationView.getViewTreeObserver();
    if (vto.isAlive()) {
      vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          // Hand positions depend on the measured width, so start once laid out
          animationView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
          // Read once; the listener is already removed, so later resizes do not move the hand
          // positions.
          viewWidth = animationView.getWidth();
          viewHeight = animationView.getHeight();
          playIntroStep();
        }
      });
    }
    return rootView;
  }
}
