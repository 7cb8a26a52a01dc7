/*
 * An activity that shows a statically held dialog again each time it resumes, attaching itself as
 * host when that dialog is a FingerprintDialog. The static isResumed flag tracks whether it is in
 * the foreground. setDialog must be called before onResume for a dialog to appear.
 */
package app.lock;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import app.lock.dialog.FingerprintDialog;

public class FingerprintLockActivity extends AppCompatActivity {
    private static final String TAG = FingerprintLockActivity.class.getSimpleName();
    /**
     * True between onResume and onPause, and shared by every instance because it is static.
     */
    public static boolean isResumed = false;

    /**
     * Static, so it outlives activity instances and is shown on each resume until replaced by
     * setDialog.
     */
    private static Dialog dialog;

    public static void setDialog(Dialog dialog) {
        FingerprintLockActivity.dialog = dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        Log.e(TAG, "onDestroy: called");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        isResumed = false;
        Log.e(TAG, "onPause: called");
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        if (dialog != null) {
            Log.e(TAG, "onResume: dialog not null, showing");
            if (dialog instanceof FingerprintDialog)
                ((FingerprintDialog)dialog).setHostActivity(this);
            dialog.show();
        }
        else
            Log.e(TAG, "onResume: dialog is null");
    }
}
