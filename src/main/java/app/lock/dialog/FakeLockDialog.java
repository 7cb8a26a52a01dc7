/*
 * Builds a title-less dialog whose message says an app has stopped, naming the app given to
 * setPackageName, or this app by default. OK just dismisses. A swipe on the message calls confirm,
 * which runs the ConfirmListener and then dismisses, so the listener is the caller's only signal
 * that the fake lock was passed.
 */
package app.lock.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.lock.R;
import app.lock.core.SwipeListener;

/**
 * Fake crash message shown before the real lock. OK only closes it; a swipe on the message
 * confirms, which lets the caller show the real lock.
 */
public class FakeLockDialog extends Dialog {

    public interface ConfirmListener {
        void onConfirmed();
    }

    private final Context context;

    private TextView message;

    /**
     * Null until setConfirmListener is called.
     */
    private ConfirmListener confirmListener;

    public FakeLockDialog(final Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_fake_lock);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        message = findViewById(R.id.fake_lock_message);
        TextView ok = findViewById(R.id.fake_lock_ok);

        // Until a package is given, the message names this app.
        setPackageName(context.getPackageName());

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses without calling the listener, so OK never counts as a confirmation.
                dismiss();
            }
        });

        // A swipe in any direction on the message is the hidden way past the fake lock.
        message.setOnTouchListener(new SwipeListener(context) {
            @Override
            public void onSwipeLeft() {
                confirm();
            }

            @Override
            public void onSwipeRight() {
                confirm();
            }

            @Override
            public void onSwipeUp() {
                confirm();
            }

            @Override
            public void onSwipeDown() {
                confirm();
            }
        });
    }

    public void setPackageName(String packageName) {
        // Reformats the whole message on each call. An unknown package shows this app's name
        // instead of failing.
        message.setText(context.getString(R.string.fake_lock_stopped_message, loadAppLabel(packageName)));
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        // Can be set or replaced at any time before the swipe; null means a swipe just closes the
        // dialog.
        this.confirmListener = confirmListener;
    }

    /**
     * The listener runs before the dialog closes. Callers that set none just see it close.
     */
    private void confirm() {
        if (confirmListener != null) {
            confirmListener.onConfirmed();
        }
        dismiss();
    }

    /**
     * The app's label, or this app's name when the package is not found.
     */
    private CharSequence loadAppLabel(String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0));
        } catch (PackageManager.NameNotFoundException e) {
            return context.getString(R.string.app_name);
        }
    }
}
