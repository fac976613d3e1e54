/*
 * Holds shared string constants; every value equals its own constant name except KEY_GAME_NAME,
 * and no two values are the same, so each constant identifies a single key.
 */
package com.king.studio.trollgame.ultis;

public class KeyApp {

    /**
     * All members are compile-time constants, so javac inlines them into the classes that use
     * them; changing a value needs those classes recompiled too.
     */
    public static final String TAG_NOTE = "TAG_NOTE";
    public static final String TAG_PAGE = "TAG_PAGE";
    public static final String TAG_JSON_ARRAY = "TAG_JSON_ARRAY";
    public static final String KEY_PRE_LEVEL_PLAYER = "KEY_PRE_LEVEL_PLAYER";
    /**
     * The only constant whose value, "Level", differs from its name; code matching on the literal
     * string must use "Level".
     */
    public static final String KEY_GAME_NAME = "Level";

    public static final String KEY_PRE_MUSIC = "KEY_PRE_MUSIC";
    public static final String KEY_PRE_AUDIO = "KEY_PRE_AUDIO";
    public static final String KEY_DISMISS_QUESTION = "KEY_DISMISS_QUESTION";
    public static final String KEY_UPDATE_MENU_LEVEL = "KEY_UPDATE_MENU_LEVEL";
    public static final String KEY_UPDATE_LEVEL_MENU_LEVEL = "KEY_UPDATE_LEVEL_MENU_LEVEL";
    public static final String KEY_DAP_AN_QUESTION = "KEY_DAP_AN_QUESTION";
    public static final String KEY_DAP_AN_DIALOG = "KEY_DAP_AN_DIALOG";
    public static final String KEY_RESET_QUESTION = "KEY_RESET_QUESTION";
    public static final String KEY_ID_QUESTION = "KEY_ID_QUESTION";
    public static final String KEY_JSON_SCORE = "KEY_JSON_SCORE";
    public static final String KEY_PRE_ID_SCORE_LEVEL_PLAYER = "KEY_PRE_ID_SCORE_LEVEL_PLAYER";
    public static final String KEY_PRE_SELECT_LEVEL_PLAYER = "KEY_PRE_SELECT_LEVEL_PLAYER";
    public static final String KEY_PRE_TIME_LIVE_PLAYER = "KEY_PRE_TIME_LIVE_PLAYER";
    public static final String KEY_PRE_INFOR_PLAYER = "KEY_PRE_INFOR_PLAYER";
    public static final String KEY_PRE_LIVE_PLAYER = "KEY_PRE_LIVE_PLAYER";
    public static final String KEY_EVENT_BUS_CHECK_LIVE = "KEY_EVENT_BUS_CHECK_LIVE";
}
