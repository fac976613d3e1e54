/*
 * Full-screen, non-cancelable dialog that shows the player's life count and either a notice that
 * lives are full or a remaining-time message. It offers close, play and answer buttons, plus a
 * friends button that is created hidden. newInstance turns the level string into arguments and,
 * for a level below the current one, adds a flag that reveals the answer button. onCreateView
 * reads those arguments before initViewfragment builds the views. onStart then sizes the window
 * and routes the back key to onBackPress. Life updates arrive as bus events carrying
 * KEY_EVENT_BUS_CHECK_LIVE. Closing by back key or the close button runs the optional callback set
 * through setmRunnable; the play button only dismisses.
 */
package com.king.studio.trollgame.layout;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.king.studio.trollgame.ArirangApplication;
import com.king.studio.trollgame.QuestDetailActivity;
import com.king.studio.trollgame.R;
import com.king.studio.trollgame.base.BaseDialogFragment;
import com.king.studio.trollgame.object.EventBusObj;
import com.king.studio.trollgame.ultis.GKIMLog;
import com.king.studio.trollgame.ultis.KeyApp;
import com.king.studio.trollgame.ultis.UIUtils;
import com.king.studio.trollgame.ultis.Views;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;

public class LiveGameDialog extends BaseDialogFragment {
    private final static String TAG = LiveGameDialog.class.getSimpleName();
    private FrameLayout mFrameRoot;
    private Button mButtonClose, mButtonPlay, mButtonHoiBanBe, mButtonDapan;
    private TextView mTextTitle, mTextMessage, mTextCountLive, mTextCountTime;
    /**
     * Optional callback run after dismissal by the close button or the back key, but not by play
     * or answer.
     */
    private Runnable mRunnable;
    private String txtPage;
    /**
     * True for config_longAnimTime milliseconds after a back-key dismissal, so repeated back
     * presses in that window do nothing.
     */
    private boolean mAnimationmenu = false;
    /**
     * Stays empty unless newInstance put the answer flag in the arguments; initViewfragment shows
     * the answer button only when it equals KEY_DAP_AN_DIALOG.
     */
    private String txtKeyDapAn = "";

    public void setmRunnable(Runnable mRunnable) {
        this.mRunnable = mRunnable;
    }

