/*
 * Static screen helpers: a screen size shared through static fields, a network check, builders for
 * confirm and message dialogs, one process-wide progress dialog, a log of the signing key hash,
 * and a short disable for tapped views. The progress dialog is kept in a static field, so showing
 * one always replaces the last, and hiding it clears the field.
 */
package com.king.studio.trollgame.ultis;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.king.studio.trollgame.R;

import java.security.MessageDigest;

public class UIUtils {

    /**
     * Portrait screen size in px, set once by BaseActivity (width is the shorter side).
     */
    public static int screenwidth;
    /**
     * The longer side of the portrait screen in px; it stays zero until something sets it.
     */
    public static int screenheight;

    /**
     * At most one progress dialog at a time; it is static so any screen can hide it, and it keeps
     * its Context until hidden.
     */
    private static ProgressDialog mProgressDialog;

    /**
     * Logs the key hash Facebook asks for (Base64 of the SHA of each signing certificate). Any
     * failure is only logged.
     */
    public static void getKeyhash(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // One hash per certificate, so an app signed with several keys logs several lines.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // NO_WRAP keeps the hash on one line so it can be copied as is.
                GKIMLog.l(Log.DEBUG, "KeyHash: " + Base64.encodeToString(md.digest(), Base64.NO_WRAP));
            }
        } catch (Exception e) {
            GKIMLog.l(Log.DEBUG, "KeyHash: " + e);
        }
    }

    public static boolean isConnectionAvailable(Context context) {
        // A missing service counts as offline, and so does an active network that exists but is
        // not yet connected.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Builds (does not show) a non-cancelable OK / cancel dialog; each button closes it and runs
     * its runnable if not null.
     */
    public static Dialog showConfirmDialog(Context context, String title, String okText, String cancelText,
                                           String message, final Runnable onOk, final Runnable onCancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        // Back and outside taps do nothing, so only the buttons close the dialog.
        builder.setCancelable(false);
        // AlertDialog dismisses itself after a button click, so the listener only runs the
        // callback.
        builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onOk != null) {
                    onOk.run();
                }
            }
        });
        builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onCancel != null) {
                    onCancel.run();
                }
            }
        });
        // Only created: the caller keeps the Dialog and decides when to show it.
        return builder.create();
    }

    /**
     * Builds (does not show) a non-cancelable message dialog with one OK button.
     */
    public static Dialog showMessageDialog(Context context, String title, String message, final Runnable onOk) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setCancelable(false);
        // The OK label comes from the app's string resources, while the confirm dialog takes its
        // button texts from the caller.
        builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onOk != null) {
                    onOk.run();
                }
            }
        });
        return builder.create();
    }

    /**
     * Shows the one shared progress dialog, closing any earlier one first.
     */
    public static void showProgressDialog(Context context) {
        // Dismisses and forgets any earlier dialog first, so two calls in a row leave only the
        // newer one on screen.
        hideProgressDialog();
        // If show throws, for example on a finishing activity, the error is only logged and the
        // field still holds the unshown dialog, which hideProgressDialog later clears.
        try {
            mProgressDialog = new ProgressDialog(context);
            // Outside taps do not close it, but back still cancels it.
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        } catch (Exception e) {
            GKIMLog.l(Log.WARN, "showProgressDialog: " + e);
        }
    }

    public static void hideProgressDialog() {
        if (mProgressDialog != null) {
            // dismiss can throw when the owning window is gone; the field is cleared in every
            // case, so a stale dialog is never reused.
            try {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            } catch (Exception e) {
                GKIMLog.l(Log.WARN, "hideProgressDialog: " + e);
            }
            mProgressDialog = null;
        }
    }

    /**
     * Disables the view and enables it again after config_longAnimTime, against double taps.
     */
    public static void delayView(final View view) {
        if (view == null) {
            return;
        }
        // Calling again while the view is disabled posts a second re-enable, so the view turns on
        // when the first timer fires.
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, view.getResources().getInteger(android.R.integer.config_longAnimTime));
    }
}
