// Plain stand-in for the App42 SDK's SocialService (no App42 server behind it): answers a link of
// a user to a Facebook token; callbacks run on the calling thread.
package com.shephertz.app42.paas.sdk.android.social;

import com.shephertz.app42.paas.sdk.android.App42CallBack;

public class SocialService {
    public void linkUserFacebookAccount(String userName, String accessToken,
            App42CallBack callBack) {
        if (userName == null || userName.isEmpty()
                || accessToken == null || accessToken.isEmpty()) {
            callBack.onException(
                    new IllegalArgumentException("User and access token are required"));
            return;
        }
        callBack.onSuccess(new Social(userName, accessToken));
    }
}
