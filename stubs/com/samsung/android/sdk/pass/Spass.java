// Stand-in for the Samsung Pass SDK (a device's SDK, not rebuilt): the fingerprint feature is never
// there, so callers take their non-Samsung path.
package com.samsung.android.sdk.pass;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class Spass {
    public static final int DEVICE_FINGERPRINT = 0;

    /**
     * Returns on any device; the SDK throws SsdkUnsupportedException on non-Samsung ones.
     */
    public void initialize(Context context) throws SsdkUnsupportedException {
    }

    public boolean isFeatureEnabled(int type) {
        return false;
    }
}
