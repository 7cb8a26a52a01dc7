/*
 * Shows a full-screen lock dialog that offers fingerprint scanning first, with buttons to switch
 * to a six-digit PIN pad or a pattern grid. The constructor checks fingerprint support once and
 * keeps the result in two flags. Each time the dialog is shown, the layout is inflated again, the
 * mode buttons are rebound and scanning starts; closing stops scanning, saves LockManager state,
 * closes any fake lock dialog and finishes the host activity. A correct fingerprint, PIN or
 * pattern clears the static PermissionHelper lock flags and dismisses the dialog, while wrong
 * entries count attempts in LockManager, whose tick listener disables input and shows a countdown.
 */
package app.lock.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.lock.R;

import app.lock.core.ActionCallback;
import app.lock.core.FingerprintAuthenticator;
import app.lock.core.LockManager;
import app.lock.core.PermissionHelper;
import app.lock.core.SimpleCallback;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;

import java.util.List;

/**
 * Back presses and touches that reach the dialog itself are swallowed, so the dialog closes only
 * through a successful unlock or an explicit dismiss or cancel.
 */
public class FingerprintDialog extends Dialog {
    private static final String TAG = FingerprintDialog.class.getSimpleName();
    /**
     * Kept apart from getContext() and used for resources, preferences, toasts and the
     * FingerprintAuthenticator singleton.
     */
    private final Context context;
    /**
     * Run on every show, after scanning has started and before LockManager.loadSavedState().
     */
    private SimpleCallback showCallback;
    /**
     * Invoked on both dismiss and cancel, after scanning is stopped and state saved, but before
     * the host activity is finished.
     */
    private ActionCallback dismissCallback;
    /**
     * Only ever dismissed here, when this dialog closes, and only if non-null.
     */
    private FakeLockDialog fakeLockDialog;
    /**
     * Finished when this dialog closes; when it is null, nothing is finished.
     */
    private Activity hostActivity;

    /**
     * Bound to fingerprint_text_view, the same view later bound as pinDisplay and
     * patternStatusText, so the active mode owns that one line of text.
     */
    private TextView fingerprintStatus;
    private ImageView fingerprintImage;
    private TextView usePinButton;
    private TextView usePatternButton;

    // Containers for each mode
    private LinearLayout fingerprintImageContainer;
    /**
     * Revealed by the PIN button; it is also the view animated away when a PIN is accepted.
     */
    private LinearLayout pinButtonsContainer;
    private LinearLayout patternContainer;

    //pin
    private LinearLayout enterButton;
    private LinearLayout backspaceButton;
    private TextView digit0View;
    private TextView digit1View;
    private TextView digit2View;
    private TextView digit3View;
    private TextView digit4View;
    private TextView digit5View;
    private TextView digit6View;
    private TextView digit7View;
    private TextView digit8View;
    private TextView digit9View;
    private TextView enterLabel;
    private TextView pinDisplay;
    /**
     * Digits typed so far, from "" up to six characters; it is null until PIN mode is set up,
     * which updatePinColor treats as not ready.
     */
    private String enteredPin;
    /**
     * True only when enteredPin holds six digits; the enter button checks it before comparing with
     * the saved PIN.
     */
    private boolean pinComplete;

    /**
     * Set only when the older Samsung path prepared and the standard one did not; it makes
     * startFingerprintAuth use authenticateWithSpass and restart listening after each failure.
     */
    private boolean legacyFingerprint = false;
    /**
     * True when the standard path prepared on API 23 or newer; checkFingerprintSupport never sets
     * both flags.
     */
    private boolean fingerprintEnabled = false;
    //pattern
    private PatternLockView patternLockView;
    /**
     * The state_shared_preferences file, read for saved_pattern each time a pattern is completed.
     */
    private SharedPreferences prefs;
    /**
     * Reloaded on every completed pattern, so a pattern saved elsewhere is used without reopening
     * the dialog.
     */
    private String savedPattern;
    private TextView patternStatusText;

    /**
     * Order matters here: checkFingerprintSupport must run before the first show, because
     * startFingerprintAuth in the show listener relies on the two flags it sets and they are never
     * recomputed.
     */
    public FingerprintDialog(Context context) {
        super(context);
        this.context = context;

        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_active_protection_fingerprint);

        configureWindow();
        setupModeButtons();
        checkFingerprintSupport();

