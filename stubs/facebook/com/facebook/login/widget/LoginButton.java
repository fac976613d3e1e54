// Plain stand-in for the Facebook SDK's LoginButton (no Facebook service behind it): a button
// that logs in through LoginManager with its read permissions when clicked.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Button;

import com.facebook.login.LoginManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LoginButton extends Button {
    private List<String> readPermissions = Collections.emptyList();

    public LoginButton(Context context) {
        super(context);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setReadPermissions(List<String> permissions) {
        readPermissions = new ArrayList<>(permissions);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        Activity activity = findActivity();
        if (activity == null) {
            Log.e("LoginButton", "No activity to log in from: " + getContext());
        } else {
            // This logs in even when a token is already set, where the SDK button offers to log
            // out instead.
            LoginManager.getInstance().logInWithReadPermissions(activity, readPermissions);
        }
        return true;
    }

    private Activity findActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
