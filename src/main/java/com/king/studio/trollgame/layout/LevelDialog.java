/*
 * Shows a dialog fragment for one level, whose number arrives as text in the TAG_PAGE argument and
 * is kept in txtPage. initViewfragment formats that number into the title and message. It shows
 * the answer button only when the level is below the player's current level, which is held in
 * ArirangApplication.mTxtLevel. Play and answer both dismiss the dialog and open
 * QuestDetailActivity with the level under KEY_ID_QUESTION; the answer path also adds a
 * KEY_DAP_AN_QUESTION extra. Invite opens the Facebook app-invite dialog when it can be shown, and
 * close only dismisses. Back key releases pop the child back stack or dismiss once per
 * config_longAnimTime window.
 */
package com.king.studio.trollgame.layout;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.king.studio.trollgame.ArirangApplication;
import com.king.studio.trollgame.QuestDetailActivity;
import com.king.studio.trollgame.R;
import com.king.studio.trollgame.base.BaseDialogFragment;
import com.king.studio.trollgame.ultis.GKIMLog;
import com.king.studio.trollgame.ultis.KeyApp;
import com.king.studio.trollgame.ultis.UIUtils;
import com.king.studio.trollgame.ultis.Views;

public class LevelDialog extends BaseDialogFragment {
    private static final String TAG = LevelDialog.class.getSimpleName();
    private FrameLayout mFrameRoot;
    private Button mButtonClose;
    private Button mButtonDapAn;
    private Button mButtonPlay;
    private TextView mTextTitle;
    private TextView mTextMessage;
    private Button mButtonInvite;
    /**
     * Level number as text, read from the arguments in onCreateView before initViewfragment uses
     * it.
     */
    private String txtPage;

