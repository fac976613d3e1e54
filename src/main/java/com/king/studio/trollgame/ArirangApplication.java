/*
 * Application subclass that boots the game and holds player state for the whole process. onCreate
 * sets up the App42 backend, fonts, a local database, the image loader, sound, preferences and
 * networking, in that order, then restores lives, level, selected level, user and score id from
 * preferences into public static fields that other screens read and write. Once a user is known,
 * it also starts asynchronous App42 calls that load or create the player's level score and fetch
 * pending "Live" gift requests. checkTimeLive refills lives from a stored timestamp and runs a
 * self-restarting one-second timer that posts countdown text on the event bus.
 * getScoreLevelByUser, saveScoreLevelByUser and updateScoreLevelByUser share mTxtLevel and
 * mIDSaveScoreLevel, so an update needs a score id from one of the other two.
 */
package com.king.studio.trollgame;

import android.app.Application;
import android.content.Context;
import android.database.SQLException;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.androidnetworking.AndroidNetworking;
import com.google.gson.Gson;
import com.king.studio.trollgame.database.DataBaseLocalHelper;
import com.king.studio.trollgame.object.ChooseObj;
import com.king.studio.trollgame.object.EventBusObj;
import com.king.studio.trollgame.object.FriendObj;
import com.king.studio.trollgame.object.GroupObj;
import com.king.studio.trollgame.object.UserObj;
import com.king.studio.trollgame.ultis.DateUtils;
import com.king.studio.trollgame.ultis.EventBusInstance;
import com.king.studio.trollgame.ultis.GKIMLog;
import com.king.studio.trollgame.ultis.KeyApp;
import com.king.studio.trollgame.ultis.SoundManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.shephertz.app42.paas.sdk.android.App42API;
import com.shephertz.app42.paas.sdk.android.App42CallBack;
import com.shephertz.app42.paas.sdk.android.game.Game;
import com.shephertz.app42.paas.sdk.android.game.ScoreBoardService;
import com.shephertz.app42.paas.sdk.android.gift.Gift;
import com.shephertz.app42.paas.sdk.android.gift.GiftService;
import com.sjl.foreground.Foreground;
import com.zookey.universalpreferences.UniversalPreferences;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Doubles as the Foreground listener, so app-wide foreground and background changes start and
 * pause the menu music here rather than in each activity.
 */
public class ArirangApplication extends Application implements Foreground.Listener {
    private static final String PROPERTY_ID = "YOUR_ANALYTICS_PROPERTY_ID";

    public static final String TWITTER_KEY = "YOUR_TWITTER_KEY";
    public static final String TWITTER_SECRET = "YOUR_TWITTER_SECRET";

    /**
     * Set at the start of onCreate; getInstance returns null before that point.
     */
    private static ArirangApplication applicationBase;

    public static final String TAG_UPDATE_SONG = "TAG_UPDATE_SONG";
    public static final String TAG_GET_ALL_SONG = "TAG_GET_ALL_SONG";

    /**
     * A single one-second timer that checkTimeLive restarts from its own onFinish to make a
     * per-second tick loop.
     */
    private CountDownTimer mCountDownTimer;
    public static Typeface customFontNormal;
    public static Typeface customFontTitle;
    public static Typeface customFontBali;


    public static UserObj mUserObj = null;
    public static GroupObj mGroupObj = null;
    public static String mTxtLocal = "";
    /**
     * Server id of this user's level score; an empty string means none is known and makes onCreate
     * look it up.
     */
    public static String mIDSaveScoreLevel = "";
    public static long nCount = 0;
    /**
     * Current number of lives, from 0 up to a cap of 5; checkTimeLive never raises it above 5.
     */
    public static int intLive = 5;
    public static int intSelectLevel = 0;
    /**
     * Highest reached level as a decimal string; the score methods parse it with Integer.parseInt
     * and Long.parseLong, so it must stay numeric.
     */
    public static String mTxtLevel = "1";

