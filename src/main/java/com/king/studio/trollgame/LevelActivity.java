/*
 * Level-select screen that splits the quest list into pages of 20, opens the page holding the
 * player's current level, and shows the remaining lives. It also hosts a collapsible settings menu
 * that switches music and sound effects and stores each choice in preferences. Its rewarded video
 * ad flow runs in three steps: the gift button plays a loaded ad, onRewarded shows a gift overlay,
 * and pressing OK or Back on that overlay adds one life. Life and timer labels are refreshed from
 * a check-live event bus message, and a banner ad is requested 500 ms after creation.
 */
package com.king.studio.trollgame;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.pageindicator.indicator.FlycoPageIndicaor;
import com.github.aakira.expandablelayout.ExpandableLayoutListener;
import com.github.aakira.expandablelayout.ExpandableLinearLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.gson.Gson;
import com.king.studio.trollgame.adapter.LevelAdaterPager;
import com.king.studio.trollgame.base.BaseActivity;
import com.king.studio.trollgame.database.DataBaseLocalHelper;
import com.king.studio.trollgame.layout.HighLevelDialog;
import com.king.studio.trollgame.layout.LiveGameDialog;
import com.king.studio.trollgame.object.EventBusObj;
import com.king.studio.trollgame.ultis.GKIMLog;
import com.king.studio.trollgame.ultis.KeyApp;
import com.king.studio.trollgame.ultis.SoundManager;
import com.king.studio.trollgame.ultis.UIUtils;
import com.king.studio.trollgame.ultis.Views;
import com.king.studio.trollgame.widget.CustomScrollView;
import com.king.studio.trollgame.widget.CustomeViewPager;
import com.thunderrise.animations.PulseAnimation;
import com.thunderrise.animations.ShakeAnimation;
import com.zookey.universalpreferences.UniversalPreferences;

import org.greenrobot.eventbus.Subscribe;

/**
 * Visual state of the settings menu comes from its scroll position compared with intChildOne, not
 * from a stored open/closed flag.
 */
public class LevelActivity extends BaseActivity {
    private FrameLayout mFrameRoot;
    private ImageView mImageView;
    private Button mButtonOK;

    private FrameLayout mFrameGift;

    private FlycoPageIndicaor mFlycoPageIndicaor;
    private CustomeViewPager mCustomeViewPager;
    private LevelAdaterPager mLevelAdaterPager;
    private CustomScrollView mCustomScrollView;
    private ImageView mBgActivity;
    private TextView mTextViewSelectLevel;
    private TextView mTextViewLive;

    private TextView mTextViewTimeLive;
    private Button mBtnLeft;
    private Button mBtnRight;
    private Button mBtnLeader;

    private ExpandableLinearLayout mLayoutExpanSetting;
    private Button mBtnSetting;
    private Button mBtnMusic;
    private Button mBtnAudio;
    private Button mBtnCheckGift;

