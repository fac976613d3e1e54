// Plain stand-in for the App42 SDK's Social (no App42 server behind it): a user and the Facebook
// token linked to it.
package com.shephertz.app42.paas.sdk.android.social;

public class Social {
    private String userName;
    private String facebookAccessToken;

    public Social() {
    }

    Social(String userName, String facebookAccessToken) {
        this.userName = userName;
        this.facebookAccessToken = facebookAccessToken;
    }

    public String getUserName() {
        return userName;
    }

    public String getFacebookAccessToken() {
        return facebookAccessToken;
    }
}
