/*
 * Shows a full-screen reward dialog that cannot be cancelled and whose gift image shakes in a
 * loop. Tapping OK grants one extra life and closes the dialog. The life count is held in the
 * shared static ArirangApplication.intLive, written to preferences under KEY_PRE_LIVE_PLAYER, and
 * checkTimeLive is called after the write. The back key is routed through mOnKeyListener to
 * onBackPress, which closes the dialog at most once per config_longAnimTime window. onCreate
 * builds the views, and onStart applies the window size, the key listener and the cancel policy.
 */
package com.king.studio.trollgame.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.king.studio.trollgame.ArirangApplication;
import com.king.studio.trollgame.R;
import com.king.studio.trollgame.base.BaseDialog;
import com.king.studio.trollgame.ultis.GKIMLog;
import com.king.studio.trollgame.ultis.KeyApp;
import com.king.studio.trollgame.ultis.UIUtils;
import com.thunderrise.animations.ShakeAnimation;
import com.zookey.universalpreferences.UniversalPreferences;

public class GiftDialog extends BaseDialog {

    private static final String TAG = GiftDialog.class.getSimpleName();
    private FrameLayout mFrameRoot;
    private Button mButtonOK;
    private ImageView mImageView;
    /**
     * Guard that is true while a back-triggered dismiss is under way. It blocks repeat dismiss
     * calls until a delayed task clears it config_longAnimTime milliseconds later.
     */
    private boolean mAnimationmenu = false;
    public GiftDialog(@NonNull Context context) {
        super(context, R.style.DialogNoFrame);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        GKIMLog.lf(getContext(), 1, TAG + "=>onCreate");
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView below, because a window
        // rejects feature requests once its content is set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setWindowAnimations(R.style.DialogAnimationSwipeLeftRight);
        setContentView(R.layout.dialog_gift_heart);
        mFrameRoot = (FrameLayout) findViewById(R.id.layout_group_dialoggame);
        // Sizes the root frame to 80 percent of the stored screen width, truncated to int; for
        // example, a width of 1080 gives 864.
        mFrameRoot.getLayoutParams().width = (int) (UIUtils.screenwidth * 0.8);
        mImageView = (ImageView) findViewById(R.id.img_gift);
        mButtonOK = (Button) findViewById(R.id.btn_ok_dialog_no_connect);
        mButtonOK.setTypeface(ArirangApplication.customFontTitle);
        mButtonOK.setOnClickListener(mOnClickListener);
        // The shake loops with no end for as long as the image is shown.
        ShakeAnimation
                .create()
                .with(mImageView)
                .setDuration(2000)
                .setRepeatMode(ValueAnimator.RESTART)
                .setRepeatCount(ValueAnimator.INFINITE)
                .start();

    }
// Code functional dialog

    private DialogInterface.OnKeyListener mOnKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            boolean isConsume = false;
            // Only the release of the back key is handled, so a press and its release do not both
            // run onBackPress. Returning true keeps the dialog from also processing back itself.
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
                onBackPress();
                isConsume = true;
            }
            return isConsume;
        }
    };

    public void onBackPress() {
        if (!mAnimationmenu) {
            int animationDuration;
            // The Handler binds to the calling thread's looper. Key events arrive on the main
            // thread, so the reset of mAnimationmenu runs there as well.
            Handler mHandler = new Handler();
            animationDuration = getContext().getResources().getInteger(
                    android.R.integer.config_longAnimTime);
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mAnimationmenu = false;
                }
            }, animationDuration);
            mAnimationmenu = true;
            dismiss();
        }
    }

    public View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_ok_dialog_no_connect:
                    delayView(view);
                    // The increment comes before the write, so the saved value already includes
                    // the new life; for example, 2 becomes 3 and 3 is stored.
                    ArirangApplication.intLive++;
                    UniversalPreferences.getInstance().put(KeyApp.KEY_PRE_LIVE_PLAYER,ArirangApplication.intLive);
                    ArirangApplication.getInstance().checkTimeLive();
                    dismiss();
                    break;
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        GKIMLog.lf(getContext(), 1, TAG + "=>onStart");
        // Runs on every start, so each show stretches the window to the screen.
        // setCancelable(false) leaves back handling to mOnKeyListener alone.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        setOnKeyListener(mOnKeyListener);
        setCancelable(false);
    }

    @Override
    public void onStop() {
        GKIMLog.lf(getContext(), 1, TAG + "=>onStop");
        super.onStop();
    }
}
