/*
 * Shows a full-screen, title-less dialog with a ten-digit keypad that collects a six-digit PIN,
 * shows each digit as an asterisk, and compares the PIN with the one stored in shared preferences.
 * The constructor and the show listener both inflate the layout, size the window and call
 * bindViews. bindViews wires every key, loads a blurred icon of the protected package, and
 * registers a LockManager countdown listener that disables the keypad while lockout seconds
 * remain. A correct PIN clears PermissionHelper's lock flags, resets the attempt count and plays a
 * grow-and-fade animation before dismissing; a wrong PIN clears the entry and counts an attempt.
 */
package app.lock.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.lock.PSApplication;
import app.lock.R;
import app.lock.core.ActionCallback;
import app.lock.core.LockManager;
import app.lock.core.PermissionHelper;
import app.lock.core.SimpleCallback;
import app.lock.core.UiUtils;

/**
 * PIN解锁Dialog.
 */
public class ProtectionPinDialog extends Dialog {

    /**
     * Marker interface with no methods; the constructor takes one as a parameter.
     */
    public interface DialogListener {
    }

    /**
     * Context from the constructor, used for colors, strings, resources and shared preferences.
     */
    private final Context context;

    /**
     * Package whose icon is blurred into the background; read by bindViews, which runs in the
     * constructor and again when the dialog is shown.
     */
    private String packageName;

    /**
     * Secondary dialog closed along with this one; dismissFakeLockDialog acts only when it is
     * non-null.
     */
    private FakeLockDialog fakeLockDialog;
    /**
     * Digits entered so far, at most six; kept in step with pinText, which shows one asterisk per
     * digit.
     */
    private String pin;


    /**
     * Set by updatePinState once pin reaches six digits; the enter button checks the PIN only when
     * this is true.
     */
    private boolean pinEnoughSymbols;

    /**
     * Clears both the digits and the masked display, then recomputes pinEnoughSymbols so the enter
     * label goes back to its dimmed color.
     */
    public void clearPin() {
        pin = "";
        pinText.setText("");
        updatePinState();
    }

    /**
     * Takes effect at the next bindViews call, which at the latest is when the dialog is shown.
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Keypad layout that dismissAnimated fades and enlarges.
     */
    private LinearLayout buttonsContainer;
    private ImageView iconFrame;
    /**
     * Recolored by updatePinState: semi-transparent white below six digits, solid white at six.
     */
    private TextView enterLabel;

    // view
    private LinearLayout enter;

    private LinearLayout backspace;

    /**
     * Shows the masked PIN, or the retry countdown while a lockout runs.
     */
    private TextView pinText;

    /**
     * Digit keys; each one appends its own digit, and setButtonsEnabled toggles all ten together.
     */
    private TextView textview0;

    private TextView textview1;

    private TextView textview2;

    private TextView textview3;

    private TextView textview4;

    private TextView textview5;

    private TextView textview6;

    private TextView textview7;

    private TextView textview8;

    private TextView textview9;

    /**
     * Run each time the dialog is shown, after the views have been bound again.
     */
    private SimpleCallback showListener;

    /**
     * Invoked from both the dismiss and the cancel listener.
     */
    private ActionCallback dismissListener;