    /**
     * With no arguments, onCreateView falls back to level "1" and the answer button stays hidden.
     */
    public static LiveGameDialog newInstance() {
        LiveGameDialog fragment = new LiveGameDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public static LiveGameDialog newInstance(String page) {
        LiveGameDialog fragment = new LiveGameDialog();
        Bundle args = new Bundle();
        args.putString(KeyApp.TAG_PAGE, page);
        int iLevel = Integer.parseInt(ArirangApplication.mTxtLevel);
        int iPageLevel = Integer.parseInt(page);
        // Example: with mTxtLevel "7", page "3" gets the answer flag, while page "7" (the current
        // level) does not; both strings must parse as integers.
        if (iPageLevel < iLevel) {
            args.putString(KeyApp.KEY_DAP_AN_DIALOG, KeyApp.KEY_DAP_AN_DIALOG);
        }
        fragment.setArguments(args);
        return fragment;
    }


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
        // Title removal and the window background are requested here, before initViewfragment
        // inflates and returns the content.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog);
        getDialog().getWindow().setWindowAnimations(R.style.DialogAnimationSwipeLeftRight);
        txtPage = getArguments().getString(KeyApp.TAG_PAGE, "1");
        // The flag is read only when present, so txtKeyDapAn keeps its empty default otherwise.
        if (getArguments().containsKey(KeyApp.KEY_DAP_AN_DIALOG)) {
            txtKeyDapAn = getArguments().getString(KeyApp.KEY_DAP_AN_DIALOG, "");
        }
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

    public void onBackPress() {
        // Child fragments on the back stack are popped one per back press before the dialog itself
        // is dismissed.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStackImmediate();
        } else {
            if (!mAnimationmenu) {
                // The reset is scheduled before the flag is set; both happen on this thread, so
                // the delayed runnable always sees the flag already true.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mAnimationmenu = false;
                    }
                }, getResources().getInteger(android.R.integer.config_longAnimTime));
                mAnimationmenu = true;
                dismiss();
                if (mRunnable != null)
                    mRunnable.run();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        GKIMLog.lf(getActivity(), 1, TAG + "=>onStart");
        // The window size is set in onStart, after super.onStart has shown the dialog.
        getDialog().getWindow().setLayout(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        getDialog().setOnKeyListener(mOnKeyListener);
        // Non-cancelable means the platform does not dismiss on back. The key listener set just
        // above still receives the key, so dismissal goes through onBackPress and its callback.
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

    private DialogInterface.OnKeyListener mOnKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            boolean result = false;
            // Only ACTION_UP is handled, so one press triggers onBackPress once rather than on
            // both down and up.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                onBackPress();
                result = true;
            }
            return result;
        }
    };


    private View initViewfragment(LayoutInflater inflater) {
        ViewGroup result = (ViewGroup) inflater.inflate(R.layout.dialog_live_game, null);
        mFrameRoot = Views.findViewById(result, R.id.layout_group_dialoggame);
        // Example: with UIUtils.screenwidth at 1080 the content frame is 972 pixels wide; the cast
        // truncates any fraction.
        mFrameRoot.getLayoutParams().width = (int) (UIUtils.screenwidth * 0.9);
        mButtonClose = Views.findViewById(result, R.id.btn_close_dialog_game);
        mButtonClose.setOnClickListener(mOnClickListener);

        mButtonDapan = Views.findViewById(result, R.id.btn_dap_an_live_dialog);
        mButtonDapan.setTypeface(ArirangApplication.customFontTitle);
        mButtonDapan.setOnClickListener(mOnClickListener);

        if (txtKeyDapAn.equals(KeyApp.KEY_DAP_AN_DIALOG)) {
            mButtonDapan.setVisibility(View.VISIBLE);
        } else {
            mButtonDapan.setVisibility(View.GONE);
        }

        mButtonPlay = Views.findViewById(result, R.id.btn_play_dialog_game);
        mButtonPlay.setTypeface(ArirangApplication.customFontTitle);
        mButtonPlay.setOnClickListener(mOnClickListener);
        mTextTitle = Views.findViewById(result, R.id.text_title_dialog_game);
        mTextTitle.setTypeface(ArirangApplication.customFontNormal);
        mTextMessage = Views.findViewById(result, R.id.text_message_dialog_game);
        mTextMessage.setTypeface(ArirangApplication.customFontNormal);
        mTextCountLive = Views.findViewById(result, R.id.txt_count_live_dialog);
        mTextCountLive.setTypeface(ArirangApplication.customFontBali);
        mTextCountLive.setText("" + ArirangApplication.intLive);

        mTextCountTime = Views.findViewById(result, R.id.text_time_live_dilog);
        mTextCountTime.setTypeface(ArirangApplication.customFontBali);

        // Five or more lives shows the full-lives text. Fewer hides the time line until a bus
        // event supplies the remaining time.
        if (ArirangApplication.intLive >= 5) {
            mTextCountTime.setText(getString(R.string.ban_da_nhan_day));
        } else {
            mTextCountTime.setVisibility(View.GONE);
        }

        mButtonHoiBanBe = Views.findViewById(result, R.id.btn_xin_ban_live_dialog);
        mButtonHoiBanBe.setTypeface(ArirangApplication.customFontTitle);
        mButtonHoiBanBe.setOnClickListener(mOnClickListener);
        // The friends button is wired but hidden, so its click case below runs only if something
        // makes it visible.
        mButtonHoiBanBe.setVisibility(View.GONE);

        return result;
    }


    public View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Close dismisses and then runs the callback, the same way as the back-key path.
                case R.id.btn_close_dialog_game:
                    delayView(view);
                    dismiss();
                    if (mRunnable != null)
                        mRunnable.run();
                    break;
                case R.id.btn_play_dialog_game:
                    delayView(view);
                    dismiss();
                    break;
                // Opens the question screen for this dialog's level; KEY_DAP_AN_QUESTION carries
                // itself as the value, so the receiver can test whether it is present. The two
                // transition animations apply to the activity switch.
                case R.id.btn_dap_an_live_dialog:
                    delayView(view);
                    dismiss();
                    Bundle bundle = new Bundle();
                    bundle.putString(KeyApp.KEY_ID_QUESTION, txtPage);
                    bundle.putString(KeyApp.KEY_DAP_AN_QUESTION, KeyApp.KEY_DAP_AN_QUESTION);
                    Intent intent = new Intent(getActivity(), QuestDetailActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_right_to_leftcurrent, R.anim.slide_current_right_to_left);
                    break;
                case R.id.btn_xin_ban_live_dialog:
                    delayView(view);
                    // Without a current Facebook access token the tap does nothing beyond
                    // delayView.
                    final AccessToken accessToken = AccessToken.getCurrentAccessToken();
                    if (accessToken != null) {
                        GKIMLog.l(Log.INFO, "accessToken: available");
                        UIUtils.showProgressDialog(getContext());
                        // The callback receives the user's friends as a JSON array and passes it
                        // as a string to AskFriendDialog, shown as a child of this dialog.
                        GraphRequest request = GraphRequest.newMyFriendsRequest(accessToken, new GraphRequest.GraphJSONArrayCallback() {

                            @Override
                            public void onCompleted(JSONArray objects, GraphResponse response) {
                                if (objects != null) {
                                    GKIMLog.l(Log.INFO, "objects: " + objects.toString());
                                    AskFriendDialog askFriendDialog = AskFriendDialog.newInstance(objects.toString());
                                    if (askFriendDialog.getDialog() == null || !askFriendDialog.getDialog().isShowing()) {
                                        askFriendDialog.show(getChildFragmentManager(), "AskFriendDialog");
                                    }
                                }
                                // The progress dialog is hidden whether or not the request
                                // returned friends, so a null result still clears the spinner.
                                UIUtils.hideProgressDialog();
                            }
                        });
                        // Runs the Graph request off the calling thread; onCompleted then delivers
                        // the result later.
                        GraphRequest.executeBatchAsync(request);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Subscribe
    public void onEvent(EventBusObj eventBusObj) {
        // Handles only life-check events that carry a name, since the name is the remaining-time
        // text used below; other bus events are ignored.
        if ((eventBusObj != null) && (eventBusObj.getId().equals(KeyApp.KEY_EVENT_BUS_CHECK_LIVE)) && (eventBusObj.getName() != null)) {
            mTextCountLive.setText("" + ArirangApplication.intLive);
            if (ArirangApplication.intLive >= 5) {
                mTextCountTime.setText(getString(R.string.ban_da_nhan_day));
                mTextCountTime.setVisibility(View.VISIBLE);
            } else {
                // The time text is inserted into the thi_gian_con_lai_de format string with two
                // leading spaces.
                mTextCountTime.setText(String.format(getString(R.string.thoi_gian_con_lai_de), "  " + eventBusObj.getName()));
                mTextCountTime.setVisibility(View.VISIBLE);
            }
        }
    }
}
