// Plain stand-in for Google Mobile Ads' RewardItem (no ad service behind it): what a watched
// rewarded video pays out.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
