/*
 * Runs the menu screen under Robolectric with a SoundPool shadow that counts looped plays and
 * whole-pool pauses, so music behaviour can be checked as changes in those counters. Each test
 * drives a screen by clicking views by id, then checks button drawables, the static SoundManager
 * flags, saved preferences, dialog fragments found by tag, and log lines. resetSound zeroes the
 * counters before every test, and endOwn destroys the menu that ownMenu created after every test.
 * ownMenu keeps the ActivityController so a test can pause, stop and resume the menu, while the
 * other tests use start from AppHost. checkPanel is shared by the menu, level and question
 * screens.
 */
package com.king.studio.trollgame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.github.aakira.expandablelayout.ExpandableLinearLayout;
import com.king.studio.trollgame.ultis.SoundManager;
import com.shephertz.app42.paas.sdk.android.App42CallBack;
import com.shephertz.app42.paas.sdk.android.App42API;
import com.shephertz.app42.paas.sdk.android.game.Game;
import com.zookey.universalpreferences.UniversalPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;

/** The menu screen (play, settings panel, Facebook connect, quit) and the music. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MenuTest.MusicPool.class)
public class MenuTest extends AppHost {

    /** ShadowSoundPool that also counts looped plays (the music) and pauses of the whole pool. */
    @Implements(SoundPool.class)
    public static class MusicPool extends ShadowSoundPool {
        /**
         * Static, so every SoundPool in the run adds to the same counts. Because resetSound clears
         * them before each test, a test can assert an exact value such as one pause.
         */
        static int loops;
        static int pauses;

        @Implementation
        protected int _play(int soundId, float left, float right, int priority, int loop, float rate, int player) {
            // Only plays with loop > 0 are counted, so one-shot effects played with loop 0 leave
            // the music counter alone. The call still goes to the base shadow so its own play
            // bookkeeping keeps working.
            if (loop > 0) {
                loops++;
            }
            return super._play(soundId, left, right, priority, loop, rate, player);
        }

        /**
         * Replaces autoPause without calling the base class, and bumps the counter once per pause
         * of the whole pool.
         */
        @Implementation
        protected void autoPause() {
            pauses++;
        }
    }

    /**
     * Set only by ownMenu, so it stays null in tests that start screens through AppHost.
     */
    private ActivityController<MenuActivity> own;

    @Before
    public void resetSound() {
        MusicPool.loops = 0;
        MusicPool.pauses = 0;
    }

    @After
    public void endOwn() {
        // Tests that never called ownMenu, or that already destroyed the activity, skip teardown.
        if (own != null && !own.get().isDestroyed()) {
            own.destroy();
        }
    }

    private MenuActivity ownMenu() {
        // setup() takes the activity through create, start and resume and makes it visible. The
        // controller is kept so tests can drive later lifecycle steps.
        own = Robolectric.buildActivity(MenuActivity.class).setup();
        idle(600);
        return own.get();
    }

    private static void click(Activity screen, int id) {
        // performClick runs the listener at once, and idle(600) lets the work it posted finish
        // before the caller's assertions.
        screen.findViewById(id).performClick();
        idle(600);
    }

    private static void restartApp() {
        // Running onCreate again on the same application acts as a fresh app start that reloads
        // static state. The restart test shows this: after it, isMusic matches the saved flag
        // rather than the value set in memory.
        RuntimeEnvironment.getApplication().onCreate();
    }

    private static String connectText(Activity menu) {
        return ((Button) menu.findViewById(R.id.btn_connect_facebook)).getText().toString();
    }

    @Test
    public void playOpensLevelScreen() {
        MenuActivity menu = start(MenuActivity.class);
        click(menu, R.id.btn_play);
        // Picks up the activity that the menu's click started, and checks that it is a live
        // LevelActivity.
        Activity next = startNext(menu);
        assertTrue(next instanceof LevelActivity);
        assertFalse(next.isFinishing());
    }

    /** Opens and closes a screen's settings panel, then toggles music and audio off and on. */
    private static void checkPanel(Activity screen) {
        ExpandableLinearLayout panel = screen.findViewById(R.id.layout_setting);
        View setting = screen.findViewById(R.id.btn_setting);
        // The closed height is the baseline. When open, both the position and the layout height
        // must be three times it; for example, closed at 100 means 300 when open.
        int closed = panel.getCurrentPosition();
        assertTrue(closed > 0);
        assertEquals(R.drawable.btn_game_setting, bg(setting));
        click(screen, R.id.btn_setting);
        assertEquals(3 * closed, panel.getCurrentPosition());
        assertEquals(3 * closed, panel.getLayoutParams().height);
        assertEquals(R.drawable.btn_game_close_green, bg(setting));
        click(screen, R.id.btn_setting);
        assertEquals(closed, panel.getCurrentPosition());
        assertEquals(R.drawable.btn_game_setting, bg(setting));

        View music = screen.findViewById(R.id.btn_music);
        View audio = screen.findViewById(R.id.btn_audio);
        // Snapshots the counters so the checks are deltas: turning music off must pause the pool
        // once, and turning it on must start exactly one looped play.
        int loops = MusicPool.loops;
        int pauses = MusicPool.pauses;
        click(screen, R.id.btn_music);
        assertFalse(SoundManager.isMusic);
        // The flag is also saved under KEY_PRE_MUSIC, which is how other screens and a restart see
        // the same value.
        assertEquals(false, pref("KEY_PRE_MUSIC"));
        assertEquals(pauses + 1, MusicPool.pauses);
        assertEquals(R.drawable.btn_game_music_disable, bg(music));
        click(screen, R.id.btn_music);
        assertTrue(SoundManager.isMusic);
        assertEquals(true, pref("KEY_PRE_MUSIC"));
        assertEquals(loops + 1, MusicPool.loops);
        assertEquals(R.drawable.btn_game_music, bg(music));

        // Audio has no counter; its flag, its KEY_PRE_AUDIO preference and its drawable are the
        // only evidence of the toggle.
        click(screen, R.id.btn_audio);
        assertFalse(SoundManager.isAudio);
        assertEquals(false, pref("KEY_PRE_AUDIO"));
        assertEquals(R.drawable.btn_game_audio_disable, bg(audio));
        click(screen, R.id.btn_audio);
        assertTrue(SoundManager.isAudio);
        assertEquals(true, pref("KEY_PRE_AUDIO"));
        assertEquals(R.drawable.btn_game_audio, bg(audio));
    }

    @Test
    public void settingsPanelOpensClosesAndTogglesMusicAndAudio() {
        MenuActivity menu = ownMenu();
        // checkPanel leaves music and audio both on, so the two clicks below switch them off.
        checkPanel(menu);

        // Switched off on the menu: the level screen shows it; switched on there: the menu shows
        // it on return.
        click(menu, R.id.btn_music);
        click(menu, R.id.btn_audio);
        click(menu, R.id.btn_play);
        Activity level = startNext(menu);
        assertEquals(R.drawable.btn_game_music_disable, bg(level.findViewById(R.id.btn_music)));
        assertEquals(R.drawable.btn_game_audio_disable, bg(level.findViewById(R.id.btn_audio)));
        click(level, R.id.btn_music);
        click(level, R.id.btn_audio);
        // Pausing and resuming the owned menu is the only step between the level screen's clicks
        // and the checks, so the menu must show the state changed on the level screen when it
        // resumes.
        own.pause().resume();
        assertEquals(R.drawable.btn_game_music, bg(menu.findViewById(R.id.btn_music)));
        assertEquals(R.drawable.btn_game_audio, bg(menu.findViewById(R.id.btn_audio)));
    }

    @Test
    public void samePanelWorksOnLevelAndQuestionScreens() {
        // The question screen needs a KEY_ID_QUESTION extra; it is given id "1" here.
        checkPanel(start(LevelActivity.class));
        Intent question = new Intent(RuntimeEnvironment.getApplication(), QuestDetailActivity.class)
                .putExtra("KEY_ID_QUESTION", "1");
        checkPanel(start(QuestDetailActivity.class, question));
    }

    @Test
    public void musicFollowsForegroundAndItsFlagSurvivesRestart() {
        ownMenu();
        // The extra second gives the music time to load and start looping before the counter is
        // checked.
        idle(1000);
        assertTrue(MusicPool.loops > 0);
        // Going to the background must pause the pool exactly once. The count is absolute because
        // resetSound cleared it.
        own.pause().stop();
        assertEquals(1, MusicPool.pauses);

        own.start().resume();
        click(own.get(), R.id.btn_music);
        own.pause().stop();
        // Forcing the in-memory flag on before the restart shows that the restart reads the saved
        // "off" value rather than keeping what is in memory.
        SoundManager.isMusic = true;
        restartApp();
        assertFalse(SoundManager.isMusic);
        int loops = MusicPool.loops;
        MenuActivity menu = start(MenuActivity.class);
        idle(1000);
        // An unchanged loop count means no looped play started on a fresh menu while music is
        // saved as off.
        assertEquals(loops, MusicPool.loops);
        assertEquals(R.drawable.btn_game_music_disable, bg(menu.findViewById(R.id.btn_music)));
    }

    @Test
    public void connectOfflineShowsNoConnectDialog() {
        // facebook.user gives the id and name a successful login would produce. Setting it here
        // shows that, with no network, the connect path stops at the dialog before any login.
        System.setProperty("facebook.user", "701:Offline Player");
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes the device look offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MenuActivity menu = start(MenuActivity.class);
        click(menu, R.id.btn_connect_facebook);
        DialogFragment dialog = (DialogFragment) menu.getSupportFragmentManager().findFragmentByTag("NoConnectDialog");
        assertTrue(dialog.getDialog().isShowing());
        assertNull(ArirangApplication.mUserObj);
        // The dialog's OK button must remove the fragment, not just hide its dialog.
        dialog.getDialog().findViewById(R.id.btn_ok_dialog_no_connect).performClick();
        idle(600);
        assertNull(menu.getSupportFragmentManager().findFragmentByTag("NoConnectDialog"));
    }

    @Test
    public void connectLogsInSavesUserSyncsScoreAndThenInvites() {
        System.setProperty("facebook.user", "702:Menu Player");
        MenuActivity menu = start(MenuActivity.class);
        assertEquals(menu.getString(R.string.ket_noi), connectText(menu));
        click(menu, R.id.btn_connect_facebook);

        assertEquals("Menu Player", ArirangApplication.mUserObj.getUserName());
        // The saved player is JSON holding only the id and the userName, in that order.
        assertEquals("{\"id\":\"702\",\"userName\":\"Menu Player\"}", pref("KEY_PRE_INFOR_PLAYER"));
        assertTrue(logged("GKIMLog", "userName is Menu Player"));
        final Game.Score[] best = new Game.Score[1];
        // The assertion right after this call reads best[0] directly. That relies on the callback
        // having run by the time getHighestScoreByUser returns.
        App42API.buildScoreBoardService().getHighestScoreByUser("Level", "Menu Player", new App42CallBack() {
            public void onSuccess(Object response) {
                best[0] = ((Game) response).getScoreList().get(0);
            }

            public void onException(Exception ex) {
            }
        });
        // After login, the app keeps the id of the player's best Level score in mIDSaveScoreLevel,
        // and this check compares it with the score just looked up.
        assertEquals(best[0].getScoreId(), ArirangApplication.mIDSaveScoreLevel);
        assertEquals(menu.getString(R.string.moi_ban_be), connectText(menu));

        // The next start keeps the user; connect then opens the invite with the app link.
        ArirangApplication.mUserObj = null;
        restartApp();
        MenuActivity again = start(MenuActivity.class);
        assertEquals("Menu Player", ArirangApplication.mUserObj.getUserName());
        assertEquals(menu.getString(R.string.moi_ban_be), connectText(again));
        click(again, R.id.btn_connect_facebook);
        // With a user present, connect opens the invite dialog instead of logging in. This is
        // checked through the app-link url in the dialog's log line.
        assertTrue(logged("AppInviteDialog", "applinkUrl=https://fb.me/APP_LINK_ID"));
    }

    private static boolean logged(String tag, String text) {
        // Matches by substring across every log item for the tag, and returns false when the tag
        // has no items.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void loginCancelledChangesNothing() {
        // The test expects this login to end in onCancel, leaving no user, no saved player, and
        // the connect text unchanged.
        MenuActivity menu = start(MenuActivity.class);
        click(menu, R.id.btn_connect_facebook);
        assertNull(ArirangApplication.mUserObj);
        assertFalse(UniversalPreferences.getInstance().contains("KEY_PRE_INFOR_PLAYER"));
        assertEquals(menu.getString(R.string.ket_noi), connectText(menu));
        assertTrue(logged("GKIMLog", "onCancel"));
    }

    @Test
    public void exitAndBackOpenQuitDialogThatCloseAndPlayDismiss() {
        MenuActivity menu = start(MenuActivity.class);
        // The exit button shows QuitGameDialog, and its close button must remove the fragment.
        click(menu, R.id.btn_exit);
        DialogFragment quit = (DialogFragment) menu.getSupportFragmentManager().findFragmentByTag("QuitGameDialog");
        assertTrue(quit.getDialog().isShowing());
        quit.getDialog().findViewById(R.id.btn_close_dialog_game).performClick();
        idle(600);
        assertNull(menu.getSupportFragmentManager().findFragmentByTag("QuitGameDialog"));

        // The back key also opens the quit dialog without finishing the menu. Pass 0 dismisses the
        // dialog with its play button, and pass 1 with a back key-up sent to the dialog.
        for (int pass = 0; pass < 2; pass++) {
            // Both down and up are sent, as a real key press would be, before checking that the
            // menu is still running.
            menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            idle(600);
            assertFalse(menu.isFinishing());
            quit = (DialogFragment) menu.getSupportFragmentManager().findFragmentByTag("QuitGameDialog");
            assertTrue(quit.getDialog().isShowing());
            if (pass == 0) {
                quit.getDialog().findViewById(R.id.btn_play_dialog_game).performClick();
            } else {
                quit.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
            idle(600);
            assertNull(menu.getSupportFragmentManager().findFragmentByTag("QuitGameDialog"));
        }
    }
}