    /**
     * 按钮反馈颜色
     */
    private void flashBackground(final View view) {
        // Posting through a Handler defers the flash to a later pass of the current thread's
        // message loop, after the click handler returns.
        new Handler().post(new Runnable() {
            @Override
            public void run() {

                // The cast requires the view's background to be a LayerDrawable; any other
                // drawable type throws here.
                LayerDrawable background = (LayerDrawable) view.getBackground();
                if (background != null) {
                    // Assigning ids by index makes findDrawableByLayerId(1) return the second
                    // layer, the one that gets tinted; this requires at least two layers.
                    background.setId(0, 0);
                    background.setId(1, 1);
                    final Drawable foreground = background.findDrawableByLayerId(1);

                    // The first animator tints from fully transparent to semi-transparent white
                    // over 100 ms, and the second reverses this, so one flash lasts about 200 ms.
                    ValueAnimator valueAnimator1 = new ValueAnimator();
                    valueAnimator1.setIntValues(ContextCompat.getColor(getContext(), R.color.colorTransparentFully), ContextCompat.getColor(getContext(), R.color.colorWhiteSemiTransparent));
                    // ArgbEvaluator blends the alpha, red, green and blue channels separately;
                    // plain int interpolation would pass through unrelated colors.
                    valueAnimator1.setEvaluator(new ArgbEvaluator());

                    final ValueAnimator valueAnimator2 = new ValueAnimator();
                    valueAnimator2.setIntValues(ContextCompat.getColor(getContext(), R.color.colorWhiteSemiTransparent), ContextCompat.getColor(getContext(), R.color.colorTransparentFully));
                    valueAnimator2.setEvaluator(new ArgbEvaluator());
                    valueAnimator2.setDuration(100);

                    valueAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animator) {
                            // SCREEN mode can only lighten, so the semi-transparent white
                            // brightens the layer without hiding it.
                            foreground.setColorFilter((Integer) animator.getAnimatedValue(), PorterDuff.Mode.SCREEN);
                        }
                    });

                    valueAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animator) {
                            foreground.setColorFilter((Integer) animator.getAnimatedValue(), PorterDuff.Mode.SCREEN);
                        }
                    });
                    valueAnimator1.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Chaining from the end callback makes the fade-out start only after
                            // the fade-in has finished.
                            valueAnimator2.start();
                        }
                    });

                    valueAnimator1.setDuration(100);
                    valueAnimator1.start();
                }
            }
        });
    }

    public ProtectionPinDialog(final Context context, DialogListener listener, String packageName) {
        super(context);
        this.context = context;
        // requestWindowFeature must come before setContentView, because Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_active_protection);
        // pin must be set before bindViews, since bindViews calls updatePinState, which reads
        // pin.length().
        pin = "";
        configureWindow();
        bindViews();
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Each show inflates the layout again and rebinds, so the key listeners and the
                // tick listener point at the fresh views; pin itself is not cleared here.
                setContentView(R.layout.dialog_active_protection);
                configureWindow();
                bindViews();
                if (showListener != null) {
                    showListener.execute();
                }

                // Runs after bindViews has registered the tick listener for the new views.
                LockManager.loadSavedState();

            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Attempt state is saved before the fake lock dialog is closed and the caller is
                // notified.
                LockManager.saveState();
                dismissFakeLockDialog();
                if (dismissListener != null) {
                    dismissListener.invoke();
                }
            }
        });

        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling runs the same three steps as dismissing.
                LockManager.saveState();
                dismissFakeLockDialog();
                if (dismissListener != null) {
                    dismissListener.invoke();
                }
            }
        });
    }

    /**
     * 关闭按钮动画
     */
    private void dismissAnimated() {
        // Over 500 ms the keypad fades to alpha 0 while its width and height each grow linearly by
        // 1000 px; for example, a 600×800 container ends at 1600×1800. dismiss is posted 500 ms
        // after the set ends, so the dialog closes about one second after a correct PIN.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(buttonsContainer, "alpha", buttonsContainer.getAlpha(), 0.0f);
        alphaAnimator.setInterpolator(new LinearInterpolator());
        ValueAnimator widthAnimator = ValueAnimator.ofInt(buttonsContainer.getWidth(), buttonsContainer.getWidth() + 1000);
        widthAnimator.setInterpolator(new LinearInterpolator());
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The cast assumes the container's parent is a LinearLayout; calling
                // setLayoutParams on every frame makes the new size lay out.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) buttonsContainer.getLayoutParams();
                params.width = (int) animation.getAnimatedValue();
                buttonsContainer.setLayoutParams(params);
            }
        });

        ValueAnimator heightAnimator = ValueAnimator.ofInt(buttonsContainer.getHeight(), buttonsContainer.getHeight() + 1000);
        heightAnimator.setInterpolator(new LinearInterpolator());
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) buttonsContainer.getLayoutParams();
                params.height = (int) animation.getAnimatedValue();
                buttonsContainer.setLayoutParams(params);
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(alphaAnimator, widthAnimator, heightAnimator);
        animatorSet.setDuration(500);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 500);

            }
        });
        animatorSet.start();
    }

    private void updatePinState() {
        // The six-digit threshold matches the cap that the digit keys enforce.
        if (pin.length() < 6) {
            pinEnoughSymbols = false;
            enterLabel.setTextColor(ContextCompat.getColor(context, R.color.colorWhiteSemiTransparent));
        } else {
            pinEnoughSymbols = true;
            enterLabel.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));

        }
    }

    private void dismissFakeLockDialog() {
        if (fakeLockDialog != null) {
            fakeLockDialog.dismiss();
        }
    }


    /**
     * 设置按钮是否可用,配置倒计时用
     */
    private void setButtonsEnabled(boolean enable) {
        // Called by the tick listener to lock the keypad during a countdown and unlock it
        // afterwards.
        textview0.setEnabled(enable);
        textview1.setEnabled(enable);
        textview2.setEnabled(enable);
        textview3.setEnabled(enable);
        textview4.setEnabled(enable);
        textview5.setEnabled(enable);
        textview6.setEnabled(enable);
        textview7.setEnabled(enable);
        textview8.setEnabled(enable);
        textview9.setEnabled(enable);
        backspace.setEnabled(enable);
        enter.setEnabled(enable);
    }

    /**
     * 加载应用图标
     */
    private Drawable loadAppIcon(String packageName) {
        // If the package is not found, the app's own launcher icon is used instead.
        Drawable appIcon;
        try {
            PackageManager pm = PSApplication.getContext().getPackageManager();
            appIcon = pm.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            appIcon = ContextCompat.getDrawable(context, R.mipmap.ic_launcher);
        }
        return appIcon;
    }

    private void bindViews() {

        // Called from both the constructor and onShow, so every field here is replaced with views
        // from the latest inflated layout.
        buttonsContainer = findViewById(R.id.buttons_container);

        iconFrame = findViewById(R.id.icon_frame_pin);

        enterLabel = findViewById(R.id.alert_enter_image);

        enter = findViewById(R.id.alert_enter);
        backspace = findViewById(R.id.alert_backspace);
        pinText = findViewById(R.id.pin_text_view);
        textview0 = findViewById(R.id.alert_textview0);
        textview1 = findViewById(R.id.alert_textview1);
        textview2 = findViewById(R.id.alert_textview2);
        textview3 = findViewById(R.id.alert_textview3);
        textview4 = findViewById(R.id.alert_textview4);
        textview5 = findViewById(R.id.alert_textview5);
        textview6 = findViewById(R.id.alert_textview6);
        textview7 = findViewById(R.id.alert_textview7);
        textview8 = findViewById(R.id.alert_textview8);
        textview9 = findViewById(R.id.alert_textview9);


        // Colors the enter label for the current pin; enterLabel must already be bound.
        updatePinState();

        // Converts the package icon to a bitmap and blurs it with UiUtils.fastBlur; alpha 150 out
        // of 255 leaves it about 59% opaque.
        Bitmap appIconBitmap = UiUtils.drawableToBitmap(loadAppIcon(packageName));
        Bitmap blurBitmap = UiUtils.fastBlur(appIconBitmap, 1.0f, 10);
        Drawable blurDrawable = new BitmapDrawable(context.getResources(), blurBitmap);
        blurDrawable.setAlpha(150);
        iconFrame.setImageDrawable(blurDrawable);


        // Each tick sets pinText to 12sp. A positive count disables the keys and shows the
        // singular unit at exactly 1 and the plural otherwise. Zero or less shows the count, then
        // 500 ms later re-enables the keys, restores 25sp and clears both the display and pin. For
        // example, ticks 2, 1, 0 show "2 seconds", "1 second", "0 seconds", and then the keypad
        // returns.
        LockManager.setTickListener(new LockManager.TickListener() {
            @Override
            public void onTick(int secondsRemaining) {
                pinText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                if (secondsRemaining > 0) {
                    setButtonsEnabled(false);
                    if (secondsRemaining == 1) {
                        pinText.setText(context.getString(R.string.retry_in) + " " + secondsRemaining + " " + context.getString(R.string.second));
                    } else {
                        pinText.setText(context.getString(R.string.retry_in)+" "+secondsRemaining+" "+context.getString(R.string.seconds));
                    }
                } else {
                    pinText.setText(context.getString(R.string.retry_in) + " " + secondsRemaining + " " + context.getString(R.string.seconds));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setButtonsEnabled(true);
                            pinText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                            pinText.setText("");
                            pin = "";
                        }
                    }, 500);

                }
            }
        });

        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The PIN is compared only when six digits are present; otherwise a prompt toast
                // is shown.
                if (pinEnoughSymbols) {
                    // The stored PIN is read from the "state_shared_preferences" file under
                    // "saved_pin"; if the key is missing, the fixed fallback string is compared
                    // instead.
                    SharedPreferences sharedPreferences = context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
                    String savedPIN = sharedPreferences.getString("saved_pin", "firstTimeIn");
                    if (pin.equalsIgnoreCase(savedPIN)) {
                        // On a match, both lock flags and the attempt counter are cleared before
                        // the animated close.
                        PermissionHelper.lockEnabled = false;
                        PermissionHelper.notificationLockPending = false;
                        LockManager.resetAttempts();
                        dismissAnimated();
                    } else {
                        Toast.makeText(context, context.getString(R.string.wrong_pin), Toast.LENGTH_SHORT).show();
                        pin = "";
                        pinText.setText("");
                        // The counter is increased before it is read, so the third consecutive
                        // wrong PIN shows the long toast; with == 3, later failures do not show
                        // it.
                        LockManager.increaseAttempts();
                        if (LockManager.getAttempts() == 3) {
                            Toast.makeText(context, R.string.incorrect_pin_insterted_3_times, Toast.LENGTH_LONG).show();
                        }
                        // Needed because pin is now empty, which returns the enter label to its
                        // dimmed color.
                        updatePinState();
                    }
                    // The enter button flashes after every check, right or wrong, but not when
                    // fewer than six digits were entered.
                    flashBackground(enter);
                } else {
                    Toast.makeText(context, context.getString(R.string.please_input_pin), Toast.LENGTH_SHORT).show();
                }
            }
        });

        backspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the last digit and the last display character together; with an empty
                // pin nothing is removed, but the label is refreshed and the button still flashes.
                StringBuilder sb = new StringBuilder(pin);
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                    pin = sb.toString();
                    pinText.setText(pinText.getText().subSequence(0, pinText.getText().length() - 1));
                }
                updatePinState();
                flashBackground(backspace);
            }
        });

        textview0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Presses beyond six digits are ignored entirely, with no flash.
                if (pin.length() < 6) {
                    pin += "0";
                    pinText.append("*");
                    updatePinState();
                    flashBackground(textview0);
                }
            }
        });

        textview1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pin.length() < 6) {
                    pin += "1";
                    pinText.append("*");
                    updatePinState();
                    flashBackground(textview1);
                }
            }
        });

        textview2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pin.length() < 6) {
                    pin += "2";
                    pinText.append("*");
                    updatePinState();
                    flashBackground(textview2);
                }
            }
        });

        textview3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pin.length() < 6) {
                    pin += "3";
                    pinText.append("*");
                    updatePinState();
                    flashBackground(textview3);
                }
            }
        });

        textview4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pin.length() < 6) {
                    pin += "4";
                    pinText.append("*");
                    updatePinState();
                    flashBackground(textview4);
                }
            }
        });

        textview5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pin.length() < 6) {
                    pin += "5";
                    pinText.append("*");
                    updatePinState();
                    flashBackground(textview5);
                }
            }
        });

        textview6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pin.length() < 6) {
                    pin += "6";
                    pinText.append("*");
                    updatePinState();
                    flashBackground(textview6);
                }
            }
        });

        textview7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pin.length() < 6) {
                    pin += "7";
                    pinText.append("*");
                    updatePinState();
                    flashBackground(textview7);
                }
            }
        });

        textview8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pin.length() < 6) {
                    pin += "8";
                    pinText.append("*");
                    updatePinState();
                    flashBackground(textview8);
                }
            }
        });

        textview9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pin.length() < 6) {
                    pin += "9";
                    pinText.append("*");
                    updatePinState();
                    flashBackground(textview9);
                }
            }
        });
    }

    private void configureWindow() {

        // copyFrom keeps the window's existing attributes and overrides only the size, which is
        // MATCH_PARENT in both directions.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        // A transparent window background leaves only the layout's own drawing visible across the
        // full-screen window.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(params);
    }

    /**
     * Left empty, so the back key neither cancels nor dismisses the dialog.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Returning true consumes every touch that no view handled, which bypasses Dialog's default
     * cancel-on-touch-outside handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
