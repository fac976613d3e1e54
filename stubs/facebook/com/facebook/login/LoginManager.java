// Plain stand-in for the Facebook SDK's LoginManager (no Facebook service behind it): signs in
// the account named by system property facebook.user ("id:name") and, like the real flow, hands
// the result back through the asking activity's onActivityResult to the registered callback.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.SignedInAccounts;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.UUID;

public class LoginManager {
    private static final String TAG = "LoginManager";
    private static final int LOGIN_REQUEST_CODE = 0xface;
    private static LoginManager instance;

    private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;
    // The outcome of the login in flight: a LoginResult, a FacebookException, or null (cancel).
    private Object pendingOutcome;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
    }

    public void registerCallback(CallbackManager callbackManager,
            final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE,
                new CallbackManagerImpl.ResultHandler() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        Object outcome = pendingOutcome;
                        pendingOutcome = null;
                        if (resultCode == Activity.RESULT_OK && outcome instanceof LoginResult) {
                            callback.onSuccess((LoginResult) outcome);
                        } else if (outcome instanceof FacebookException) {
                            callback.onError((FacebookException) outcome);
                        } else {
                            callback.onCancel();
                        }
                    }
                });
    }

    public void logInWithReadPermissions(final Activity activity,
            final Collection<String> permissions) {
        Log.i(TAG, "Logging in with " + loginBehavior + " for " + permissions);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                int resultCode = Activity.RESULT_CANCELED;
                try {
                    String[] user = SignedInAccounts.user();
                    if (user == null) {
                        pendingOutcome = null;
                    } else {
                        // Every requested permission is reported as granted, and the token is made
                        // locally from the user id and the clock, where the SDK gets both from the
                        // Facebook login flow.
                        String token = UUID.nameUUIDFromBytes((user[0] + ":" + System.nanoTime())
                                .getBytes(StandardCharsets.UTF_8)).toString();
                        AccessToken accessToken = new AccessToken(token, user[0]);
                        AccessToken.setCurrentAccessToken(accessToken);
                        pendingOutcome =
                                new LoginResult(accessToken, new LinkedHashSet<>(permissions));
                        resultCode = Activity.RESULT_OK;
                    }
                } catch (IllegalArgumentException e) {
                    pendingOutcome =
                            new FacebookException("Bad facebook.user: " + e.getMessage(), e);
                }
                deliver(activity, resultCode);
            }
        });
    }

    private static void deliver(Activity activity, int resultCode) {
        try {
            // getMethod finds only public methods, so unless the activity overrides the protected
            // onActivityResult as public, the result is only logged and the callback never runs,
            // unlike the SDK, where the system delivers it.
            Method onActivityResult = activity.getClass().getMethod("onActivityResult",
                    int.class, int.class, Intent.class);
            onActivityResult.invoke(activity, LOGIN_REQUEST_CODE, resultCode, null);
        } catch (NoSuchMethodException | IllegalAccessException e) {
            Log.e(TAG, "Cannot hand the login result to " + activity, e);
        } catch (InvocationTargetException e) {
            // The activity's own code failed: let that surface as it would without reflection.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        }
    }
}
