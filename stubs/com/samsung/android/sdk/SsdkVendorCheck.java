// Stand-in for the Samsung Pass SDK (a device's SDK, not rebuilt): the vendor check reads the
// device's manufacturer.
package com.samsung.android.sdk;

import android.os.Build;

public class SsdkVendorCheck {

    public static boolean isSamsungDevice() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
