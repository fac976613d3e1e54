/*
 * Shows one quiz level, loaded by id through DataBaseLocalHelper, in one of two modes chosen by
 * the launching intent. In review mode it shows the level's getDapan() and getGiaithich() text;
 * otherwise it shows the question and its four choices in shuffled order. A tap on a choice
 * compares the choice's text with getDapan() and goes to showNextLevel or showGameOver. Both
 * update the shared ArirangApplication level and life counters, save them through
 * UniversalPreferences and open a dialog fragment. Bus events arriving in onEvent can reshuffle
 * the same level or close the screen, and a collapsible panel toggles the static SoundManager
 * flags.
 */
package com.king.studio.trollgame;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.aakira.expandablelayout.ExpandableLayoutListener;
import com.github.aakira.expandablelayout.ExpandableLinearLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.king.studio.trollgame.base.BaseActivity;
import com.king.studio.trollgame.database.DataBaseLocalHelper;
import com.king.studio.trollgame.layout.GameOverDialog;
import com.king.studio.trollgame.layout.LiveGameDialog;
import com.king.studio.trollgame.layout.NextDialog;
import com.king.studio.trollgame.layout.PressBackDialog;
import com.king.studio.trollgame.object.LevelObj;
import com.king.studio.trollgame.ultis.DateUtils;
import com.king.studio.trollgame.ultis.EventBusInstance;
import com.king.studio.trollgame.ultis.GKIMLog;
import com.king.studio.trollgame.ultis.KeyApp;
import com.king.studio.trollgame.ultis.SoundManager;
import com.king.studio.trollgame.ultis.UIUtils;
import com.king.studio.trollgame.ultis.Views;
import com.king.studio.trollgame.widget.CustomScrollView;
import com.zookey.universalpreferences.UniversalPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class QuestDetailActivity extends BaseActivity {
    private ImageView mBgActivity;
    private CustomScrollView mCustomScrollView;
    private TextView mTextCauHoi;
    private TextView mTextIDLevel;
    private TextView mTextQuestionA;
    private TextView mTextQuestionB;
    private TextView mTextQuestionC;
    private TextView mTextQuestionD;
    private TextView mTextDapAn;
    private TextView mTextGiaiThich;
    /**
     * Defaults to an empty string so the equals() calls in onCreate and onBackPressed never run on
     * null when the intent lacks this extra. It is only replaced when the intent has
     * KEY_DAP_AN_QUESTION, and review mode applies only when the extra's value is that same key.
     */
    private String mStringKeyDapAn = "";

    private FrameLayout mFrameLayoutA;
    private FrameLayout mFrameLayoutB;
    private FrameLayout mFrameLayoutC;
    private FrameLayout mFrameLayoutD;

    private LinearLayout mLayoutQuestion;
    private LinearLayout mLayoutDapan;
    private Button mButtonBack;
    /**
     * Stays null when the intent has no extras, and otherwise holds whatever getLevelById returns
     * for the id. Every use in onCreate, onBackPressed, onEvent and the choice taps checks it for
     * null first.
     */
    private LevelObj mLevelObj;

    private ExpandableLinearLayout mLayoutExpanSetting;
    private Button mBtnSetting;
    private Button mBtnMusic;
    private Button mBtnAudio;

    /**
     * Caches the settings panel's getCurrentPosition() from the first read that is nonzero. A zero
     * read leaves it at 0, so it is read again next time. The current position divided by this
     * value is the ratio used to tell collapsed from expanded. For instance, a cached 120 with a
     * later position of 360 gives 3, which counts as expanded; a position of 120 gives 1, which
     * counts as collapsed.
     */
    private int intChildOne = 0;

    // -------------------Admob--------------------
    private AdView mAdView;
    /**
     * Posted once from onCreate with a 500 ms delay. It first removes any still-pending copy of
     * itself from the handler, so it runs at most once per post. Any exception from building the
     * request or loading the ad is logged at INFO level and not rethrown.
     */
    private final Runnable handleAdmod = new Runnable() {

        @Override
        public void run() {
            try {
                mHandlerAdmod.removeCallbacks(handleAdmod);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
            } catch (Exception e) {
                GKIMLog.l(Log.INFO, "Test: " + e.toString());
            }

        }
    };
    // -------------------End--------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_detail_question);

        Intent intent = getIntent();
        Bundle bundleData = intent.getExtras();
        // With no extras, mLevelObj stays null and mStringKeyDapAn stays empty. The screen then
        // opens in play mode, skips every level-dependent block below, and the layout texts stay
        // as inflated.
        if (bundleData != null) {
            final String idQuest = intent.getStringExtra(KeyApp.KEY_ID_QUESTION);
            mLevelObj = DataBaseLocalHelper.getLevelById(idQuest);
            if (intent.hasExtra(KeyApp.KEY_DAP_AN_QUESTION)) {
                mStringKeyDapAn = intent.getStringExtra(KeyApp.KEY_DAP_AN_QUESTION);
            }
        }

        mAdView = (AdView) findViewById(R.id.ad_view);
        // The ad load is queued on the handler instead of run inline, so it starts 500 ms after
        // onCreate.
        mHandlerAdmod.postDelayed(handleAdmod, 500);

        mBgActivity = Views.findViewById(this, R.id.bg_login);
        // The background image is sized to the full screen height, and scrolling is turned off on
        // the scroll view that holds it.
        mBgActivity.getLayoutParams().height = UIUtils.screenheight;
        mBgActivity.setBackgroundResource(R.drawable.bg_game);

        mCustomScrollView = Views.findViewById(this,
                R.id.scroll_bg_login);
        mCustomScrollView.setScrollingEnabled(false);

        mTextCauHoi = Views.findViewById(this,
                R.id.text_title_question);
        mTextIDLevel = Views.findViewById(this, R.id.tv_id_level);
        mTextCauHoi.setTypeface(ArirangApplication.customFontNormal);
        Typeface customFontLevel = Typeface.createFromAsset(getAssets(),
                "iciel_Cadena.ttf");
        mTextIDLevel.setTypeface(customFontLevel);

        mTextQuestionA = Views.findViewById(this,
                R.id.text_question_a);
        mTextQuestionB = Views.findViewById(this,
                R.id.text_question_b);
        mTextQuestionC = Views.findViewById(this,
                R.id.text_question_c);
        mTextQuestionD = Views.findViewById(this,
                R.id.text_question_d);

        mTextQuestionA.setTypeface(ArirangApplication.customFontNormal);
        mTextQuestionB.setTypeface(ArirangApplication.customFontNormal);
        mTextQuestionC.setTypeface(ArirangApplication.customFontNormal);
        mTextQuestionD.setTypeface(ArirangApplication.customFontNormal);

        mFrameLayoutA = Views
                .findViewById(this, R.id.layout_question_a);
        mFrameLayoutB = Views
                .findViewById(this, R.id.layout_question_b);
        mFrameLayoutC = Views
                .findViewById(this, R.id.layout_question_c);
        mFrameLayoutD = Views
                .findViewById(this, R.id.layout_question_d);

        mFrameLayoutA.setOnClickListener(mOnClickListener);
        mFrameLayoutB.setOnClickListener(mOnClickListener);
        mFrameLayoutC.setOnClickListener(mOnClickListener);
        mFrameLayoutD.setOnClickListener(mOnClickListener);

        mLayoutQuestion = Views.findViewById(this,
                R.id.box_question);
        mLayoutDapan = Views.findViewById(this,
                R.id.box_dap_an_question);
        // Review mode shows box_dap_an_question and hides box_question. Any other value, including
        // the empty default, shows the question box and its four tappable choices.
        if (mStringKeyDapAn.equals(KeyApp.KEY_DAP_AN_QUESTION)) {
            mLayoutQuestion.setVisibility(View.GONE);
            mLayoutDapan.setVisibility(View.VISIBLE);
        } else {
            mLayoutQuestion.setVisibility(View.VISIBLE);
            mLayoutDapan.setVisibility(View.GONE);
        }

        mTextDapAn = Views.findViewById(this,
                R.id.text_dap_an_question);
        mTextDapAn.setTypeface(ArirangApplication.customFontNormal);

        mTextGiaiThich = Views.findViewById(this,
                R.id.text_giai_thich_question);
        mTextGiaiThich.setTypeface(ArirangApplication.customFontNormal);
        // Hidden here and made visible below only when the level has non-null getGiaithich() text,
        // so a level without it shows no empty label.
        mTextGiaiThich.setVisibility(View.GONE);
        mButtonBack = Views.findViewById(this,
                R.id.btn_quaylai_detail_question);
        mButtonBack.setTypeface(ArirangApplication.customFontTitle);
        mButtonBack.setOnClickListener(mOnClickListener);

        if (mLevelObj != null) {
            if (mLevelObj.getDapan() != null) {
                mTextDapAn.setText(String.format(
                        getString(R.string.dap_an_s), mLevelObj.getDapan()));
            }
            if (mLevelObj.getGiaithich() != null) {
                mTextGiaiThich
                        .setText(String.format(
                                getString(R.string.giai_thich_s),
                                mLevelObj.getGiaithich()));
                mTextGiaiThich.setVisibility(View.VISIBLE);
            }
            if (mLevelObj.getCauhoi() != null) {
                mTextCauHoi.setText(mLevelObj.getCauhoi());
            }
            if (mLevelObj.getID() != null) {
                mTextIDLevel.setText("~ " + mLevelObj.getID() + " ~");
            }
            // The keys a to d are shuffled so that each stored choice can land in any of the four
            // slots. Slot i receives the text for the i-th key. For example, a shuffle to [c, a,
            // d, b] puts getCau_c() in slot A and getCau_a() in slot B. A null choice is shown as
            // empty text. Judging compares text rather than slots, so the shuffle does not affect
            // which tap is correct.
            List<String> stringList = new ArrayList<String>();
            stringList.add("a");
            stringList.add("b");
            stringList.add("c");
            stringList.add("d");

            Collections.shuffle(stringList);

            for (int i = 0; i < stringList.size(); i++) {
                String choice = stringList.get(i);
                String valueQuestion = "";
                if (choice.equals("a")) {
                    if (mLevelObj.getCau_a() != null) {
                        valueQuestion = mLevelObj.getCau_a();
                    }
                } else if (choice.equals("b")) {
                    if (mLevelObj.getCau_b() != null) {
                        valueQuestion = mLevelObj.getCau_b();
                    }
                } else if (choice.equals("c")) {
                    if (mLevelObj.getCau_c() != null) {
                        valueQuestion = mLevelObj.getCau_c();
                    }
                } else if (choice.equals("d")) {
                    if (mLevelObj.getCau_d() != null) {
                        valueQuestion = mLevelObj.getCau_d();
                    }
                }
                if (i == 0) {
                    mTextQuestionA.setText(valueQuestion);
                } else if (i == 1) {
                    mTextQuestionB.setText(valueQuestion);
                } else if (i == 2) {
                    mTextQuestionC.setText(valueQuestion);
                } else if (i == 3) {
                    mTextQuestionD.setText(valueQuestion);
                }
            }
        }

        // Setting
        mLayoutExpanSetting = Views.findViewById(this,
                R.id.layout_setting);
        mBtnSetting = Views.findViewById(this, R.id.btn_setting);
        mBtnSetting.setOnClickListener(mOnClickListener);
        mBtnMusic = Views.findViewById(this, R.id.btn_music);
        mBtnMusic.setOnClickListener(mOnClickListener);
        mBtnAudio = Views.findViewById(this, R.id.btn_audio);
        mBtnAudio.setOnClickListener(mOnClickListener);
        // Once 500 ms have passed, the panel is made transparent, moved to child 0 so it starts
        // collapsed, and given the settings icon. The button's icon and state then start out
        // matching each other.
        mLayoutExpanSetting.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLayoutExpanSetting.setBackgroundColor(Color.TRANSPARENT);
                mLayoutExpanSetting.moveChild(0);
                mBtnSetting.setBackgroundResource(R.drawable.btn_game_setting);
            }
        }, 500);
        mLayoutExpanSetting
                .setListener(new ExpandableLayoutListener() {
                    @Override
                    public void onAnimationStart() {
                    }

                    @Override
                    public void onAnimationEnd() {
                        // Runs after every expand or collapse animation, and it is where the
                        // settings button's icon is updated. The btn_setting click only starts the
                        // animation. Integer division means a ratio of 1 or less shows the
                        // settings icon, and anything higher shows the close icon.
                        if (intChildOne == 0) {
                            intChildOne = mLayoutExpanSetting
                                    .getCurrentPosition();
                        }
                        int positionRatio = mLayoutExpanSetting
                                .getCurrentPosition() / intChildOne;
                        if (positionRatio <= 1) {
                            mBtnSetting
                                    .setBackgroundResource(R.drawable.btn_game_setting);
                        } else {
                            mBtnSetting
                                    .setBackgroundResource(R.drawable.btn_game_close_green);
                        }
                    }

                    @Override
                    public void onPreOpen() {

                    }

                    @Override
                    public void onPreClose() {

                    }

                    @Override
                    public void onOpened() {

                    }

                    @Override
                    public void onClosed() {

                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The SoundManager flags are static and shared, so both icons are synced again each time
        // the screen returns to the foreground. The button fields must already have been assigned
        // in onCreate.
        if (!SoundManager.isMusic) {
            mBtnMusic
                    .setBackgroundResource(R.drawable.btn_game_music_disable);
        } else {
            mBtnMusic.setBackgroundResource(R.drawable.btn_game_music);
        }
        if (!SoundManager.isAudio) {
            mBtnAudio
                    .setBackgroundResource(R.drawable.btn_game_audio_disable);
        } else {
            mBtnAudio.setBackgroundResource(R.drawable.btn_game_audio);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * One listener serves all four choice frames, the back button and the three settings buttons,
     * and it dispatches by view id. Every branch calls delayView with the tapped view before doing
     * its own work.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.layout_question_a:
                    delayView(view);
                    // The choice is judged by its text, not by the slot. getText() + "" turns the
                    // CharSequence into a String so equals() can match it. If two choices have
                    // identical text, both count as correct. With no level or no stored answer, a
                    // choice has nothing to be judged against and does nothing.
                    if (mLevelObj == null || mLevelObj.getDapan() == null) {
                        break;
                    }
                    if (mLevelObj.getDapan().equals(
                            mTextQuestionA.getText() + "")) {
                        showNextLevel();
                    } else {
                        showGameOver();
                    }
                    break;
                case R.id.layout_question_b:
                    delayView(view);
                    // Same guard and text comparison as slot A, applied to slot B's displayed
                    // choice.
                    if (mLevelObj == null || mLevelObj.getDapan() == null) {
                        break;
                    }
                    if (mLevelObj.getDapan().equals(
                            mTextQuestionB.getText() + "")) {
                        showNextLevel();
                    } else {
                        showGameOver();
                    }
                    break;
                case R.id.layout_question_c:
                    delayView(view);
                    // Same guard and text comparison as slot A, applied to slot C's displayed
                    // choice.
                    if (mLevelObj == null || mLevelObj.getDapan() == null) {
                        break;
                    }
                    if (mLevelObj.getDapan().equals(
                            mTextQuestionC.getText() + "")) {
                        showNextLevel();
                    } else {
                        showGameOver();
                    }
                    break;
                case R.id.layout_question_d:
                    delayView(view);
                    // Same guard and text comparison as slot A, applied to slot D's displayed
                    // choice.
                    if (mLevelObj == null || mLevelObj.getDapan() == null) {
                        break;
                    }
                    if (mLevelObj.getDapan().equals(
                            mTextQuestionD.getText() + "")) {
                        showNextLevel();
                    } else {
                        showGameOver();
                    }
                    break;
                case R.id.btn_quaylai_detail_question:
                    delayView(view);
                    // Closes through the default back behaviour, so this button never spends a
                    // life, unlike the system back key in play mode.
                    onBackPressedNew();
                    break;
                case R.id.btn_setting:
                    delayView(view);

                    // Uses the same ratio test as onAnimationEnd. A collapsed panel with a ratio
                    // of 1 or less is expanded, and any other ratio moves it back to child 0. The
                    // icon changes when the animation ends, not here.
                    if (intChildOne == 0) {
                        intChildOne = mLayoutExpanSetting.getCurrentPosition();
                    }
                    int positionRatio = mLayoutExpanSetting.getCurrentPosition()
                            / intChildOne;
                    if (positionRatio <= 1) {
                        mLayoutExpanSetting.expand();
                    } else {
                        mLayoutExpanSetting.moveChild(0);
                    }
                    break;
                case R.id.btn_music:
                    delayView(view);
                    // Flips the music flag and saves it under KEY_PRE_MUSIC. Turning music off
                    // pauses the shared SoundManager; turning it on starts SOUND_MENU looping. The
                    // icon is then changed to match the new state.
                    if (SoundManager.isMusic) {
                        SoundManager.isMusic = false;
                        UniversalPreferences.getInstance().put(KeyApp.KEY_PRE_MUSIC,
                                SoundManager.isMusic);
                        ArirangApplication.getInstance().mSoundManager
                                .pause();
                        mBtnMusic
                                .setBackgroundResource(R.drawable.btn_game_music_disable);

                    } else {
                        SoundManager.isMusic = true;
                        UniversalPreferences.getInstance().put(KeyApp.KEY_PRE_MUSIC,
                                SoundManager.isMusic);
                        ArirangApplication.getInstance().mSoundManager
                                .playSoundLoop(SoundManager.SOUND_MENU);
                        mBtnMusic
                                .setBackgroundResource(R.drawable.btn_game_music);
                    }
                    break;
                case R.id.btn_audio:
                    delayView(view);
                    // Flips the audio flag, saves it under KEY_PRE_AUDIO and updates the icon.
                    // Unlike the music branch, it makes no SoundManager call here.
                    if (SoundManager.isAudio) {
                        SoundManager.isAudio = false;
                        UniversalPreferences.getInstance().put(KeyApp.KEY_PRE_AUDIO,
                                SoundManager.isAudio);
                        mBtnAudio
                                .setBackgroundResource(R.drawable.btn_game_audio_disable);
                    } else {
                        SoundManager.isAudio = true;
                        UniversalPreferences.getInstance().put(KeyApp.KEY_PRE_AUDIO,
                                SoundManager.isAudio);
                        mBtnAudio
                                .setBackgroundResource(R.drawable.btn_game_audio);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * In review mode, or with no level to play, back simply closes. In play mode back counts like
     * a wrong answer: a life is spent and PressBackDialog is shown instead of closing.
     */
    @Override
    public void onBackPressed() {
        if (mStringKeyDapAn.equals(KeyApp.KEY_DAP_AN_QUESTION) || mLevelObj == null) {
            super.onBackPressed();
        } else {
            // The timestamp is saved in Locale.US as yyyy-MM-dd HH:mm:ss, and only while lives are
            // 5 or more, before the decrement. With 5 lives, the time is stored and lives drop to
            // 4. With 3 lives, no time is stored and lives drop to 2. At 0, lives stay 0, so the
            // count never goes negative.
            if (ArirangApplication.intLive >= 5) {
                Calendar cal = Calendar.getInstance(Locale.US);
                String textTime = DateUtils.formatDate(cal, Locale.US,
                        "yyyy-MM-dd HH:mm:ss");
                UniversalPreferences.getInstance().put(KeyApp.KEY_PRE_TIME_LIVE_PLAYER,
                        textTime);
            }
            if (ArirangApplication.intLive > 0) {
                ArirangApplication.intLive = ArirangApplication.intLive - 1;
                UniversalPreferences.getInstance().put(KeyApp.KEY_PRE_LIVE_PLAYER,
                        ArirangApplication.intLive);
            }
            // Called after the decrement and save, so it sees the new life count.
            ArirangApplication.getInstance().checkTimeLive();
            PressBackDialog pressBackDialog = PressBackDialog.newInstance(mLevelObj.getID());
            if (pressBackDialog.getDialog() == null || !pressBackDialog.getDialog().isShowing()) {
                pressBackDialog.show(getSupportFragmentManager(), "LiveGameDialog");
            }
        }
    }

    /**
     * Skips the overriding onBackPressed and closes the screen without spending a life. It is used
     * by the back button, by the runnables given to LiveGameDialog, and by the
     * KEY_DISMISS_QUESTION event.
     */
    public void onBackPressedNew() {
        super.onBackPressed();
    }

    private void showNextLevel() {
        ArirangApplication.getInstance().mSoundManager
                .playSound(SoundManager.SOUND_CLICK);

        // mTxtLevel and the level id are both parsed as ints, and a non-numeric value in either
        // throws NumberFormatException. Progress moves forward only when the played level is at or
        // beyond the stored level. With mTxtLevel "7", solving level 4 changes nothing, while
        // solving level 7 sets it to "8", saves it and updates the score.
        if (Integer.parseInt(ArirangApplication.mTxtLevel) <= Integer
                .parseInt(mLevelObj.getID())) {
            ArirangApplication.mTxtLevel = ""
                    + (Integer.parseInt(mLevelObj.getID()) + 1);
            UniversalPreferences.getInstance().put(KeyApp.KEY_PRE_LEVEL_PLAYER,
                    ArirangApplication.mTxtLevel);

            ArirangApplication.getInstance().updateScoreLevelByUser();
        }
        // The menu-refresh event is posted whether or not progress advanced. The dialog then
        // receives the level id and its getGiaithich() text.
        EventBusInstance.getBus().post(KeyApp.KEY_UPDATE_MENU_LEVEL);
        NextDialog nextDialog = NextDialog.newInstance(mLevelObj.getID(),
                mLevelObj.getGiaithich());
        if (nextDialog.getDialog() == null || !nextDialog.getDialog().isShowing()) {
            nextDialog.show(getSupportFragmentManager(), "NextDialog");
        }
    }

    private void showGameOver() {
        ArirangApplication.getInstance().mSoundManager
                .playSound(SoundManager.SOUND_CLICK);

        // With lives left, this follows the same timestamp, decrement, save and checkTimeLive
        // steps as onBackPressed, then shows GameOverDialog for this level. With zero lives,
        // nothing is decremented. LiveGameDialog is shown instead, with a runnable that closes the
        // screen through onBackPressedNew.
        if (ArirangApplication.intLive > 0) {
            if (ArirangApplication.intLive >= 5) {
                Calendar cal = Calendar.getInstance(Locale.US);
                String textTime = DateUtils.formatDate(cal, Locale.US,
                        "yyyy-MM-dd HH:mm:ss");
                UniversalPreferences.getInstance().put(KeyApp.KEY_PRE_TIME_LIVE_PLAYER,
                        textTime);
            }
            if (ArirangApplication.intLive > 0) {
                ArirangApplication.intLive = ArirangApplication.intLive - 1;
                UniversalPreferences.getInstance().put(KeyApp.KEY_PRE_LIVE_PLAYER,
                        ArirangApplication.intLive);
            }
            ArirangApplication.getInstance().checkTimeLive();
            GameOverDialog gameOverDialog = GameOverDialog.newInstance(mLevelObj.getID());
            if (gameOverDialog.getDialog() == null || !gameOverDialog.getDialog().isShowing()) {
                gameOverDialog.show(getSupportFragmentManager(), "GameOverDialog");
            }
        } else {
            LiveGameDialog liveGameDialog = LiveGameDialog.newInstance();
            liveGameDialog.setmRunnable(new Runnable() {
                @Override
                public void run() {
                    onBackPressedNew();
                }
            });
            if (liveGameDialog.getDialog() == null || !liveGameDialog.getDialog().isShowing()) {
                liveGameDialog.show(getSupportFragmentManager(), "LiveGameDialog");
            }
        }
    }

    @Override
    public void onEvent(Object data) {
        super.onEvent(data);
        // KEY_RESET_QUESTION replays the same mLevelObj without reloading it from the database.
        // The question, id label and choices are redrawn, but the review-mode texts are not
        // touched. If no lives remain, LiveGameDialog is shown instead, as in showGameOver. The
        // super call runs first for every event, and events other than the two keys get nothing
        // more here.
        if (data.equals(KeyApp.KEY_RESET_QUESTION)) {
            if (ArirangApplication.intLive > 0) {

                if (mLevelObj != null) {
                    if (mLevelObj.getCauhoi() != null) {
                        mTextCauHoi.setText(mLevelObj.getCauhoi());
                    }
                    if (mLevelObj.getID() != null) {
                        mTextIDLevel.setText("~ " + mLevelObj.getID() + " ~");
                    }
                    List<String> stringList = new ArrayList<String>();
                    stringList.add("a");
                    stringList.add("b");
                    stringList.add("c");
                    stringList.add("d");

                    // A fresh shuffle, so the replayed choices usually appear in a new order. Keys
                    // map to slots exactly as in onCreate.
                    Collections.shuffle(stringList);

                    for (int i = 0; i < stringList.size(); i++) {
                        String choice = stringList.get(i);
                        String valueQuestion = "";
                        if (choice.equals("a")) {
                            if (mLevelObj.getCau_a() != null) {
                                valueQuestion = mLevelObj.getCau_a();
                            }
                        } else if (choice.equals("b")) {
                            if (mLevelObj.getCau_b() != null) {
                                valueQuestion = mLevelObj.getCau_b();
                            }
                        } else if (choice.equals("c")) {
                            if (mLevelObj.getCau_c() != null) {
                                valueQuestion = mLevelObj.getCau_c();
                            }
                        } else if (choice.equals("d")) {
                            if (mLevelObj.getCau_d() != null) {
                                valueQuestion = mLevelObj.getCau_d();
                            }
                        }
                        if (i == 0) {
                            mTextQuestionA.setText(valueQuestion);
                        } else if (i == 1) {
                            mTextQuestionB.setText(valueQuestion);
                        } else if (i == 2) {
                            mTextQuestionC.setText(valueQuestion);
                        } else if (i == 3) {
                            mTextQuestionD.setText(valueQuestion);
                        }
                    }
                }
            } else {
                LiveGameDialog liveGameDialog = LiveGameDialog.newInstance();
                liveGameDialog.setmRunnable(new Runnable() {
                    @Override
                    public void run() {
                        onBackPressedNew();
                    }
                });
                if (liveGameDialog.getDialog() == null || !liveGameDialog.getDialog().isShowing()) {
                    liveGameDialog.show(getSupportFragmentManager(), "LiveGameDialog");
                }
            }
        } else if (data.equals(KeyApp.KEY_DISMISS_QUESTION)) {
            // Closes the screen without the life cost that the overriding onBackPressed would
            // charge in play mode.
            onBackPressedNew();
        }
    }
}