    @Override
    public void onCreate() {
        super.onCreate();
        applicationBase = this;

        String API_Key_42 = "YOUR_APP42_API_KEY";
        String Secret_Key_42 = "YOUR_APP42_SECRET_KEY";
        // App42 has to be initialized before any build*Service call below or in the score and gift
        // methods.
        App42API.initialize(getApplicationContext(), API_Key_42, Secret_Key_42);

        // Override font in whole app
        customFontNormal = Typeface.createFromAsset(getAssets(), "icielpanton_blackitalic.otf");
        customFontTitle = Typeface.createFromAsset(getAssets(), "iCiel_Pacifico.ttf");
        customFontBali = Typeface.createFromAsset(getAssets(), "Bali_Script.ttf");
        // Swaps a Typeface static field for the Pacifico font through reflection; failures are
        // only logged, so startup goes on either way.
        overrideFont("NORMAL", "iCiel_Pacifico.ttf");

        GKIMLog.l(Log.INFO, "ParseParseParseParse: " + ArirangApplication.class.getPackage().getName());
        DataBaseLocalHelper mDataBaseLocalHelper = new DataBaseLocalHelper(getApplicationContext());
        try {
            // A database that cannot be created is turned into an Error, which stops the app from
            // starting.
            mDataBaseLocalHelper.createDataBase();
        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }

        try {
            mDataBaseLocalHelper.openDataBase();
        } catch (SQLException sqle) {
            throw sqle;
        }
        // Shared display options: a placeholder drawable while loading, memory and disk caching,
        // and EXIF orientation applied to decoded images.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_no_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(getApplicationContext());
        configBuilder.threadPriority(3);
        configBuilder.denyCacheImageMultipleSizesInMemory();
        configBuilder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // LIFO below makes the most recently requested images load first, which suits scrolling
        // lists; MD5 names keep cache file names filesystem-safe.
        configBuilder.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        configBuilder.tasksProcessingOrder(QueueProcessingType.LIFO);
        configBuilder.writeDebugLogs();

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(configBuilder.build());

        mSoundManager = new SoundManager(getApplicationContext());

        // Preferences must be initialized before any getInstance call below, including the ones
        // inside checkTimeLive.
        UniversalPreferences.initialize(getApplicationContext());
        AndroidNetworking.initialize(getApplicationContext());

        // A missing key means a fresh player, who starts with the full 5 lives.
        if (UniversalPreferences.getInstance().contains(KeyApp.KEY_PRE_LIVE_PLAYER)) {
            intLive = (Integer) UniversalPreferences.getInstance().get(KeyApp.KEY_PRE_LIVE_PLAYER, 5);
        } else {
            intLive = 5;
        }
        // Runs after intLive is restored because it only acts when fewer than 5 lives remain.
        checkTimeLive();
        mTxtLevel = "1";
        if (UniversalPreferences.getInstance().contains(KeyApp.KEY_PRE_LEVEL_PLAYER)) {
            mTxtLevel = (String) UniversalPreferences.getInstance().get(KeyApp.KEY_PRE_LEVEL_PLAYER, "1");
        }

        intSelectLevel = 0;
        if (UniversalPreferences.getInstance().contains(KeyApp.KEY_PRE_SELECT_LEVEL_PLAYER)) {
            intSelectLevel = (Integer) UniversalPreferences.getInstance().get(KeyApp.KEY_PRE_SELECT_LEVEL_PLAYER, 0);
        }

        // The user is stored as JSON; without the key mUserObj stays null and the score and gift
        // calls below do nothing.
        if (UniversalPreferences.getInstance().contains(KeyApp.KEY_PRE_INFOR_PLAYER)) {
            mUserObj = new Gson().fromJson(UniversalPreferences.getInstance().get(KeyApp.KEY_PRE_INFOR_PLAYER, "").toString(), UserObj.class);
            GKIMLog.l(Log.INFO, "ArirangApplication: " + new Gson().toJson(mUserObj));
        }

        mIDSaveScoreLevel = "";
        if (UniversalPreferences.getInstance().contains(KeyApp.KEY_PRE_ID_SCORE_LEVEL_PLAYER)) {
            mIDSaveScoreLevel = (String) UniversalPreferences.getInstance().get(KeyApp.KEY_PRE_ID_SCORE_LEVEL_PLAYER, "");
        }

        // Only when no score id was saved is the server asked for this user's score, which can
        // also create one on failure.
        if (mIDSaveScoreLevel.equals("")) {
            getScoreLevelByUser();
        }

        // Top rankings are fetched once and cached as JSON under KEY_JSON_SCORE, so later launches
        // skip the request; onCreate does not wait for the callback.
        if (!UniversalPreferences.getInstance().contains(KeyApp.KEY_JSON_SCORE)) {
            ScoreBoardService scoreBoardService = App42API.buildScoreBoardService();
            scoreBoardService.getTopRankings(KeyApp.KEY_GAME_NAME, new App42CallBack() {
                public void onSuccess(Object response) {
                    Game game = (Game) response;
                    GKIMLog.l(Log.INFO, "JSON : " + new Gson().toJson(response));
                    GKIMLog.l(Log.INFO, "Game Name is : " + game.getName());
                    UniversalPreferences.getInstance().put(KeyApp.KEY_JSON_SCORE, new Gson().toJson(response));
                }

                @Override
                public void onException(Exception ex) {
                    GKIMLog.l(Log.INFO, "Exception Message" + ex.getMessage());
                }
            });
        }

        // Music and effects default to on when the player never saved a choice.
        if (UniversalPreferences.getInstance().contains(KeyApp.KEY_PRE_MUSIC)) {
            SoundManager.isMusic = (Boolean) UniversalPreferences.getInstance().get(KeyApp.KEY_PRE_MUSIC, true);
        } else {
            SoundManager.isMusic = true;
        }

        if (UniversalPreferences.getInstance().contains(KeyApp.KEY_PRE_AUDIO)) {
            SoundManager.isAudio = (Boolean) UniversalPreferences.getInstance().get(KeyApp.KEY_PRE_AUDIO, true);
        } else {
            SoundManager.isAudio = true;
        }

        // Runs last, after mUserObj has been restored, since it needs the user name.
        getGiftRequest();
    }

