// Plain stand-in for Google Mobile Ads' RewardedVideoAd (no ad service behind it): every load
// succeeds, and showing a loaded ad plays it at once and rewards one life.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private static final String TAG = "RewardedVideoAd";

    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest adRequest) {
        Log.i(TAG, "Rewarded video requested for " + adUnitId);
        loaded = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRewardedVideoAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            Log.w(TAG, "show() called before an ad was loaded");
            return;
        }
        // Unlike the real SDK, which plays the video first, this stub fires opened, started,
        // rewarded and closed at once, always granting 1 "live", and its loads never fail.
        loaded = false;
        if (listener != null) {
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
            listener.onRewarded(new Reward("live", 1));
            listener.onRewardedVideoAdClosed();
        }
    }

    public void pause(Context context) {
        Log.i(TAG, "pause");
    }

    public void resume(Context context) {
        Log.i(TAG, "resume");
    }

    private static final class Reward implements RewardItem {
        private final String type;
        private final int amount;

        Reward(String type, int amount) {
            this.type = type;
            this.amount = amount;
        }

        @Override
        public String getType() {
            return type;
        }

        @Override
        public int getAmount() {
            return amount;
        }
    }
}
