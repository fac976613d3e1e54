// Plain stand-in for the App42 game server SDK (no App42 server behind it): builds services
// that keep scores and gift requests in memory for the life of the process; a Facebook link is
// only answered.
package com.shephertz.app42.paas.sdk.android;

import android.content.Context;
import android.util.Log;

import com.shephertz.app42.paas.sdk.android.game.ScoreBoardService;
import com.shephertz.app42.paas.sdk.android.gift.GiftService;
import com.shephertz.app42.paas.sdk.android.social.SocialService;

public final class App42API {
    private App42API() {
    }

    public static void initialize(Context context, String apiKey, String secretKey) {
        Log.i("App42API", "Initialized with an in-memory store");
    }

    public static ScoreBoardService buildScoreBoardService() {
        return new ScoreBoardService();
    }

    public static GiftService buildGiftService() {
        return new GiftService();
    }

    public static SocialService buildSocialService() {
        return new SocialService();
    }
}