    /**
     * Assigned in onCreate, so it is null until the Application has been created.
     */
    public static DisplayImageOptions options;

    public SoundManager mSoundManager;

    /**
     * Starts the menu loop now and again one second later through the main-thread handler, then
     * once more right away.
     */
    @Override
    public void onBecameForeground() {
        Log.e(Foreground.TAG, getClass().getName() + " became foreground");
        getInstance().mSoundManager.playSoundLoop(SoundManager.SOUND_MENU);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getInstance().mSoundManager.playSoundLoop(SoundManager.SOUND_MENU);
            }
        }, 1000);
        getInstance().mSoundManager.playSoundLoop(SoundManager.SOUND_MENU);
    }

    @Override
    public void onBecameBackground() {
        Log.e(Foreground.TAG, getClass().getName() + " went background");
        getInstance().mSoundManager.pause();
    }

    /**
     * Regenerates lives while fewer than 5 remain and a timestamp of the last refill is stored;
     * otherwise it does nothing and starts no timer.
     */
    public void checkTimeLive() {
        if (intLive < 5) {
            if (UniversalPreferences.getInstance().contains(KeyApp.KEY_PRE_TIME_LIVE_PLAYER)) {
                String datetime = (String) UniversalPreferences.getInstance().get(KeyApp.KEY_PRE_TIME_LIVE_PLAYER, "");
                if (datetime != null) {
                    Calendar calendarLive = DateUtils.parseDateString(datetime);
                    // Current time on the device clock, compared with the stored timestamp to
                    // count finished 30-minute periods.
                    Calendar calendarNow = Calendar.getInstance(java.util.Locale.US);

                    // Elapsed time since the last restore. For example, 75 minutes is 4,500,000
                    // ms, which gives livesEarned 2 (4,500,000 / 1,800,000).
                    long elapsedMillis = calendarNow.getTimeInMillis() - calendarLive.getTimeInMillis();

                    // one life is restored every 30 minutes
                    long livesEarned = elapsedMillis / (60 * 30 * 1000);


                    GKIMLog.l(Log.INFO, "livehour: " + livesEarned);

                    // Added lives are capped: with 3 lives and 4 earned, 3 + 4 = 7 exceeds 5, so
                    // intLive becomes 5.
                    if (livesEarned > 0) {
                        if (intLive + livesEarned > 5) {
                            intLive = 5;
                        } else {
                            intLive += livesEarned;
                        }
                        // The new count and a fresh timestamp are both saved, so the next check
                        // counts from now and the partial period already elapsed is not carried
                        // over.
                        UniversalPreferences.getInstance().put(KeyApp.KEY_PRE_LIVE_PLAYER, intLive);

                        String textTime = DateUtils.formatDate(calendarNow, java.util.Locale.US, "yyyy-MM-dd HH:mm:ss");

                        UniversalPreferences.getInstance().put(KeyApp.KEY_PRE_TIME_LIVE_PLAYER, textTime);
                        // Zeroed because the timestamp was just reset to now, so the countdown
                        // below measures full periods.
                        elapsedMillis = 0;
                    }


                    if (intLive < 5) {
                        int missingLives = 5 - intLive;

                        // Milliseconds until all five lives are back, measured from the stored
                        // timestamp. With intLive 2, 10 minutes elapsed and no life added,
                        // missingLives is 3 and timeCount is 5,400,000 - 600,000 = 4,800,000 ms (80
                        // minutes).
                        timeCount = (missingLives * 30 * 60 * 1000) - elapsedMillis;

                        // A 1000 ms timer with a 1000 ms interval finishes after one second;
                        // onFinish restarts it while lives are missing, which gives one pass per
                        // second and leaves onTick empty.
                        mCountDownTimer = new CountDownTimer(1000, 1000) {

                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                // Each pass takes one second off timeCount before splitting it;
                                // for example 4,799,000 ms gives hour 1, minute 19, second 59,
                                // shown as "01:19:59".
                                mCountDownTimer.cancel();
                                timeCount = timeCount - 1000;
                                long hour = timeCount / (60 * 60 * 1000);
                                long minute = (timeCount - hour * 60 * 60 * 1000) / (60 * 1000);
                                long second = (timeCount - hour * 60 * 60 * 1000 - minute * 60 * 1000) / 1000;
                                String textTimeValue = String.format("%02d:%02d:%02d", hour, minute, second);
                                // Under an hour the hour field is dropped, so 599,000 ms shows as
                                // "09:59".
                                if (hour <= 0) {
                                    textTimeValue = String.format("%02d:%02d", minute, second);
                                }

                                // Subscribers recognize the countdown by the
                                // KEY_EVENT_BUS_CHECK_LIVE id and read the formatted time from the
                                // name.
                                EventBusObj eventBusObj = new EventBusObj();
                                eventBusObj.setId(KeyApp.KEY_EVENT_BUS_CHECK_LIVE);
                                eventBusObj.setName(textTimeValue);

                                // Repeats the refill check each second; here lives are added first
                                // and then capped at 5, and the timestamp is reset whenever at
                                // least one life was earned.
                                if (UniversalPreferences.getInstance().contains(KeyApp.KEY_PRE_TIME_LIVE_PLAYER)) {
                                    String datetime = (String) UniversalPreferences.getInstance().get(KeyApp.KEY_PRE_TIME_LIVE_PLAYER, "");
                                    if (datetime != null) {
                                        Calendar calendarLive = DateUtils.parseDateString(datetime);
                                        Calendar calendarNow = Calendar.getInstance(java.util.Locale.US);

                                        long elapsedMillis = calendarNow.getTimeInMillis() - calendarLive.getTimeInMillis();

                                        long livesEarned = elapsedMillis / (60 * 30 * 1000);
                                        if (livesEarned > 0) {
                                            intLive += livesEarned;
                                            if (intLive > 5) {
                                                intLive = 5;
                                            }
                                            UniversalPreferences.getInstance().put(KeyApp.KEY_PRE_LIVE_PLAYER, intLive);
                                            String textTime = DateUtils.formatDate(calendarNow, java.util.Locale.US, "yyyy-MM-dd HH:mm:ss");
                                            UniversalPreferences.getInstance().put(KeyApp.KEY_PRE_TIME_LIVE_PLAYER, textTime);
                                        }
                                    }
                                }

                                // The countdown text is posted on every pass, including the one on
                                // which lives reach 5, after which the timer is not restarted.
                                EventBusInstance.getBus().post(eventBusObj);
                                if (intLive < 5) {
                                    mCountDownTimer.start();
                                }
                            }
                        };
                        mCountDownTimer.start();
                    }
                }
            }
        }
    }

    /**
     * Asks the runtime to collect garbage when the system reports low memory.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        GKIMLog.l(Log.INFO, "onLowMemory");
        System.gc();
        Runtime.getRuntime().gc();
    }

    /**
     * Milliseconds left until all lives are back, shared between checkTimeLive and the timer
     * callbacks.
     */
    private long timeCount = 0;
    /**
     * Built while the Application is constructed on the main thread, so delayed runnables run on
     * the main looper.
     */
    private final Handler handler = new Handler();

    /**
     * Overrides the font for given default font type
     *
     * @param defaultFontNameToOverride Name of the default font type as String
     * @param customFontFileNameInAssets Name of font file in assets as String
     */
    private void overrideFont(String defaultFontNameToOverride, String customFontFileNameInAssets) {
        try {
            final Typeface customFontTypeface = Typeface.createFromAsset(getAssets(), customFontFileNameInAssets);

            // Throws NoSuchFieldException if Typeface has no field of that name; the catch below
            // turns that into a log line.
            final Field defaultFontTypefaceField = Typeface.class.getDeclaredField(defaultFontNameToOverride);

            defaultFontTypefaceField.setAccessible(true);
            // A null receiver only works for a static field; an instance field or a field of
            // another type throws and is logged.
            defaultFontTypefaceField.set(null, customFontTypeface);
        } catch (Exception e) {
            Log.d("font matters : ", "Can not set custom font " + customFontFileNameInAssets + " instead of " + defaultFontNameToOverride);
        }
    }


    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex must be installed here, before onCreate, so classes from secondary dex files
        // can load when onCreate uses them.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }


    /**
     * Does nothing without a user; otherwise it asks App42 for this user's highest score in the
     * game.
     */
    public void getScoreLevelByUser() {
        if (mUserObj != null) {
            ScoreBoardService scoreBoardService = App42API.buildScoreBoardService();
            scoreBoardService.getHighestScoreByUser(KeyApp.KEY_GAME_NAME, mUserObj.getUserName(), new App42CallBack() {
                public void onSuccess(Object response) {
                    Game game = (Game) response;
                    GKIMLog.l(Log.INFO, "Game Name is : " + game.getName());
                    for (int i = 0; i < game.getScoreList().size(); i++) {
                        GKIMLog.l(Log.INFO, "userName is : " + game.getScoreList().get(i).getUserName());
                        GKIMLog.l(Log.INFO, "score is : " + game.getScoreList().get(i).getValue());
                        GKIMLog.l(Log.INFO, "scoreId is : " + game.getScoreList().get(i).getScoreId());
                        GKIMLog.l(Log.INFO, "Created On is  :" + game.getScoreList().get(i).getCreatedOn());

                        // Parsed on each pass because mTxtLevel can change inside the loop; a
                        // local "3" and a server score of 7 make mTxtLevel "7", while a lower
                        // server value leaves it as it is.
                        int iLevel = Integer.parseInt(mTxtLevel);
                        if (iLevel < game.getScoreList().get(i).getValue().intValue()) {
                            mTxtLevel = game.getScoreList().get(i).getValue().intValue() + "";
                        }
                        // The id of the last score in the list is kept for later updates; neither
                        // the id nor the level is written to preferences here.
                        mIDSaveScoreLevel = game.getScoreList().get(i).getScoreId();
                    }
                }

                @Override
                public void onException(Exception ex) {
                    GKIMLog.l(Log.INFO, "Exception Message" + ex.getMessage());
                    // A failed lookup creates a new score from the current level, which supplies
                    // an id.
                    saveScoreLevelByUser();
                }
            });
        }
    }

    /**
     * Creates a new score for the user with the current level; a non-numeric mTxtLevel makes
     * Long.parseLong throw before any request is sent.
     */
    public void saveScoreLevelByUser() {
        if (mUserObj != null) {
            ScoreBoardService scoreBoardService = App42API.buildScoreBoardService();
            scoreBoardService.saveUserScore(KeyApp.KEY_GAME_NAME, mUserObj.getUserName(), BigDecimal.valueOf(Long.parseLong(mTxtLevel)), new App42CallBack() {
                public void onSuccess(Object response) {
                    Game game = (Game) response;
                    GKIMLog.l(Log.INFO, "Game Name is : " + game.getName());
                    for (int i = 0; i < game.getScoreList().size(); i++) {
                        GKIMLog.l(Log.INFO, "userName is : " + game.getScoreList().get(i).getUserName());
                        GKIMLog.l(Log.INFO, "score is : " + game.getScoreList().get(i).getValue());
                        GKIMLog.l(Log.INFO, "scoreId is : " + game.getScoreList().get(i).getScoreId());
                        GKIMLog.l(Log.INFO, "Created On is  :" + game.getScoreList().get(i).getCreatedOn());

                        // Keeps the server id of the saved score so updateScoreLevelByUser can
                        // later edit it.
                        mIDSaveScoreLevel = game.getScoreList().get(i).getScoreId();
                    }
                }

                @Override
                public void onException(Exception ex) {
                    GKIMLog.l(Log.INFO, "Exception Message" + ex.getMessage());
                }
            });
        }
    }

    /**
     * Edits the existing score by id with the current level; it relies on mIDSaveScoreLevel having
     * been filled by a lookup, a save or preferences.
     */
    public void updateScoreLevelByUser() {
        if (mUserObj != null) {

            ScoreBoardService scoreBoardService = App42API.buildScoreBoardService();
            scoreBoardService.editScoreValueById(mIDSaveScoreLevel, BigDecimal.valueOf(Long.parseLong(mTxtLevel)), new App42CallBack() {
                public void onSuccess(Object response) {
                    Game game = (Game) response;
                    GKIMLog.l(Log.INFO, "Game Name is : " + game.getName());
                    for (int i = 0; i < game.getScoreList().size(); i++) {
                        GKIMLog.l(Log.INFO, "userName is : " + game.getScoreList().get(i).getUserName());
                        GKIMLog.l(Log.INFO, "score is : " + game.getScoreList().get(i).getValue());
                        GKIMLog.l(Log.INFO, "scoreId is : " + game.getScoreList().get(i).getScoreId());
                        GKIMLog.l(Log.INFO, "Created On is  :" + game.getScoreList().get(i).getCreatedOn());

                        mIDSaveScoreLevel = game.getScoreList().get(i).getScoreId();
                    }
                }

                @Override
                public void onException(Exception ex) {
                    GKIMLog.l(Log.INFO, "Exception Message" + ex.getMessage());
                }
            });
        }
    }


    /**
     * Gives code outside the Application access to the running instance and its SoundManager.
     */
    public static ArirangApplication getInstance() {
        return applicationBase;
    }

    private ArrayList<ChooseObj> mArrayList = new ArrayList<>();

    /**
     * Builds the six category entries once from string resources, all unselected, the last with
     * the fixed id "CPL"; later calls return the same list, so selection changes are shared by
     * every caller.
     */
    public ArrayList<ChooseObj> getListTheLoai() {
        if (mArrayList.size() <= 0) {
            ChooseObj chooseObj = new ChooseObj();
            chooseObj.setName(getString(R.string.tien_chien));
            chooseObj.setId(getString(R.string.tc));
            chooseObj.setSelected(false);
            mArrayList.add(chooseObj);

            chooseObj = new ChooseObj();
            chooseObj.setName(getString(R.string.tho_karaoke));
            chooseObj.setId(getString(R.string.tk));
            chooseObj.setSelected(false);
            mArrayList.add(chooseObj);

            chooseObj = new ChooseObj();
            chooseObj.setName(getString(R.string.thieu_nhi));
            chooseObj.setId(getString(R.string.tn));
            chooseObj.setSelected(false);
            mArrayList.add(chooseObj);

            chooseObj = new ChooseObj();
            chooseObj.setName(getString(R.string.remix));
            chooseObj.setId(getString(R.string.r));
            chooseObj.setSelected(false);
            mArrayList.add(chooseObj);

            chooseObj = new ChooseObj();
            chooseObj.setName(getString(R.string.co_nhac));
            chooseObj.setId(getString(R.string.cn));
            chooseObj.setSelected(false);
            mArrayList.add(chooseObj);

            chooseObj = new ChooseObj();
            chooseObj.setName(getString(R.string.chua_phan_loai));
            chooseObj.setId("CPL");
            chooseObj.setSelected(false);
            mArrayList.add(chooseObj);
        }
        return mArrayList;
    }

    /**
     * Copies an asset of the same name into the app's private files directory, replacing any
     * existing file; it returns true only after every byte has been copied and both streams
     * closed, and prints and returns false on any exception.
     */
    private boolean copyFile(Context context, String FILE_NAME) {
        boolean status = false;
        try {

            FileOutputStream out = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
            InputStream in = context.getAssets().open(FILE_NAME);
            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at the end of the stream, which ends the loop; each chunk is at most
            // 1 KB.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            out.close();
            in.close();
            status = true;
        } catch (Exception e) {

            System.out.println("Exception in copyFile:: " + e.getMessage());
        }
        System.out.println("copyFile Status:: " + status);
        return status;
    }



    /************************
     * Send GIFT
     ****************************************/
    public ArrayList<Gift.Requests> mGiftRequest;

    /**
     * Fetches requests for the "Live" gift addressed to the current user; mGiftRequest stays null
     * until the first successful response and is replaced by each later one.
     */
    public void getGiftRequest() {
        if (mUserObj != null) {
            String giftName = "Live";
            String userName = mUserObj.getUserName();
            GiftService giftService = App42API.buildGiftService();
            giftService.getGiftRequest(giftName,userName,new App42CallBack() {
                public void onSuccess(Object response) {
                    Gift gift = (Gift)response;
                    GKIMLog.l(Log.INFO, "Gift Name is : " + gift.getName());
                    GKIMLog.l(Log.INFO, "Display name is : " +gift.getDisplayName());
                    GKIMLog.l(Log.INFO, "Icon url is : " +gift.getIcon());
                    GKIMLog.l(Log.INFO, "Description is : " + gift.getDescription());
                    GKIMLog.l(Log.INFO, "Created on is : " + gift.getCreatedOn());
                    GKIMLog.l(Log.INFO, "Tag is : " + gift.getTag());
                    mGiftRequest = gift.getRequestsList();
                    for(int i=0; i<mGiftRequest.size(); i++) {
                        GKIMLog.l(Log.INFO, "Sender Name is : " + mGiftRequest.get(i).getSender());
                        GKIMLog.l(Log.INFO, "Recipient is : " +mGiftRequest.get(i).getRecipient());
                        GKIMLog.l(Log.INFO, "Expired On : " +mGiftRequest.get(i).getExpiration());
                        GKIMLog.l(Log.INFO, "SentOn is : " + mGiftRequest.get(i).getSentOn());
                        GKIMLog.l(Log.INFO, "Message is : " + mGiftRequest.get(i).getMessage());
                        GKIMLog.l(Log.INFO, "Request Id is : " + mGiftRequest.get(i).getRequestId());
                        GKIMLog.l(Log.INFO, "Type is : " + mGiftRequest.get(i).getType());

                    }
                }
                @Override
                public void onException(Exception ex) {
                    GKIMLog.l(Log.INFO, "Exception Message" + ex.getMessage());
                }
            });
        }
    }

    /**
     * Sends one "Live" gift request from the current user to each friend, by name; a null list
     * does nothing, and mUserObj must be set before calling.
     */
    public void requestGift(ArrayList<FriendObj> friendObjArrayList) {
        if (friendObjArrayList != null) {

            ArrayList<String> recipientList = new ArrayList<String>();
            for (FriendObj friendObj : friendObjArrayList) {
                recipientList.add(friendObj.getName());
            }
            GKIMLog.l(Log.INFO, "requestGift : " + new Gson().toJson(recipientList));
            // The same gift name is read in getGiftRequest, so requests sent here are the ones
            // listed there.
            String giftName = "Live";
            String senderName = mUserObj.getUserName();
            String message = "Hãy gửi cho tôi 1 lượt chơi";
            GiftService giftService = App42API.buildGiftService();
            giftService.requestGift(giftName,senderName,recipientList,message,new App42CallBack() {
                public void onSuccess(Object response) {
                    Gift gift = (Gift)response;
                    GKIMLog.l(Log.INFO, "Gift Name is : " + gift.getName());
                    GKIMLog.l(Log.INFO, "Display name is : " + gift.getDisplayName());
                    GKIMLog.l(Log.INFO, "Icon url is : " + gift.getIcon());
                    GKIMLog.l(Log.INFO, "Description is : " + gift.getDescription());
                    GKIMLog.l(Log.INFO, "Created on is : " + gift.getCreatedOn());
                    GKIMLog.l(Log.INFO, "Tag is : " + gift.getTag());
                    ArrayList<Gift.Requests> giftRequest = gift.getRequestsList();
                    for(int i=0; i<giftRequest.size(); i++) {
                        GKIMLog.l(Log.INFO, "Sender Name is : " +giftRequest.get(i).getSender());
                        GKIMLog.l(Log.INFO, "Recipient is : " +giftRequest.get(i).getRecipient());
                        GKIMLog.l(Log.INFO, "Expired On : " +giftRequest.get(i).getExpiration());
                        GKIMLog.l(Log.INFO, "SentOn is : " + giftRequest.get(i).getSentOn());
                        GKIMLog.l(Log.INFO, "Message is : " + giftRequest.get(i).getMessage());
                        GKIMLog.l(Log.INFO, "Request Id is : " + giftRequest.get(i).getRequestId());
                        GKIMLog.l(Log.INFO, "Type is : " + giftRequest.get(i).getType());
                    }
                }
                @Override
                public void onException(Exception ex) {
                    GKIMLog.l(Log.INFO, "Exception Message" + ex.getMessage());
                }
            });
        }
    }


}
