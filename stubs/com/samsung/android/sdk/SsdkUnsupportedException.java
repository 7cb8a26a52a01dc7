// Stand-in for the Samsung Pass SDK (a device's SDK, not rebuilt).
package com.samsung.android.sdk;

public class SsdkUnsupportedException extends Exception {

    public SsdkUnsupportedException(String message) {
        super(message);
    }
}