        // Because each show inflates the layout again, views bound earlier are replaced and a PIN
        // or pattern mode chosen during a previous show returns to the fingerprint screen.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Log.e(TAG, "onShow: called");
                // inflate the layout again
                setContentView(R.layout.dialog_active_protection_fingerprint);
                configureWindow();
                // Rebinding is needed because the fresh views have no listeners; only the views
                // are refreshed, not the fingerprint flags.
                setupModeButtons();
                // start fingerprint scanning after inflate
                startFingerprintAuth();

                if (showCallback != null) {
                    showCallback.execute();
                }
                // Runs last on every show; saveState in the dismiss and cancel listeners is its
                // counterpart.
                LockManager.loadSavedState();
            }
        });

        // Cleanup runs in this order: stop scanning, persist LockManager state, close the fake
        // lock dialog, notify the caller, then finish the host activity.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                stopFingerprintAuth();
                LockManager.saveState();
                dismissFakeLockDialog();
                if (dismissCallback != null) {
                    dismissCallback.invoke();
                }
                // finish the host activity
                if (hostActivity != null) {
                    // finishAndRemoveTask, available from API 21, also removes the task from the
                    // recents list; older versions can only finish the activity.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        hostActivity.finishAndRemoveTask();
                    } else {
                        hostActivity.finish();
                    }
                }
            }
        });

        // Mirrors the dismiss listener step for step, so closing by cancel gets the same cleanup
        // and also finishes the host activity.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                stopFingerprintAuth();
                LockManager.saveState();
                dismissFakeLockDialog();
                if (dismissCallback != null) {
                    dismissCallback.invoke();
                }
                // finish the host activity
                if (hostActivity != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        hostActivity.finishAndRemoveTask();
                    } else {
                        hostActivity.finish();
                    }
                }
            }
        });
    }


    /**
     * Flashes the top layer of a button background: a SCREEN color filter goes from fully
     * transparent to semi-transparent white in 100 ms, then back in another 100 ms, 200 ms in all.
     * The view's background must be a LayerDrawable with at least two layers for the cast and the
     * layer lookup to hold.
     */
    private void flashButton(final View view) {
        // Posted so the animation starts on a later pass of the current thread's looper, after the
        // click handler that called it has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                LayerDrawable background = (LayerDrawable) view.getBackground();
                if (background != null) {
                    // Assigns ids equal to the layer indexes, so findDrawableByLayerId(1) returns
                    // the second layer whatever ids the drawable carried before.
                    background.setId(0, 0);
                    background.setId(1, 1);
                    final Drawable foreground = background.findDrawableByLayerId(1);

                    ValueAnimator colorAnimationForward = new ValueAnimator();
                    colorAnimationForward.setIntValues(
                            ContextCompat.getColor(getContext(), R.color.colorTransparentFully),
                            ContextCompat.getColor(getContext(), R.color.colorWhiteSemiTransparent)
                    );
                    colorAnimationForward.setEvaluator(new ArgbEvaluator());

                    final ValueAnimator colorAnimationBackward = new ValueAnimator();
                    colorAnimationBackward.setIntValues(
                            ContextCompat.getColor(getContext(), R.color.colorWhiteSemiTransparent),
                            ContextCompat.getColor(getContext(), R.color.colorTransparentFully)
                    );
                    colorAnimationBackward.setEvaluator(new ArgbEvaluator());

                    colorAnimationBackward.setDuration(100);

                    colorAnimationForward.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(final ValueAnimator animator) {
                            // SCREEN mode can only lighten, so at the fully transparent end the
                            // layer looks unchanged.
                            foreground.setColorFilter((Integer) animator.getAnimatedValue(), PorterDuff.Mode.SCREEN);
                        }

                    });

                    colorAnimationBackward.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(final ValueAnimator animator) {
                            foreground.setColorFilter((Integer) animator.getAnimatedValue(), PorterDuff.Mode.SCREEN);
                        }

                    });

                    // Chaining through onAnimationEnd makes the fade back start only after the
                    // forward fade has completed.
                    colorAnimationForward.addListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(final Animator animation) {
                            super.onAnimationEnd(animation);
                            colorAnimationBackward.start();
                        }
                    });


                    colorAnimationForward.setDuration(100);
                    colorAnimationForward.start();
                }

            }
        });

    }

    /**
     * Pulses the fingerprint icon to the error color: 200 ms from the normal to the wrong color,
     * then 400 ms back, ending on the normal color. SRC_IN makes the color replace the icon's
     * pixels while keeping its shape.
     */
    private void tintFingerprintError(final ImageView imageView) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ValueAnimator colorAnimationForward = new ValueAnimator();
                colorAnimationForward.setIntValues(
                        ContextCompat.getColor(getContext(), R.color.colorFingerprintNormal),
                        ContextCompat.getColor(getContext(), R.color.colorFingerprintWrong)
                );
                colorAnimationForward.setEvaluator(new ArgbEvaluator());

                final ValueAnimator colorAnimationBackward = new ValueAnimator();
                colorAnimationBackward.setIntValues(
                        ContextCompat.getColor(getContext(), R.color.colorFingerprintWrong),
                        ContextCompat.getColor(getContext(), R.color.colorFingerprintNormal)
                );
                colorAnimationBackward.setEvaluator(new ArgbEvaluator());

                colorAnimationBackward.setDuration(400);

                colorAnimationForward.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(final ValueAnimator animator) {
                        imageView.setColorFilter((Integer) animator.getAnimatedValue(), PorterDuff.Mode.SRC_IN);
                    }

                });

                colorAnimationBackward.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(final ValueAnimator animator) {
                        imageView.setColorFilter((Integer) animator.getAnimatedValue(), PorterDuff.Mode.SRC_IN);
                    }

                });

                colorAnimationForward.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(final Animator animation) {
                        super.onAnimationEnd(animation);
                        colorAnimationBackward.start();
                    }
                });


                colorAnimationForward.setDuration(200);
                colorAnimationForward.start();

            }
        });
    }

    /**
     * Fades the pattern grid to transparent while growing it 1000 px over 700 ms, then dismisses
     * 300 ms after the set ends. For a grid 600 px wide, both width and height run from 600 to
     * 1600, because height also follows the starting width and the grid stays square as it grows.
     */
    private void animatePatternDismiss() {
        // Create alpha animation
        Animator alphaAnimator = ObjectAnimator.ofFloat(patternLockView, "alpha", patternLockView.getAlpha(), 0f);
        alphaAnimator.setInterpolator(new DecelerateInterpolator());
        // Create scale animation
        final ValueAnimator scaleAnimator = ValueAnimator.ofInt(patternLockView.getWidth(), patternLockView.getWidth() + 1000);
        scaleAnimator.setInterpolator(new DecelerateInterpolator());

        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The cast requires the grid's parent to be a LinearLayout.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) patternLockView.getLayoutParams();
                layoutParams.width = (int) valueAnimator.getAnimatedValue();
                layoutParams.height = (int) valueAnimator.getAnimatedValue();
                patternLockView.setLayoutParams(layoutParams);
            }
        });

        // Combine animations together
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(alphaAnimator, scaleAnimator);
        // Setting the duration on the set applies it to each child, so the fade and the growth
        // both last 700 ms.
        animatorSet.setDuration(700);
        // Dismiss shortly after finished
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The extra 300 ms pause means the dialog closes about a second after the
                // animation began.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 300);
            }
        });
