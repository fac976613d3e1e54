package com.king.studio.trollgame.interfaceapp;

import com.facebook.login.LoginResult;

/**
 * Told by BaseActivity when a Facebook login succeeds; subclasses override onSuccess.
 */
public class EventFaceBookListener {

    public void onSuccess(LoginResult loginResult) {
    }
}
