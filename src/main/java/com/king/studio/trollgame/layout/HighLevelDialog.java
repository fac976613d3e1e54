/*
 * Shows a leaderboard dialog fragment that fills its list first from cached scores and then from a
 * fresh App42 top-rankings request. initViewfragment inflates the layout and wires the OK button.
 * If preferences hold KEY_JSON_SCORE, it parses that JSON into a Game and hands the score list to
 * BoxHighLevelAdapter. When the asynchronous request succeeds, the response is cached under the
 * same key and the adapter is refilled on the UI thread. A back key release first pops the child
 * fragment back stack and otherwise dismisses, guarded by mAnimationmenu.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.king.studio.trollgame.ArirangApplication;
import com.king.studio.trollgame.R;
import com.king.studio.trollgame.adapter.BoxHighLevelAdapter;
import com.king.studio.trollgame.base.BaseDialogFragment;
import com.king.studio.trollgame.ultis.GKIMLog;
import com.king.studio.trollgame.ultis.KeyApp;
import com.king.studio.trollgame.ultis.UIUtils;
import com.king.studio.trollgame.ultis.Views;
import com.shephertz.app42.paas.sdk.android.App42API;
import com.shephertz.app42.paas.sdk.android.App42CallBack;
import com.shephertz.app42.paas.sdk.android.game.Game;
import com.shephertz.app42.paas.sdk.android.game.ScoreBoardService;
import com.zookey.universalpreferences.UniversalPreferences;

public class HighLevelDialog extends BaseDialogFragment {
    private static final String TAG = HighLevelDialog.class.getSimpleName();
    private FrameLayout mFrameRoot;
    private Button mButtonOK;
    private BoxHighLevelAdapter mBoxHighLevelAdapter;

    private ListView mListView;
    private TextView mTextTitle;

    public static HighLevelDialog newInstance() {
        HighLevelDialog fragment = new HighLevelDialog();
        Bundle args = new Bundle();
        // The arguments bundle is empty, but setting it means getArguments() returns a bundle
        // rather than null.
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
        // setStyle only takes effect if it is called before onCreateDialog builds the dialog,
        // which is why it sits here in onCreate.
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
        // getDialog() is already set here because onCreateDialog runs before onCreateView. The
        // window is configured before the returned view becomes the dialog's content, which the
        // title feature request requires.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setWindowAnimations(R.style.DialogAnimationSwipeLeftRight);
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
        // A nested fragment on the child back stack is closed first; the dialog itself closes only
        // when that stack is empty.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStackImmediate();
        } else {
            if (!mAnimationmenu) {
                int animationDuration;
                Handler mHandler = new Handler();
                animationDuration = getResources().getInteger(
                        android.R.integer.config_longAnimTime);
                // The delayed task clears the guard on the main thread once the long animation
                // time has passed, after the dismiss below.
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
                case R.id.btn_ok_dialog_high_level:
                    // OK only closes the dialog; it has no effect on the scores.
                    delayView(view);
                    dismiss();
                    break;
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        GKIMLog.lf(getActivity(), 1, TAG + "=>onStart");
        // Applied on every start: the window fills the screen, back releases go to mOnKeyListener,
        // and setCancelable(false) keeps back or outside touches from cancelling the dialog
        // directly.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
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
        // Both calls are only hints to the VM; neither guarantees that a collection runs.
        System.gc();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    private View initViewfragment(LayoutInflater inflater) {
        ViewGroup result = (ViewGroup) inflater.inflate(
                R.layout.dialog_high_level, null);

        mFrameRoot = Views.findViewById(result, R.id.layout_group_dialoggame);
        // The root frame width is 90 percent of the stored screen width; for example, 1080 becomes
        // 972.
        mFrameRoot.getLayoutParams().width = (int) (UIUtils.screenwidth * 0.9);
        mTextTitle = Views.findViewById(result, R.id.text_title_dialog_high_level);
        mTextTitle.setTypeface(ArirangApplication.customFontNormal);

        mButtonOK = Views.findViewById(result, R.id.btn_ok_dialog_high_level);
        mButtonOK.setTypeface(ArirangApplication.customFontTitle);
        mButtonOK.setOnClickListener(mOnClickListener);
        mListView = Views.findViewById(result, R.id.list_high_score);
        mBoxHighLevelAdapter = new BoxHighLevelAdapter(getContext());
        mListView.setAdapter(mBoxHighLevelAdapter);
        // Show the cached scores until the fresh rankings arrive
        if (UniversalPreferences.getInstance().contains(KeyApp.KEY_JSON_SCORE)) {
            // The cached text is the Gson JSON of an earlier Game response written in onSuccess
            // below, so it parses back into the same type. The contains check above keeps the
            // empty default from being used for a stored entry.
            Game scores = new Gson().fromJson(UniversalPreferences.getInstance().get(KeyApp.KEY_JSON_SCORE, "").toString(), Game.class);
            mBoxHighLevelAdapter.changeDataSet(scores.getScoreList());
        }
        ScoreBoardService scoreBoardService = App42API.buildScoreBoardService();
        // The request is asynchronous and the view is returned before any callback. Until then the
        // list shows the cached data, or nothing if no cache exists.
        scoreBoardService.getTopRankings(KeyApp.KEY_GAME_NAME, new App42CallBack() {
            @Override
            public void onSuccess(Object o) {
                final Game game = (Game) o;
                GKIMLog.l(Log.INFO, "JSON : " + new Gson().toJson(o));
                GKIMLog.l(Log.INFO, "Game Name is : " + game.getName());
                // The response is cached before the UI is touched, so the next opening starts from
                // this result even if the fragment is already gone.
                UniversalPreferences.getInstance().put(KeyApp.KEY_JSON_SCORE, new Gson().toJson(o));
                // The callback can arrive after the fragment has been detached, when getActivity()
                // returns null; in that case only the cache is updated.
                if (getActivity() != null) {
                    // The adapter is changed on the UI thread, the thread that draws the ListView.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mBoxHighLevelAdapter != null) {
                                mBoxHighLevelAdapter.changeDataSet(game.getScoreList());
                            }


                        }
                    });
                }

            }

            @Override
            public void onException(Exception e) {
                // Failures are only logged, and whatever the adapter already holds stays on
                // screen.
                GKIMLog.l(Log.INFO, "Exception Message" + e.getMessage());
            }
        });
        return result;
    }

}
