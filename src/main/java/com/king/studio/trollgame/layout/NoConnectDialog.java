/*
 * Shows a frameless, full-screen dialog fragment that tells the player there is no connection,
 * with one OK button that closes it. onCreate picks the frameless style, onCreateView sets up the
 * window and inflates dialog_no_connect, and onStart stretches the window over the whole screen.
 * Each of these steps logs through GKIMLog.
 */
package com.king.studio.trollgame.layout;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;

import com.king.studio.trollgame.ArirangApplication;
import com.king.studio.trollgame.R;
import com.king.studio.trollgame.base.BaseDialogFragment;
import com.king.studio.trollgame.ultis.GKIMLog;
import com.king.studio.trollgame.ultis.UIUtils;
import com.king.studio.trollgame.ultis.Views;

/**
 * Tells the player there is no network connection. OK or Back closes it.
 */
public class NoConnectDialog extends BaseDialogFragment {
    private static final String TAG = NoConnectDialog.class.getSimpleName();

    /**
     * An empty argument bundle, so getArguments is not null.
     */
    public static NoConnectDialog newInstance() {
        NoConnectDialog dialog = new NoConnectDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        GKIMLog.lf(getActivity(), 1, TAG + "=>onCreate");
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, and that happens after onCreate.
        setStyle(STYLE_NO_TITLE, R.style.DialogNoFrame);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GKIMLog.lf(getActivity(), 1, TAG + "=>onCreateView");
        // requestFeature must come before content is set, and the dialog receives its content only
        // after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setWindowAnimations(R.style.DialogAnimationSwipeLeftRight);
        View result = inflater.inflate(R.layout.dialog_no_connect, null);
        FrameLayout frameRoot = Views.findViewById(result, R.id.layout_group_dialoggame);
        // The card is 90% of the portrait screen width, e.g. 1080 px gives (int) 972.0 = 972.
        frameRoot.getLayoutParams().width = (int) (UIUtils.screenwidth * 0.9);
        Button buttonOk = Views.findViewById(result, R.id.btn_ok_dialog_no_connect);
        buttonOk.setTypeface(ArirangApplication.customFontTitle);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disables OK briefly, so a second tap before the dismiss takes effect does
                // nothing.
                delayView(v);
                dismiss();
            }
        });
        return result;
    }

    @Override
    public void onStart() {
        super.onStart();
        GKIMLog.lf(getActivity(), 1, TAG + "=>onStart");
        // Done in onStart, once the dialog exists, so the transparent window covers the screen and
        // the card is laid out inside it.
        getDialog().getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }
}
