/*
 * Shows a full-screen pattern prompt that cannot be closed, over a blurred copy of the locked
 * app's icon. Each show reinflates the layout, registers a tick listener that disables input
 * during a countdown, and loads LockManager's saved state; dismiss or cancel saves that state
 * back. A completed pattern is compared with saved_pattern in the shared state file. A match
 * clears PermissionHelper's lock flags, resets attempts and dismisses; a mismatch counts an
 * attempt and adds a warning at the third.
 */
package app.lock.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.lock.PSApplication;
import app.lock.R;
import app.lock.core.LockManager;
import app.lock.core.PermissionHelper;
import app.lock.core.UiUtils;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;

import java.util.List;

/**
 * Pattern unlock dialog, with the same attempt and countdown rules as the PIN dialog.
 */
public class PatternDialog extends Dialog {

    /**
     * Supplies resources, strings and preferences. The package manager in loadAppIcon comes from
     * PSApplication's context instead.
     */
    private final Context context;

    /**
     * Chooses which app's icon is blurred behind the pattern.
     */
    private String packageName;

    private ImageView iconFrame;

    private TextView patternText;

    private PatternLockView patternLockView;

    /**
     * Set it before show(), since the blurred icon is built from this field when the views are
     * rebound on show.
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public PatternDialog(final Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated here too, so the dialog has content before its first show; onShow replaces it.
        setContentView(R.layout.dialog_pattern);
        configureWindow();
        // On show the layout is inflated again and the views rebound, so the icon, the input state
        // and the LockManager tick listener start fresh each time.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                setContentView(R.layout.dialog_pattern);
                configureWindow();
                bindViews();

                // Runs after bindViews, so the fresh tick listener is already set when the saved
                // state is loaded.
                LockManager.loadSavedState();
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Persists LockManager's state so the next show's loadSavedState picks it up.
                LockManager.saveState();
            }
        });

        // The service replaces the dismiss listener with its own, which cancels the dialog, so the
        // state is saved on cancel too.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LockManager.saveState();
            }
        });
    }

    /**
     * The app's icon, or this app's launcher icon when the package is not found.
     */
    private Drawable loadAppIcon(String packageName) {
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
        iconFrame = findViewById(R.id.icon_frame_pattern);
        patternText = findViewById(R.id.pattern_text_view);
        patternLockView = findViewById(R.id.pattern_lock_view);

        // The target app's icon is blurred and drawn at alpha 150 of 255 behind the pattern.
        Bitmap appIconBitmap = UiUtils.drawableToBitmap(loadAppIcon(packageName));
        // Scale 1.0 keeps the icon's size, and radius 10 averages 21 pixels along each row and
        // column.
        Bitmap blurBitmap = UiUtils.fastBlur(appIconBitmap, 1.0f, 10);
        Drawable blurDrawable = new BitmapDrawable(context.getResources(), blurBitmap);
        blurDrawable.setAlpha(150);
        iconFrame.setImageDrawable(blurDrawable);

        LockManager.setTickListener(new LockManager.TickListener() {
            @Override
            public void onTick(int secondsRemaining) {
                // Input is off while the countdown runs and comes back 500 ms after it reaches 0.
                patternText.setText(context.getString(R.string.retry_in) + " " + secondsRemaining + " "
                        + context.getString(secondsRemaining == 1 ? R.string.second : R.string.seconds));
                // For example, ticks 3, 2 and 1 each disable input and show the retry text,
                // singular for 1. Tick 0 still shows the text; after 500 ms input returns and the
                // text is cleared.
                if (secondsRemaining > 0) {
                    patternLockView.setInputEnabled(false);
                } else {
                    // new Handler() binds to the looper of the thread that runs onTick.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            patternLockView.setInputEnabled(true);
                            patternText.setText("");
                        }
                    }, 500);
                }
            }
        });

        patternLockView.addPatternLockListener(new PatternLockViewListener() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onProgress(List<PatternLockView.Dot> progressPattern) {

            }

            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {
                String patternString = PatternLockUtils.patternToString(patternLockView, pattern);
                // Read on every completion, so a pattern saved elsewhere in the process takes
                // effect at once.
                SharedPreferences sharedPreferences = context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);

                // Patterns shorter than 4 characters get a toast and are cleared, without counting
                // as an attempt.
                if (patternString.length() >= 4) {
                    if (patternString.equalsIgnoreCase(sharedPreferences.getString("saved_pattern", ""))) {
                        patternLockView.setViewMode(PatternLockView.PatternViewMode.CORRECT);
                        PermissionHelper.lockEnabled = false;
                        PermissionHelper.notificationLockPending = false;
                        // resetAttempts runs before dismiss, so the listener that saves state on
                        // dismiss or cancel stores the cleared count.
                        LockManager.resetAttempts();
                        dismiss();
                    } else {
                        patternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                        clearPatternDelayed();
                        LockManager.increaseAttempts();
                        Toast.makeText(context, R.string.wrong_pattern, Toast.LENGTH_LONG).show();
                        // The count is read after increaseAttempts, so this warning appears only
                        // when this wrong pattern makes it exactly 3, not on the fourth try or
                        // later.
                        if (LockManager.getAttempts() == 3) {
                            Toast.makeText(context, R.string.incorrect_pattern_insterted_3_times, Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    patternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                    String connectAtLeast = context.getString(R.string.please_connect_at_least) + " 4 " + context.getString(R.string.dots);
                    Toast.makeText(context, connectAtLeast, Toast.LENGTH_SHORT).show();
                    clearPatternDelayed();
                }
            }

            @Override
            public void onCleared() {

            }
        });
    }

    private void clearPatternDelayed() {
        // The wrong pattern stays visible for 200 ms before it is cleared.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                patternLockView.clearPattern();
            }
        }, 200);
    }

    private void configureWindow() {
        // Copies the current attributes so only width and height change. The transparent
        // background removes the default dialog frame, letting the layout cover the screen.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(params);
    }

    /**
     * Back does nothing, so the dialog cannot be left with the back key.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch, so touches outside the content never cancel the dialog.
        return true;
    }
}