// play combined animations
        animatorSet.start();
    }

    /**
     * Same effect as the pattern version but for the PIN pad and with linear timing. Alpha, width
     * and height animate together over 200 ms, width and height each growing 1000 px from their
     * own starting value, and dismiss follows 200 ms later.
     */
    private void animatePinDismiss() {
        // Create alpha animation
        Animator alphaAnimator = ObjectAnimator.ofFloat(pinButtonsContainer, "alpha", pinButtonsContainer.getAlpha(), 0f);
        alphaAnimator.setInterpolator(new LinearInterpolator());
        // Create scale animation
        final ValueAnimator scaleAnimatorWidth = ValueAnimator.ofInt(pinButtonsContainer.getWidth(), pinButtonsContainer.getWidth() + 1000);
        scaleAnimatorWidth.setInterpolator(new LinearInterpolator());
        scaleAnimatorWidth.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each listener changes one dimension of the shared layout params and applies them
                // again; the cast needs the pad's parent to be a LinearLayout.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pinButtonsContainer.getLayoutParams();
                layoutParams.width = (int) valueAnimator.getAnimatedValue();
                pinButtonsContainer.setLayoutParams(layoutParams);
            }
        });
        // Create scale animation
        final ValueAnimator scaleAnimatorHeight = ValueAnimator.ofInt(pinButtonsContainer.getHeight(), pinButtonsContainer.getHeight() + 1000);
        scaleAnimatorHeight.setInterpolator(new LinearInterpolator());

        scaleAnimatorHeight.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pinButtonsContainer.getLayoutParams();
                layoutParams.height = (int) valueAnimator.getAnimatedValue();
                pinButtonsContainer.setLayoutParams(layoutParams);
            }
        });

        // Combine animations together
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(alphaAnimator, scaleAnimatorWidth, scaleAnimatorHeight);
        // The set's duration overrides each child's, so all three animations run for 200 ms.
        animatorSet.setDuration(200);
        // Dismiss shortly after finished
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 200);
            }
        });
