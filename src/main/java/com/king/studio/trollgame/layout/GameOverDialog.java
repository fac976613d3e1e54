/*
 * A full-screen, non-cancelable dialog shown after a loss. Its title is built from the page
 * argument, and it picks a random message and a random image. Building the view plays the lose
 * sound. Both buttons dismiss the dialog and then post a key string on the shared event bus: close
 * posts KEY_DISMISS_QUESTION and play posts KEY_RESET_QUESTION, and subscribers elsewhere decide
 * what follows. The back key is swallowed, so the buttons are the only way out.
 */
package com.king.studio.trollgame.layout;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.king.studio.trollgame.ArirangApplication;
import com.king.studio.trollgame.R;
import com.king.studio.trollgame.base.BaseDialogFragment;
import com.king.studio.trollgame.ultis.EventBusInstance;
import com.king.studio.trollgame.ultis.GKIMLog;
import com.king.studio.trollgame.ultis.KeyApp;
import com.king.studio.trollgame.ultis.SoundManager;
import com.king.studio.trollgame.ultis.UIUtils;
import com.king.studio.trollgame.ultis.Views;

import java.util.Random;

public class GameOverDialog extends BaseDialogFragment {

    /**
     * The page is stored as a string under KeyApp.TAG_PAGE and read back in onCreateView.
     */
    public static GameOverDialog newInstance(String page) {
        GameOverDialog fragment = new GameOverDialog();
        Bundle args = new Bundle();
        args.putString(KeyApp.TAG_PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }

    private static final String TAG = GameOverDialog.class.getSimpleName();
    private boolean mAnimationmenu = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        GKIMLog.lf(getActivity(), 1, TAG + "=>onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        GKIMLog.lf(getActivity(), 1, TAG + "=>onCreate");
        super.onCreate(savedInstanceState);
        // setStyle must run before DialogFragment creates its dialog, so it is called in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.DialogNoFrame);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        GKIMLog.lf(getActivity(), 1, TAG + "=>onCreateDialog");
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GKIMLog.lf(getActivity(), 1, TAG + "=>onCreateView");
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setWindowAnimations(R.style.DialogAnimationSwipeLeftRight);
        // A missing argument defaults to "1", so the title still gets a value to format.
        txtPage = getArguments().getString(KeyApp.TAG_PAGE, "1");
        return initViewfragment(inflater);
    }

    @Override
    public void onDestroyView() {
        GKIMLog.lf(getActivity(), 1, TAG + "=>onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        GKIMLog.lf(getActivity(), 1, TAG + "=>onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    /**
     * A child fragment is popped first if one is pending; otherwise the dialog dismisses at most
     * once per long-animation window, tracked by mAnimationmenu.
     */
    public void onBackPress() {
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStackImmediate();
        } else if (!mAnimationmenu) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    mAnimationmenu = false;
                }
            }, getResources().getInteger(android.R.integer.config_longAnimTime));
            mAnimationmenu = true;
            dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        GKIMLog.lf(getActivity(), 1, TAG + "=>onStart");
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().setOnKeyListener(mOnKeyListener);
        // Non-cancelable means the system will not close the dialog on back or on an outside
        // touch. Together with mOnKeyListener, this leaves the two buttons as the only exits.
        setCancelable(false);
    }

    @Override
    public void onStop() {
        GKIMLog.lf(getActivity(), 1, TAG + "=>onStop");
        super.onStop();
    }

    @Override
    public void onPause() {
        GKIMLog.lf(getActivity(), 1, TAG + "=>onPause");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        GKIMLog.lf(getActivity(), 1, TAG + "=>onDestroy");
        System.gc();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    // Chan phim back
    private DialogInterface.OnKeyListener mOnKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Returning true on ACTION_UP consumes the back key without any action. ACTION_DOWN
            // returns false, but because the dialog is non-cancelable, that has no effect either.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                return true;
            }
            return false;
        }
    };

    private FrameLayout mFrameRoot;
    private TextView mTextTitle;
    private TextView mTextMessage;
    private Button mButtonClose;
    private Button mButtonPlay;
    private ImageView mImageLose;
    private String txtPage;

    private View initViewfragment(LayoutInflater inflater) {
        ViewGroup result = (ViewGroup) inflater.inflate(R.layout.dialog_game_over, null);
        mFrameRoot = Views.findViewById(result, R.id.layout_group_dialoggame);
        // The card is narrowed to 90% of the screen width, truncated to an int. For example, a
        // screen width of 720 gives 648.
        mFrameRoot.getLayoutParams().width = (int) (UIUtils.screenwidth * 0.9);

        mButtonClose = Views.findViewById(result, R.id.btn_close_dialog_game);
        mButtonClose.setOnClickListener(mOnClickListener);

        mButtonPlay = Views.findViewById(result, R.id.btn_play_dialog_game);
        mButtonPlay.setTypeface(ArirangApplication.customFontTitle);
        mButtonPlay.setOnClickListener(mOnClickListener);

        mTextTitle = Views.findViewById(result, R.id.text_title_dialog_game);
        mTextTitle.setTypeface(ArirangApplication.customFontNormal);
        // txtPage is dropped into the format string R.string.cap_do_s. For example, page "3" fills
        // the placeholder with "3".
        mTextTitle.setText(String.format(getString(R.string.cap_do_s), txtPage));

        mTextMessage = Views.findViewById(result, R.id.text_message_dialog_game);
        mTextMessage.setTypeface(ArirangApplication.customFontNormal);

        mImageLose = Views.findViewById(result, R.id.image_lose);

        // A new Random is made each time the view is built, so every showing picks its message and
        // image afresh.
        Random rand = new Random();
        // Lấy ngẫu nhiên trong khoảng từ 0 -> 3.
        int n = rand.nextInt(4);

        GKIMLog.l(Log.INFO, "n: " + n);

        // n is one of 0 to 3. Value 0 falls to the final else and shows the same text as 1, so
        // R.string.ha_ha comes up for 2 of the 4 values (a 50% chance), and each of the other two
        // texts 25%.
        if (n == 1) {
            mTextMessage.setText(getString(R.string.ha_ha));
        } else if (n == 2) {
            mTextMessage.setText(getString(R.string.oh_my_god));
        } else if (n == 3) {
            mTextMessage.setText(getString(R.string.sai_roi_hay_co_gang));
        } else if (n == 4) {
            mTextMessage.setText(getString(R.string.ban_qua_thong_minh));
        } else {
            mTextMessage.setText(getString(R.string.ha_ha));
        }

        // Lấy ngẫu nhiên trong khoảng từ 1 -> 8.
        int nImg = rand.nextInt(8) + 1;
        // Each value from 1 to 8 maps to its own drawable, so each lose image has a 1-in-8 chance.
        if (nImg == 1) {
            mImageLose.setBackgroundResource(R.drawable.me_lose_1);
        } else if (nImg == 2) {
            mImageLose.setBackgroundResource(R.drawable.me_lose_2);
        } else if (nImg == 3) {
            mImageLose.setBackgroundResource(R.drawable.me_lose_3);
        } else if (nImg == 4) {
            mImageLose.setBackgroundResource(R.drawable.me_lose_4);
        } else if (nImg == 5) {
            mImageLose.setBackgroundResource(R.drawable.me_lose_5);
        } else if (nImg == 6) {
            mImageLose.setBackgroundResource(R.drawable.me_lose_6);
        } else if (nImg == 7) {
            mImageLose.setBackgroundResource(R.drawable.me_lose_7);
        } else if (nImg == 8) {
            mImageLose.setBackgroundResource(R.drawable.me_lose_8);
        } else {
            mImageLose.setBackgroundResource(R.drawable.me_lose_1);
        }

        // The sound plays while the view is being built, so it plays again whenever onCreateView
        // runs, for example when the fragment is recreated.
        ArirangApplication.getInstance().mSoundManager.playSound(SoundManager.SOUND_LOSE);

        return result;
    }

    public View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_close_dialog_game:
                    // The dialog is dismissed before the event is posted. Subscribers only receive
                    // the key string, which is how they tell closing apart from replaying.
                    delayView(v);
                    dismiss();
                    EventBusInstance.getBus().post(KeyApp.KEY_DISMISS_QUESTION);
                    break;

                case R.id.btn_play_dialog_game:
                    delayView(v);
                    dismiss();
                    // This is the only difference from the close button: here KEY_RESET_QUESTION
                    // is posted instead of KEY_DISMISS_QUESTION.
                    EventBusInstance.getBus().post(KeyApp.KEY_RESET_QUESTION);
                    break;

                default:
                    break;
            }
        }
    };
}
