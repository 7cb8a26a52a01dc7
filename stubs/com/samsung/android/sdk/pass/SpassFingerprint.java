// Stand-in for the Samsung Pass SDK (a device's SDK, not rebuilt): no fingerprint hardware, so no
// finger is registered and an identify never starts.
package com.samsung.android.sdk.pass;

import android.content.Context;

public class SpassFingerprint {
    public static final int STATUS_AUTHENTIFICATION_SUCCESS = 0;

    public SpassFingerprint(Context context) {
    }

    public boolean hasRegisteredFinger() {
        return false;
    }

    public void registerFinger(Context context, RegisterListener listener) {
    }

    public void startIdentify(IdentifyListener listener) {
        throw new IllegalStateException("Fingerprint feature is not available");
    }

    public void cancelIdentify() {
        throw new IllegalStateException("No identify is running");
    }

    public interface IdentifyListener {
        void onFinished(int status);

        void onReady();

        void onStarted();

        void onCompleted();
    }

    public interface RegisterListener {
        void onFinished();
    }
}