// play combined animations
        animatorSet.start();
    }

    /**
     * Sets pinComplete from the PIN length and colors the enter label to match. With fewer than
     * six digits the label is semi-transparent and the flag is false; with six it turns full white
     * and the flag is true. For example, after five presses enter only shows a prompt.
     */
    private void updatePinColor() {
        // Both are null until setupPinMode binds them.
        if (enteredPin == null || enterLabel == null) {
            //not initialized yet, skip
            return;
        }
        if (enteredPin.length() < 6) {
            pinComplete = false;
            enterLabel.setTextColor(ContextCompat.getColor(context, R.color.colorWhiteSemiTransparent));
        } else {
            pinComplete = true;
            enterLabel.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
        }
    }

    private void dismissFakeLockDialog() {
        if (fakeLockDialog != null) {
            fakeLockDialog.dismiss();
        }
    }

    /**
     * Used by the lockout countdown: the keys are disabled while ticks remain and re-enabled 500
     * ms after the zero tick. setupPinMode must have bound every view first.
     */
    private void setPinButtonsEnabled(boolean enabled) {
        digit0View.setEnabled(enabled);
        digit1View.setEnabled(enabled);
        digit2View.setEnabled(enabled);
        digit3View.setEnabled(enabled);
        digit4View.setEnabled(enabled);
        digit5View.setEnabled(enabled);
        digit6View.setEnabled(enabled);
        digit7View.setEnabled(enabled);
        digit8View.setEnabled(enabled);
        digit9View.setEnabled(enabled);
        backspaceButton.setEnabled(enabled);
        enterButton.setEnabled(enabled);
    }

    /**
     * Sets at most one of the two flags. If the standard path prepares, the method returns even
     * below API 23, leaving both false, so the Samsung path is tried only when the standard one
     * fails to prepare.
     */
    private void checkFingerprintSupport() {
        FingerprintAuthenticator helper = FingerprintAuthenticator.getInstance(context);

        // Try standard fingerprint first
        if (helper.prepareFingerprint(false, false)) {
            fingerprintEnabled = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
            return;
        }

        // Fall back to the legacy Samsung fingerprint
        if (helper.prepareFingerprintForOlderSamsungDevices(false)) {
            legacyFingerprint = true;
            return;
        }

        // Neither available - keep both false
    }

    /**
     * Binds the grid and installs a countdown listener and a completion listener. A completed
     * pattern is converted to a string and must be at least four characters long; it is then
     * compared case-insensitively with saved_pattern. A match clears the lock flags, resets
     * attempts and starts the dismiss animation 200 ms later, while a mismatch shows the wrong
     * state, clears the grid after 200 ms and counts an attempt.
     */
    private void setupPatternMode() {
        prefs = context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);

        patternStatusText = findViewById(R.id.fingerprint_text_view);

        // Ticks are shown as seconds left: any positive tick blocks drawing and shows the
        // countdown with the matching unit, so 1 gives "second" and 5 gives "seconds".
        LockManager.setTickListener(new LockManager.TickListener() {
            @Override
            public void onTick(int tick) {
                if (tick > 0) {
                    patternLockView.setInputEnabled(false);
                    if (tick == 1) {
                        patternStatusText.setText(context.getString(R.string.retry_in) + " " + tick + " " + context.getString(R.string.second));
                    } else {
                        patternStatusText.setText(context.getString(R.string.retry_in) + " " + tick + " " + context.getString(R.string.seconds));
                    }
                } else {
                    // At zero the countdown text stays for 500 ms, then input is enabled again and
                    // the text is cleared.
                    patternStatusText.setText(context.getString(R.string.retry_in) + " " + tick + " " + context.getString(R.string.seconds));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            patternLockView.setInputEnabled(true);
                            patternStatusText.setText("");
                        }
                    }, 500);
                }

            }
        });

        // Looked up again even though setupModeButtons also binds it, so the listener attaches to
        // the grid in the current layout.
        patternLockView = findViewById(R.id.pattern_lock_view);
        patternLockView.addPatternLockListener(new PatternLockViewListener() {
            @Override
            public void onStarted() {
                Log.e(getClass().getName(), "Pattern drawing started");
            }

            @Override
            public void onProgress(List<PatternLockView.Dot> progressPattern) {
                Log.e(getClass().getName(), "Pattern progress");
            }

            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {
                String patternString = PatternLockUtils.patternToString(patternLockView, pattern);
                savedPattern = prefs.getString("saved_pattern", "");
                Log.e(getClass().getName(), "Pattern complete");

                if (patternString.length() >= 4) {
                    if (patternString.equalsIgnoreCase(savedPattern)) {
                        patternLockView.setViewMode(PatternLockView.PatternViewMode.CORRECT);
                        // The static flags are cleared right away, so the unlock takes effect
                        // although dismiss comes about 1.2 s later (200 ms delay, 700 ms
                        // animation, 300 ms pause).
                        PermissionHelper.lockEnabled = false;
                        PermissionHelper.notificationLockPending = false;
                        LockManager.resetAttempts();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                animatePatternDismiss();
                            }
                        }, 200);
                    } else {
                        patternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                patternLockView.clearPattern();
                            }
                        }, 200);
                        // The extra toast appears only when the count is exactly 3, not on later
                        // failures.
                        LockManager.increaseAttempts();
                        Toast.makeText(context, R.string.wrong_pattern, Toast.LENGTH_LONG).show();
                        if (LockManager.getAttempts() == 3) {
                            Toast.makeText(context, R.string.incorrect_pattern_insterted_3_times, Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    // Patterns that are too short show the error state and a hint but are not
                    // counted as an attempt.
                    patternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            String connectAtLeast = context.getString(R.string.please_connect_at_least) + " 4 " + context.getString(R.string.dots);
                            Toast.makeText(context, connectAtLeast, Toast.LENGTH_SHORT).show();

                            patternLockView.clearPattern();
                        }
                    }, 200);
                }
            }

            @Override
            public void onCleared() {
                Log.e(getClass().getName(), "Pattern has been cleared");
            }
        });
    }

    /**
     * Resets the entry to empty and binds the keypad, the countdown, enter and backspace. While
     * fewer than six digits are typed, each digit adds itself to enteredPin and a '*' to the
     * display, so both stay the same length and backspace can trim one character from each.
     */
    private void setupPinMode() {
        enteredPin = "";
        enterLabel = findViewById(R.id.alert_enter_image);
        enterButton = findViewById(R.id.alert_enter);
        backspaceButton = findViewById(R.id.alert_backspace);
        pinDisplay = findViewById(R.id.fingerprint_text_view);
        pinDisplay.setText("");
        digit0View = findViewById(R.id.alert_textview0);
        digit1View = findViewById(R.id.alert_textview1);
        digit2View = findViewById(R.id.alert_textview2);
        digit3View = findViewById(R.id.alert_textview3);
        digit4View = findViewById(R.id.alert_textview4);
        digit5View = findViewById(R.id.alert_textview5);
        digit6View = findViewById(R.id.alert_textview6);
        digit7View = findViewById(R.id.alert_textview7);
        digit8View = findViewById(R.id.alert_textview8);
        digit9View = findViewById(R.id.alert_textview9);

        // Now that enteredPin and enterLabel are set, this dims the label and clears pinComplete.
        updatePinColor();

        LockManager.setTickListener(new LockManager.TickListener() {
            @Override
            public void onTick(int tick) {
                // The countdown text is shrunk to 12 sp; the reset 500 ms after tick zero restores
                // 25 sp for the masked digits.
                pinDisplay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                if (tick > 0) {
                    setPinButtonsEnabled(false);
                    if (tick == 1) {
                        pinDisplay.setText(context.getString(R.string.retry_in) + " " + tick + " " + context.getString(R.string.second));
                    } else {
                        pinDisplay.setText(context.getString(R.string.retry_in) + " " + tick + " " + context.getString(R.string.seconds));
                    }
                } else {
                    pinDisplay.setText(context.getString(R.string.retry_in) + " " + tick + " " + context.getString(R.string.seconds));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setPinButtonsEnabled(true);
                            pinDisplay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                            pinDisplay.setText("");
                            // Clearing the PIN along with the display keeps the two the same
                            // length.
                            enteredPin = "";
                        }
                    }, 500);
                }

            }
        });

        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With fewer than six digits, only a prompt is shown and no attempt is counted.
                if (pinComplete) {
                    SharedPreferences prefs = context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
                    // "firstTimeIn" is returned when no PIN has been saved.
                    String storedPwd = prefs.getString("saved_pin", "firstTimeIn");
                    if (enteredPin.equalsIgnoreCase(storedPwd)) {
                        PermissionHelper.lockEnabled = false;
                        PermissionHelper.notificationLockPending = false;
                        LockManager.resetAttempts();
                        // Only this branch dismisses; the flash below runs on both branches, and
                        // here it plays while the pad fades out.
                        animatePinDismiss();
                    } else {
                        Toast.makeText(context, context.getString(R.string.wrong_pin), Toast.LENGTH_SHORT).show();
                        // Clearing both the PIN and the display after a wrong entry keeps them
                        // aligned for the next try.
                        enteredPin = "";
                        pinDisplay.setText("");
                        LockManager.increaseAttempts();
                        if (LockManager.getAttempts() == 3) {
                            Toast.makeText(context, R.string.incorrect_pin_insterted_3_times, Toast.LENGTH_LONG).show();
                        }
                        updatePinColor();
                    }
                    flashButton(enterButton);
                } else {
                    Toast.makeText(context, context.getString(R.string.please_input_pin), Toast.LENGTH_SHORT).show();
                }
            }
        });

        backspaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards the empty case, where substring and subSequence would be given an end
                // index of -1.
                if (enteredPin.length() > 0) {
                    enteredPin = enteredPin.substring(0, enteredPin.length() - 1);
                    pinDisplay.setText(pinDisplay.getText().subSequence(0, pinDisplay.getText().length() - 1));
                }
                updatePinColor();
                flashButton(backspaceButton);
            }
        });

        digit0View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because of the six-digit cap, a seventh press adds nothing and gives no flash.
                if (enteredPin.length() < 6) {
                    enteredPin += "0";
                    pinDisplay.append("*");
                    updatePinColor();
                    flashButton(digit0View);
                }
            }
        });

        digit1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enteredPin.length() < 6) {
                    enteredPin += "1";
                    pinDisplay.append("*");
                    updatePinColor();
                    flashButton(digit1View);
                }
            }
        });

        digit2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enteredPin.length() < 6) {
                    enteredPin += "2";
                    pinDisplay.append("*");
                    updatePinColor();
                    flashButton(digit2View);
                }
            }
        });

        digit3View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enteredPin.length() < 6) {
                    enteredPin += "3";
                    pinDisplay.append("*");
                    updatePinColor();
                    flashButton(digit3View);
                }
            }
        });

        digit4View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enteredPin.length() < 6) {
                    enteredPin += "4";
                    pinDisplay.append("*");
                    updatePinColor();
                    flashButton(digit4View);
                }
            }
        });

        digit5View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enteredPin.length() < 6) {
                    enteredPin += "5";
                    pinDisplay.append("*");
                    updatePinColor();
                    flashButton(digit5View);
                }
            }
        });

        digit6View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enteredPin.length() < 6) {
                    enteredPin += "6";
                    pinDisplay.append("*");
                    updatePinColor();
                    flashButton(digit6View);
                }
            }
        });

        digit7View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enteredPin.length() < 6) {
                    enteredPin += "7";
                    pinDisplay.append("*");
                    updatePinColor();
                    flashButton(digit7View);
                }
            }
        });

        digit8View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enteredPin.length() < 6) {
                    enteredPin += "8";
                    pinDisplay.append("*");
                    updatePinColor();
                    flashButton(digit8View);
                }
            }
        });

        digit9View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enteredPin.length() < 6) {
                    enteredPin += "9";
                    pinDisplay.append("*");
                    updatePinColor();
                    flashButton(digit9View);
                }
            }
        });
    }

    /**
     * Binds the shared views and makes the two mode buttons one-way switches: either one hides the
     * fingerprint image and both buttons, then fades in its own container and sets up its mode.
     * Neither handler stops fingerprint listening, so a recognised finger can still dismiss the
     * dialog while PIN or pattern is shown.
     */
    private void setupModeButtons() {
        fingerprintStatus = findViewById(R.id.fingerprint_text_view);
        fingerprintImage = findViewById(R.id.fingerprint_image);
        usePinButton = findViewById(R.id.use_pin);
        usePatternButton = findViewById(R.id.use_pattern);

        // Initialize containers
        fingerprintImageContainer = findViewById(R.id.fingerprint_image_container);
        pinButtonsContainer = findViewById(R.id.pin_buttons_container);
        patternContainer = findViewById(R.id.pattern_container);
        patternLockView = findViewById(R.id.pattern_lock_view);

        usePinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hide current mode with alpha out
                fingerprintImageContainer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.alpha_out));
                fingerprintImageContainer.setVisibility(View.GONE);
                usePinButton.setVisibility(View.GONE);
                usePatternButton.setVisibility(View.GONE);

                // Show PIN mode with alpha in
                pinButtonsContainer.setVisibility(View.VISIBLE);
                pinButtonsContainer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.alpha_in));

                // Setup PIN mode
                setupPinMode();
            }
        });

        usePatternButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hide current mode with alpha out
                fingerprintImageContainer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.alpha_out));
                fingerprintImageContainer.setVisibility(View.GONE);
                usePinButton.setVisibility(View.GONE);
                usePatternButton.setVisibility(View.GONE);

                // Show Pattern mode with alpha in
                patternContainer.setVisibility(View.VISIBLE);
                patternContainer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.alpha_in));

                // Setup Pattern mode
                setupPatternMode();
            }
        });

    }

    /**
     * Makes the window fill the screen with a transparent background, so only the layout's own
     * drawing shows. The current attributes are copied first, so only width and height change when
     * setAttributes applies them.
     */
    private void configureWindow() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = getWindow();

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(layoutParams);
    }

    /**
     * Starts listening through whichever path checkFingerprintSupport chose and sets the status
     * text. When neither path is available it only shows "Fingerprint not supported", leaving PIN
     * and pattern as the ways in.
     */
    private void startFingerprintAuth() {
        Log.e(TAG, "startAuth: called");
        FingerprintAuthenticator helper = FingerprintAuthenticator.getInstance(context);
        FingerprintAuthenticator.AuthCallback callback = new FingerprintAuthenticator.AuthCallback() {
            @Override
            public void onSuccess() {
                // Clears the same static flags as a PIN or pattern success, then dismisses at
                // once, without an animation.
                PermissionHelper.lockEnabled = false;
                PermissionHelper.notificationLockPending = false;
                dismiss();
            }

            @Override
            public void onFailure() {
                if (fingerprintImage != null) {
                    tintFingerprintError(fingerprintImage);
                }
                // restart legacy listening if needed
                if (legacyFingerprint) {
                    // The restart is posted and checks isShowing, so the loop ends once the dialog
                    // closes; the standard path is not restarted here.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (isShowing()) {
                                startFingerprintAuth();
                            }
                        }
                    });
                }
            }
        };

        if (fingerprintEnabled) {
            fingerprintStatus.setText("Use fingerprint to unlock");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                helper.authenticate(callback);
            } else {
                fingerprintStatus.setText("Fingerprint not supported");
            }
        } else if (legacyFingerprint) {
            fingerprintStatus.setText("Use fingerprint to unlock");
            helper.authenticateWithSpass(callback);
        } else {
            fingerprintStatus.setText("Fingerprint not supported");
        }
    }

    /**
     * Stops only the paths whose flag is set; both close listeners call it.
     */
    private void stopFingerprintAuth() {
        Log.e(TAG, "stopAuth: called");
        if (fingerprintEnabled) {
            FingerprintAuthenticator.getInstance(context).stopAuthentication();
        }
        if (legacyFingerprint) {
            FingerprintAuthenticator.getInstance(context).stopSpassAuth();
        }
    }

    public void setPackageName(String packageName) {
    }

    @Override
    public void onBackPressed() {
        // Prevent dismissing via back button
    }

    /**
     * Dialog's default handling can cancel on a touch outside the window; returning true skips it,
     * so outside touches never close the dialog.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Consume all touch events
        return true;
    }

    /**
     * Must be set before the dialog closes if the host is to be finished; both dismiss and cancel
     * finish it.
     */
    public void setHostActivity(Activity activity) {
        this.hostActivity = activity;
    }
}
