/*
 * Runs one fingerprint scan on API 23 and later and relays its outcome: success and failure go to
 * the caller's AuthCallback, while error and help messages appear as short toasts. authenticate
 * must come first, since it creates the CancellationSignal that cancel uses and stores the
 * listener the result callbacks call.
 */
package app.lock.access;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.lock.core.FingerprintAuthenticator;

@TargetApi(Build.VERSION_CODES.M) public class FingerprintCallback extends FingerprintManager.AuthenticationCallback {
    private Context context;
    private FingerprintAuthenticator.AuthCallback listener;
    private CancellationSignal cancelSignal;

    public FingerprintCallback(Context context) {
        this.context = context;
    }

    public void authenticate(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject,
        FingerprintAuthenticator.AuthCallback callback) {
        // A fresh signal is made on each call, so cancel stops only the most recent attempt.
        cancelSignal = new CancellationSignal();

        // Without USE_FINGERPRINT the method returns quietly: no scan starts and no callback ever
        // arrives.
        if (ContextCompat.checkSelfPermission(context,
            Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        listener = callback;
        manager.authenticate(cryptoObject, cancelSignal, 0, this, null);
    }

    public void cancel() {
        cancelSignal.cancel();
    }

    @Override public void onAuthenticationError(int errorCode, CharSequence errString) {
        Toast.makeText(context, errString, Toast.LENGTH_SHORT).show();
    }

    /**
     * Called for a readable but unrecognized finger; the scan keeps going, so this can fire
     * several times before a success.
     */
    @Override public void onAuthenticationFailed() {
        listener.onFailure();
    }

    @Override public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        Toast.makeText(context, helpString, Toast.LENGTH_SHORT).show();
    }

    @Override public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        listener.onSuccess();
    }
}
