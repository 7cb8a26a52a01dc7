// Stand-in for the Google Mobile Ads SDK, which no registry here serves: the one callback the app uses.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