    /**
     * Position of the settings layout the first time it is read, cached and then used as the
     * divisor for later positions. For example, with 100 cached, a position of 250 gives 250 / 100
     * = 2, which counts as open, while 150 gives 1, which counts as closed.
     */
    private int intChildOne = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_menu_level);
        // The rewarded ad instance and its listener must be set up before loadRewardedVideoAd,
        // which reads mRewardedVideoAd.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(mRewardedVideoAdListener);
        loadRewardedVideoAd();
        mAdView = (AdView) findViewById(R.id.ad_view);
        // The banner request is deferred by 500 ms through handleAdmod instead of being made while
        // the layout is still being built.
        mHandlerAdmod.postDelayed(handleAdmod, 500L);
        mBgActivity = Views.findViewById(this, R.id.bg_login);
        // The background image is stretched to the full screen height, and its scroll view is
        // locked so the user cannot drag it.
        mBgActivity.getLayoutParams().height = UIUtils.screenheight;
        mBgActivity.setBackgroundResource(R.drawable.bg_game);
        mCustomScrollView = Views.findViewById(this, R.id.scroll_bg_login);
        mCustomScrollView.setScrollingEnabled(false);

        mTextViewSelectLevel = Views.findViewById(this, R.id.text_select_level);
        mTextViewSelectLevel.setTypeface(ArirangApplication.customFontTitle);
        // view page
        mCustomeViewPager = Views.findViewById(this, R.id.view_page_level);
        // Swiping is disabled, so the left and right buttons are the only way to change pages.
        mCustomeViewPager.setScrollingEnabled(false);
        mFlycoPageIndicaor = Views.findViewById(this, R.id.indicator_level);
        int allquest = DataBaseLocalHelper.countQuest();
        // Pages hold 20 quests each, rounded up. For example, 45 quests give 2.25, which becomes 3
        // pages; 40 quests give exactly 2 pages; 0 quests give 0 pages.
        float fpage = allquest / 20.0F;
        GKIMLog.l(Log.INFO, TAG + " : " + (fpage));
        fpage = (float) Math.ceil(fpage);
        GKIMLog.l(Log.INFO, TAG + " : " + (fpage));
        mLevelAdaterPager = new LevelAdaterPager(getSupportFragmentManager(), (int) fpage);
        mCustomeViewPager.setAdapter(mLevelAdaterPager);
        mFlycoPageIndicaor.setViewPager(mCustomeViewPager);
        // open the page holding the current level (20 levels per page)
        int levelCurrent = Integer.parseInt(ArirangApplication.mTxtLevel);
        // Integer division: level 20 opens page 0, level 21 opens page 1, level 45 opens page 2.
        // mTxtLevel must parse as an int, otherwise parseInt throws.
        int currentPage = (levelCurrent - 1) / 20;
        mCustomeViewPager.setCurrentItem(currentPage);
        // init left button and right button
        mBtnLeft = Views.findViewById(this, R.id.btn_left_menu);
        mBtnRight = Views.findViewById(this, R.id.btn_right_menu);
        mBtnLeft.setOnClickListener(mOnClickListener);
        mBtnRight.setOnClickListener(mOnClickListener);
        mBtnLeader = Views.findViewById(this, R.id.btn_leaderboard_menu);
        mBtnLeader.setOnClickListener(mOnClickListener);
        mTextViewLive = Views.findViewById(this, R.id.txt_count_live);
        mTextViewLive.setTypeface(ArirangApplication.customFontBali);
        mTextViewLive.setText("" + ArirangApplication.intLive);
        mTextViewTimeLive = Views.findViewById(this, R.id.text_time_live);
        mTextViewTimeLive.setTypeface(ArirangApplication.customFontBali);
        // The regeneration timer stays hidden until a check-live event reports fewer than 5 lives.
        mTextViewTimeLive.setVisibility(View.GONE);
        mTextViewLive.setOnClickListener(mOnClickListener);
        mTextViewTimeLive.setOnClickListener(mOnClickListener);
        mLayoutExpanSetting = Views.findViewById(this, R.id.layout_setting);
        mBtnSetting = Views.findViewById(this, R.id.btn_setting);
        mBtnSetting.setOnClickListener(mOnClickListener);
        mBtnMusic = Views.findViewById(this, R.id.btn_music);
        mBtnMusic.setOnClickListener(mOnClickListener);
        mBtnAudio = Views.findViewById(this, R.id.btn_audio);
        mBtnAudio.setOnClickListener(mOnClickListener);
        mBtnCheckGift = Views.findViewById(this, R.id.btn_check_gift);
        mBtnCheckGift.setOnClickListener(mOnClickListener);
        mFrameGift = Views.findViewById(this, R.id.layout_show_gift);
        mFrameGift.setVisibility(View.GONE);

        // swallow clicks so they don't reach the views below the gift layer
        mFrameGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Pulses the gift button in a 310 ms cycle, reversing each time and repeating without end.
        PulseAnimation.create().with(mBtnCheckGift)
                .setDuration(310)
                .setRepeatCount(Animation.INFINITE)
                .setRepeatMode(Animation.REVERSE)
                .start();
        // collapse the setting menu once it has been laid out
        mLayoutExpanSetting.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLayoutExpanSetting.setBackgroundColor(Color.TRANSPARENT);
                // moveChild(0) scrolls back to the first child, which collapses the menu. The
                // transparent background and the setting icon match that closed state.
                mLayoutExpanSetting.moveChild(0);
                mBtnSetting.setBackgroundResource(R.drawable.btn_game_setting);
            }
        }, 500L);

        mLayoutExpanSetting.setListener(new ExpandableLayoutListener() {
            @Override
            public void onAnimationStart() {

            }

            @Override
            public void onAnimationEnd() {
                // Runs after each expand or collapse animation and sets the background and button
                // icon from the position ratio: above 1 shows the open look with a close icon, and
                // anything else shows the closed look.
                if (intChildOne == 0)
                    intChildOne = mLayoutExpanSetting.getCurrentPosition();
                int positionRatio = mLayoutExpanSetting.getCurrentPosition() / intChildOne;
                if (positionRatio > 1) {
                    mLayoutExpanSetting.setBackgroundResource(R.drawable.bg_setting_animation);
                    mBtnSetting.setBackgroundResource(R.drawable.btn_game_close_green);
                } else {
                    mLayoutExpanSetting.setBackgroundColor(Color.TRANSPARENT);
                    mBtnSetting.setBackgroundResource(R.drawable.btn_game_setting);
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
        // Runs again on resume so that after a level changes mTxtLevel, the pager lands on the new
        // level's page. For example, level 21 gives page 1.
        int levelCurrent = Integer.parseInt(ArirangApplication.mTxtLevel);
        int currentPage = (levelCurrent - 1) / 20;
        if (mCustomeViewPager != null)
            mCustomeViewPager.setCurrentItem(currentPage);
        // The sound flags are static and can change outside this screen, so both button icons are
        // refreshed here.
        if (!SoundManager.isMusic) {
            mBtnMusic.setBackgroundResource(R.drawable.btn_game_music_disable);
        } else {
            mBtnMusic.setBackgroundResource(R.drawable.btn_game_music);
        }
        if (!SoundManager.isAudio) {
            mBtnAudio.setBackgroundResource(R.drawable.btn_game_audio_disable);
        } else {
            mBtnAudio.setBackgroundResource(R.drawable.btn_game_audio);
        }
        // Resumes the rewarded ad, paired with the pause in onPause.
        mRewardedVideoAd.resume(this);
    }

    private void loadRewardedVideoAd() {
        // Skips the request when an ad is already loaded. It is called at creation and again after
        // each ad closes, so a new ad is fetched for the next click.
        if (!mRewardedVideoAd.isLoaded())
            mRewardedVideoAd.loadAd(getString(R.string.ad_unit_id_tang_thuong), new AdRequest.Builder().build());
    }

    @Override
    protected void onPause() {
        super.onPause();
        mRewardedVideoAd.pause(this);
    }

    @Override
    public void onBackPressed() {
        // While the gift overlay is visible, Back claims the reward and hides the overlay instead
        // of leaving the screen. It does the same work as the overlay's OK button: add one life,
        // persist it, call checkTimeLive and update the label.
        if (mFrameGift != null && mFrameGift.getVisibility() == View.VISIBLE) {
            ArirangApplication.intLive++;
            UniversalPreferences.getInstance().put(KeyApp.KEY_PRE_LIVE_PLAYER, ArirangApplication.intLive);
            ArirangApplication.getInstance().checkTimeLive();
            mTextViewLive.setText("" + ArirangApplication.intLive);
            mFrameGift.setVisibility(View.GONE);
        } else
            super.onBackPressed();
    }

    private final Runnable handleAdmod = new Runnable() {
        @Override
        public void run() {
            try {
                // Removes any pending copy of itself before loading, so the banner request is not
                // repeated. Any exception from the load is logged and not rethrown.
                mHandlerAdmod.removeCallbacks(handleAdmod);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
            } catch (Exception e) {
                GKIMLog.l(Log.INFO, "Test: " + e.toString());
            }
        }
    };

    @Subscribe
    public void onEvent(EventBusObj eventBusObj) {
        // Only check-live events that carry a non-null name are handled. The name is shown as the
        // timer text, and the timer is visible only while lives are below 5.
        if (eventBusObj != null && eventBusObj.getId().equals(KeyApp.KEY_EVENT_BUS_CHECK_LIVE) && eventBusObj.getName() != null) {
            mTextViewTimeLive.setText(eventBusObj.getName());
            mTextViewLive.setText("" + ArirangApplication.intLive);
            if (ArirangApplication.intLive >= 5) {
                mTextViewTimeLive.setVisibility(View.GONE);
            } else {
                mTextViewTimeLive.setVisibility(View.VISIBLE);
            }
        }
    }

    private RewardedVideoAd mRewardedVideoAd;
    private AdView mAdView;
    private RewardedVideoAdListener mRewardedVideoAdListener = new RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoAdLeftApplication() {
            GKIMLog.l(Log.INFO, "onRewardedVideoAdLeftApplication");
        }

        @Override
        public void onRewardedVideoAdClosed() {
            GKIMLog.l(Log.INFO, "onRewardedVideoAdClosed");
            // Requests a new ad once the current one is dismissed, so the gift button has one
            // ready for the next click.
            loadRewardedVideoAd();
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            GKIMLog.l(Log.INFO, "onRewardedVideoAdFailedToLoad: " + errorCode);
        }

        @Override
        public void onRewardedVideoAdLoaded() {
            GKIMLog.l(Log.INFO, "onRewardedVideoAdLoaded");
        }

        @Override
        public void onRewardedVideoAdOpened() {
            GKIMLog.l(Log.INFO, "onRewardedVideoAdOpened");
        }

        @Override
        public void onRewarded(RewardItem reward) {
            GKIMLog.l(Log.INFO, " onRewarded! " + new Gson().toJson(reward));
            GKIMLog.l(Log.INFO, " getType! " + reward.getType());
            GKIMLog.l(Log.INFO, " getAmount! " + reward.getAmount());
            // The reward only shows the overlay, and the life is granted later by OK or Back. Old
            // children are removed first so repeated rewards do not stack gift views.
            if (mFrameGift != null) {
                if (mFrameGift.getChildCount() > 0)
                    mFrameGift.removeAllViews();
                mFrameGift.addView(createGiftView());
                mFrameGift.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onRewardedVideoStarted() {
            GKIMLog.l(Log.INFO, "onRewardedVideoStarted");
        }
    };
    private boolean mAnimationmenu = false;
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // One listener serves every button on this screen and the gift view's OK button,
            // dispatching by view id. Each case calls delayView on the clicked view first.
            switch (view.getId()) {
                case R.id.btn_setting:
                    delayView(view);
                    // Uses the same position ratio as onAnimationEnd. When open, it collapses back
                    // to child 0; when closed, it sets the menu background and expands, and
                    // onAnimationEnd then switches the icon.
                    if (intChildOne == 0)
                        intChildOne = mLayoutExpanSetting.getCurrentPosition();
                    int positionRatio = mLayoutExpanSetting.getCurrentPosition() / intChildOne;
                    if (positionRatio > 1) {
                        mLayoutExpanSetting.moveChild(0);
                    } else {
                        mLayoutExpanSetting.setBackgroundResource(R.drawable.bg_setting_animation);
                        mLayoutExpanSetting.expand();
                    }
                    break;
                case R.id.btn_music:
                    delayView(view);
                    // Music toggling both persists the flag under KEY_PRE_MUSIC and pauses or
                    // restarts the looping menu sound. The audio toggle below only flips and
                    // stores its flag.
                    if (SoundManager.isMusic) {
                        SoundManager.isMusic = false;
                        UniversalPreferences.getInstance().put(KeyApp.KEY_PRE_MUSIC, SoundManager.isMusic);
                        ArirangApplication.getInstance().mSoundManager.pause();
                        mBtnMusic.setBackgroundResource(R.drawable.btn_game_music_disable);
                    } else {
                        SoundManager.isMusic = true;
                        UniversalPreferences.getInstance().put(KeyApp.KEY_PRE_MUSIC, SoundManager.isMusic);
                        ArirangApplication.getInstance().mSoundManager.playSoundLoop(SoundManager.SOUND_MENU);
                        mBtnMusic.setBackgroundResource(R.drawable.btn_game_music);
                    }
                    break;
                case R.id.btn_audio:
                    delayView(view);
                    if (SoundManager.isAudio) {
                        SoundManager.isAudio = false;
                        UniversalPreferences.getInstance().put(KeyApp.KEY_PRE_AUDIO, SoundManager.isAudio);
                        mBtnAudio.setBackgroundResource(R.drawable.btn_game_audio_disable);
                    } else {
                        SoundManager.isAudio = true;
                        UniversalPreferences.getInstance().put(KeyApp.KEY_PRE_AUDIO, SoundManager.isAudio);
                        mBtnAudio.setBackgroundResource(R.drawable.btn_game_audio);
                    }
                    break;
                case R.id.btn_left_menu:
                    delayView(view);
                    // Moving left stops at page 0.
                    if (mCustomeViewPager.getCurrentItem() > 0) {
                        mCustomeViewPager.setCurrentItem(mCustomeViewPager.getCurrentItem() - 1, true);
                    }
                    break;
                case R.id.btn_leaderboard_menu:
                    delayView(view);
                    HighLevelDialog highLevelDialog = HighLevelDialog.newInstance();
                    if (highLevelDialog.getDialog() != null && highLevelDialog.getDialog().isShowing())
                        return;
                    // Both dialogs come from newInstance and are shown with a fixed fragment tag.
                    highLevelDialog.show(getSupportFragmentManager(), "HighLevelDialog");
                    break;
                case R.id.btn_right_menu:
                    delayView(view);
                    // Recomputes the page count from the quest total on each click instead of
                    // using the value from onCreate. For example, 45 quests give 3, and the button
                    // moves forward while the current item is below 3.
                    int allquest = DataBaseLocalHelper.countQuest();
                    float fpage = allquest / 20.0F;
                    allquest = (int) Math.ceil(fpage);
                    if (mCustomeViewPager.getCurrentItem() < allquest) {
                        mCustomeViewPager.setCurrentItem(mCustomeViewPager.getCurrentItem() + 1, true);
                    }
                    break;
                case R.id.text_time_live:
                case R.id.txt_count_live:
                    delayView(view);
                    LiveGameDialog liveGameDialog = LiveGameDialog.newInstance();
                    if (liveGameDialog.getDialog() != null && liveGameDialog.getDialog().isShowing())
                        return;
                    liveGameDialog.show(getSupportFragmentManager(), "LiveGameDialog");
                    break;
                case R.id.btn_check_gift:
                    delayView(view);
                    // If no ad has loaded yet, the click does nothing, since show is called only
                    // when isLoaded is true.
                    if (mRewardedVideoAd.isLoaded()) {
                        GKIMLog.l(Log.INFO, "click show AD video");
                        mRewardedVideoAd.show();
                    }
                    break;
                case R.id.btn_ok_dialog_no_connect:
                    delayView(view);
                    // Reached from the OK button inside the gift view built by createGiftView. It
                    // grants one life, persists it, lets checkTimeLive update the regeneration
                    // state, and hides the overlay.
                    ArirangApplication.intLive += 1;
                    UniversalPreferences.getInstance().put(KeyApp.KEY_PRE_LIVE_PLAYER, ArirangApplication.intLive);
                    ArirangApplication.getInstance().checkTimeLive();
                    mTextViewLive.setText("" + ArirangApplication.intLive);
                    if (mFrameGift != null && mFrameGift.getVisibility() == View.VISIBLE) {
                        mFrameGift.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds a new gift view for each reward and rebinds mFrameRoot, mImageView and mButtonOK to
     * the newest one.
     */
    private View createGiftView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates with no parent, so the view is only attached when onRewarded adds it to
        // mFrameGift.
        View giftView = inflater.inflate(R.layout.dialog_gift_heart, null);
        mFrameRoot = Views.findViewById(giftView, R.id.layout_group_dialoggame);
        // Sets the content width to 80% of the screen. For example, a 1080 px wide screen gives
        // 864 px.
        mFrameRoot.getLayoutParams().width = (int) (UIUtils.screenwidth * 0.8);
        mImageView = Views.findViewById(giftView, R.id.img_gift);
        mButtonOK = Views.findViewById(giftView, R.id.btn_ok_dialog_no_connect);
        mButtonOK.setTypeface(ArirangApplication.customFontTitle);
        // Routing OK through the shared listener is what grants the life in the
        // btn_ok_dialog_no_connect case.
        mButtonOK.setOnClickListener(mOnClickListener);
        // Shakes the gift image in a 1500 ms cycle, restarting from the beginning each time and
        // repeating without end.
        ShakeAnimation.create().with(mImageView)
                .setDuration(1500)
                .setRepeatMode(Animation.RESTART)
                .setRepeatCount(Animation.INFINITE)
                .start();
        return giftView;
    }
}
