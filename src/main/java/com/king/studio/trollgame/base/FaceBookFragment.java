/*
 * Abstract fragment base that starts a Facebook login asking for the public profile and friends
 * permissions. The result returns through the host activity's onActivityResult.
 */
package com.king.studio.trollgame.base;

import android.os.Bundle;

import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;

import java.util.Arrays;

public abstract class FaceBookFragment extends BaseFragment {

    public void login() {
        // NATIVE_ONLY limits login to the installed Facebook app.
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_ONLY);
        LoginManager.getInstance().logInWithReadPermissions(this.getActivity(), Arrays.asList("public_profile", "user_friends"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void fetchUserInfo() {
    }


}
