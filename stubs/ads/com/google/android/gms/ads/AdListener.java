// Plain stand-in for Google Mobile Ads' AdListener (no ad service behind it): told about an
// ad's loading and closing.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
