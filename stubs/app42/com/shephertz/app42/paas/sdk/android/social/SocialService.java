// Plain stand-in for the App42 SDK's SocialService (no App42 server behind it): links users to
// Facebook tokens in memory for the process; callbacks run on the calling thread.
package com.shephertz.app42.paas.sdk.android.social;

import com.shephertz.app42.paas.sdk.android.App42CallBack;

import java.util.HashMap;
import java.util.Map;

public class SocialService {
    private static final Map<String, String> FACEBOOK_TOKENS = new HashMap<>();

    public void linkUserFacebookAccount(String userName, String accessToken,
            App42CallBack callBack) {
        if (userName == null || userName.isEmpty()
                || accessToken == null || accessToken.isEmpty()) {
            callBack.onException(
                    new IllegalArgumentException("User and access token are required"));
            return;
        }
        synchronized (FACEBOOK_TOKENS) {
            FACEBOOK_TOKENS.put(userName, accessToken);
        }
        callBack.onSuccess(new Social(userName, accessToken));
    }
}