    /**
     * page is the level number as text. initViewfragment parses it with Integer.parseInt, so it
     * must be a valid integer.
     */
    public static LevelDialog newInstance(String page) {
        LevelDialog fragment = new LevelDialog();
        Bundle args = new Bundle();
        // The page string is stored under TAG_PAGE, the same key that onCreateView reads back.
        args.putString(KeyApp.TAG_PAGE,page);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Activity attach frament
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Activity create frament
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        GKIMLog.lf(getActivity(), 1, TAG + "=>onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Life cycle create frament
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        GKIMLog.lf(getActivity(), 1, TAG + "=>onCreate");
        super.onCreate(savedInstanceState);
        // setStyle must run before onCreateDialog builds the dialog, which is why it is called in
        // onCreate.
        setStyle(BaseDialogFragment.STYLE_NO_TITLE, R.style.DialogNoFrame);
    }

    /**
     * Life cycle create frament
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        GKIMLog.lf(getActivity(), 1, TAG + "=>onCreateDialog");
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * Life cycle create frament
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        GKIMLog.lf(getActivity(), 1, TAG + "=>onCreateView");
        // getDialog() exists here because onCreateDialog runs first, and the title feature is
        // requested before the inflated view becomes the dialog content.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setWindowAnimations(R.style.DialogAnimationSwipeLeftRight);
        // txtPage must be set before initViewfragment, which formats and parses it; a missing key
        // falls back to "1".
        txtPage = getArguments().getString(KeyApp.TAG_PAGE,"1");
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

    // Code functional dialog
    private boolean mAnimationmenu = false;

    private DialogInterface.OnKeyListener mOnKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            boolean isConsume = false;
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
                onBackPress();
                isConsume = true;
            }
            return isConsume;
        }
    };

    public void onBackPress() {
        // A nested fragment on the child back stack is closed first; only an empty stack lets back
        // close the dialog itself.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStackImmediate();
        } else {
            if (!mAnimationmenu) {
                int animationDuration;
                Handler mHandler = new Handler();
                animationDuration = getResources().getInteger(
                        android.R.integer.config_longAnimTime);
                // The delayed task resets the guard on the handler's thread after the long
                // animation time.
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
    }

    public View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_play_dialog_game:
                    delayView(view);
                    dismiss();
                    Bundle bundle = new Bundle();
                    // The level is passed as the original string, without parsing, under
                    // KEY_ID_QUESTION.
                    bundle.putString(KeyApp.KEY_ID_QUESTION, txtPage);
                    Intent intent = new Intent(getActivity(), QuestDetailActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // Called straight after startActivity so the new screen slides in with these
                    // animations instead of the default transition.
                    getActivity().overridePendingTransition(R.anim.slide_right_to_leftcurrent, R.anim.slide_current_right_to_left);
                    break;
                case R.id.btn_dap_an_dialog_game:
                    delayView(view);
                    dismiss();
                    Bundle answerBundle = new Bundle();
                    answerBundle.putString(KeyApp.KEY_ID_QUESTION,txtPage);
                    // The key maps to itself, so the extra acts as a marker that sets this intent
                    // apart from the play intent, which carries only the level id.
                    answerBundle.putString(KeyApp.KEY_DAP_AN_QUESTION,KeyApp.KEY_DAP_AN_QUESTION);
                    Intent answerIntent = new Intent(getActivity(), QuestDetailActivity.class);
                    answerIntent.putExtras(answerBundle);
                    startActivity(answerIntent);
                    getActivity().overridePendingTransition(R.anim.slide_right_to_leftcurrent,R.anim.slide_current_right_to_left);
                    break;
                case R.id.btn_moibanbe_dialog_game:
                    delayView(view);
                    String appLinkUrl, previewImageUrl;
                    appLinkUrl = "https://fb.me/YOUR_APP_LINK_ID";
                    previewImageUrl = "https://www.mydomain.com/my_invite_image.jpg";

                     // If the invite dialog cannot be shown, the tap does nothing visible and this
                     // dialog stays open, because this case never calls dismiss.
                     if (AppInviteDialog.canShow()) {
                         AppInviteContent content = new AppInviteContent.Builder()
                                 .setApplinkUrl(appLinkUrl)
                                 .setPreviewImageUrl(previewImageUrl)
                                 .build();
                         AppInviteDialog.show(getActivity(), content);
                     }
                    break;

                case R.id.btn_close_dialog_game:
                    delayView(view);
                    // Close only dismisses the dialog and starts no activity.
                    dismiss();
                    break;

            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        GKIMLog.lf(getActivity(), 1, TAG + "=>onStart");
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // Applied on every start: the window fills the screen, back releases go to mOnKeyListener,
        // and setCancelable(false) stops the dialog from cancelling itself on back or outside
        // touches.
        getDialog().setOnKeyListener(mOnKeyListener);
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

    /**
     * Destroy fragment and request garbage collection
     */
    @Override
    public void onDestroy() {
        GKIMLog.lf(getActivity(), 1, TAG + "=>onDestroy");
        System.gc();
        // Both calls are only hints to the VM; a collection is not guaranteed.
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    private View initViewfragment(LayoutInflater inflater) {
        ViewGroup result = (ViewGroup) inflater.inflate(
                R.layout.dialog_game, null);
        mFrameRoot = Views.findViewById(result, R.id.layout_group_dialoggame);
        // Root width is 90 percent of the stored screen width; for example, 1080 gives 972.
        mFrameRoot.getLayoutParams().width = (int) (UIUtils.screenwidth * 0.9);
        mButtonClose = Views.findViewById(result, R.id.btn_close_dialog_game);
        mButtonClose.setOnClickListener(mOnClickListener);
        mButtonPlay = Views.findViewById(result, R.id.btn_play_dialog_game);
        mButtonPlay.setTypeface(ArirangApplication.customFontTitle);
        mButtonPlay.setOnClickListener(mOnClickListener);

        mTextTitle = Views.findViewById(result, R.id.text_title_dialog_game);
        mTextTitle.setTypeface(ArirangApplication.customFontNormal);
        // String.format puts txtPage into the resource's format pattern, and the message below is
        // filled the same way.
        mTextTitle.setText(String.format(getString(R.string.cap_do_s), txtPage));

        mTextMessage = Views.findViewById(result, R.id.text_message_dialog_game);
        mTextMessage.setTypeface(ArirangApplication.customFontNormal);
        mTextMessage.setText(String.format(getString(R.string.ban_muon_chinh_phuc_cau_hoi),txtPage));

        mButtonDapAn = Views.findViewById(result, R.id.btn_dap_an_dialog_game);
        mButtonDapAn.setTypeface(ArirangApplication.customFontTitle);
        mButtonDapAn.setOnClickListener(mOnClickListener);

        mButtonInvite = Views.findViewById(result, R.id.btn_moibanbe_dialog_game);
        mButtonInvite.setTypeface(ArirangApplication.customFontTitle);
        mButtonInvite.setOnClickListener(mOnClickListener);

        // The answer button is only shown for levels already passed
        int iLevel = Integer.parseInt(ArirangApplication.mTxtLevel);
        int iPageLevel= Integer.parseInt(txtPage);
        // With mTxtLevel "5", page "3" gives 3 < 5 and the button shows. Page "5" or "7" hides it
        // with GONE, which also removes the space it takes in the layout.
        if(iPageLevel < iLevel){
            mButtonDapAn.setVisibility(View.VISIBLE);
        }else {
            mButtonDapAn.setVisibility(View.GONE);
        }
        return result;
    }

}
