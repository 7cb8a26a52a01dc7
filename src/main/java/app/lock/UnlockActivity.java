/*
 * Shows an unlock prompt as a dialog and closes itself when that prompt is dismissed. A stored
 * preference picks the kind of prompt. When fake lock mode is on, a fake-lock dialog shows first
 * and the real prompt appears after it is dismissed. Lock state is saved on pause and reloaded on
 * resume, except on the resume right after creation.
 */
package app.lock;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import app.lock.core.LockManager;
import app.lock.dialog.FakeLockDialog;
import app.lock.dialog.FingerprintDialog;
import app.lock.dialog.PatternDialog;
import app.lock.dialog.ProtectionPinDialog;
import app.lock.realtime.AppInstalledService;

public class UnlockActivity extends AppCompatActivity {
    private String TAG = UnlockActivity.class.getSimpleName();
    /**
     * Static so the fake-lock dismiss listener can reach and show the real prompt.
     */
    private static Dialog currentDialog;
    private boolean skipResumeLock = false;

    private Dialog createUnlockDialog() {
        SharedPreferences sharedPreferences = PSApplication.getContext().getSharedPreferences("state_shared_preferences",
                Context.MODE_PRIVATE);
        // 0 selects PIN, 1 pattern and any other value fingerprint; an unset key counts as 0.
        int currentType = sharedPreferences.getInt("selected_unlock_type", 0);

        if (currentType == 0) {
            currentDialog = new ProtectionPinDialog(this, null, "");
        } else if (currentType == 1) {
            currentDialog = new PatternDialog(this);
        } else {
            currentDialog = new FingerprintDialog(this);
        }

        // Dismissing the real prompt, however it happens, closes the activity.
        currentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.e(TAG, "onDismiss: unlock dialog dismiss called");
                finish();
            }
        });

        //if fake lock mode
        if (AppInstalledService.isFakeLockEnabled()) {
            final FakeLockDialog fakeLockDialog = new FakeLockDialog(this);
            fakeLockDialog.setPackageName(this.getPackageName());
            // Only the real prompt finishes the activity; dismissing this one shows the real
            // prompt instead.
            fakeLockDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    //show current dialog after fake lock is skipped
                    currentDialog.show();
                }
            });
            return fakeLockDialog;
        }

        return currentDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Dialog dialog = createUnlockDialog();
        dialog.show();
        // Makes the first onResume after creation skip reloading.
        skipResumeLock = true;
    }

    @Override
    protected void onPause() {
        // Saved on every pause, including the one before finish.
        LockManager.saveState();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!skipResumeLock) {
            LockManager.loadSavedState();
        }
        // Reset so each later resume reloads the saved state.
        skipResumeLock = false;
    }
}
