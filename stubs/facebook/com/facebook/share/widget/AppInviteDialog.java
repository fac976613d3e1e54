// Plain stand-in for the Facebook SDK's AppInviteDialog (no Facebook service behind it): logs
// the invite it is given instead of showing a dialog.
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {
    private static final String TAG = "AppInviteDialog";

    private AppInviteDialog() {
    }

    public static boolean canShow() {
        return true;
    }

    public static void show(Activity activity, AppInviteContent content) {
        Log.i(TAG, "Invite from " + activity.getClass().getSimpleName()
                + ": applinkUrl=" + content.getApplinkUrl()
                + ", previewImageUrl=" + content.getPreviewImageUrl());
    }
}
