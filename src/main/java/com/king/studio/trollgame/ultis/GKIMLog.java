package com.king.studio.trollgame.ultis;

import android.content.Context;
import android.util.Log;

/**
 * App logging under one tag. Priorities below Log.VERBOSE (e.g. 1) are logged as VERBOSE and
 * those above Log.ASSERT as ASSERT.
 */
public class GKIMLog {
    private static final String TAG = "GKIMLog";

    public static void l(int priority, String msg) {
        if (priority < Log.VERBOSE) {
            priority = Log.VERBOSE;
        } else if (priority > Log.ASSERT) {
            priority = Log.ASSERT;
        }
        Log.println(priority, TAG, String.valueOf(msg));
    }

    /**
     * Same as l; the context is accepted for the callers' lifecycle logging and not used.
     */
    public static void lf(Context context, int priority, String msg) {
        l(priority, msg);
    }
}
