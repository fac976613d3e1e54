/*
 * Robolectric tests that drive the level screen as a user would. They cover the page grid of open,
 * current and locked levels and the arrow paging, what a tap on a level opens with and without
 * lives, the life countdown and half-hourly refill on screen and in the live dialog, the gift
 * video's extra life, the leaderboard rows, and a page screenshot. Each test sets the static level
 * or lives in ArirangApplication, or the saved preferences, before the screen opens, so the screen
 * starts from those values.
 */
package com.king.studio.trollgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.king.studio.trollgame.object.UserObj;
import com.shephertz.app42.paas.sdk.android.App42CallBack;
import com.shephertz.app42.paas.sdk.android.game.Game;
import com.shephertz.app42.paas.sdk.android.game.ScoreBoardService;
import com.zookey.universalpreferences.UniversalPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.math.BigDecimal;

/** The level screen, reached from the menu's Play. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelScreenTest extends LevelHost {

    /**
     * The level number label is a sibling of the cell in the same parent, not a child of the cell.
     */
    private static TextView number(TextView cell) {
        return ((ViewGroup) cell.getParent()).findViewById(R.id.text_name_level);
    }

    /**
     * Draws a view into a bitmap so that two states can be compared pixel by pixel; this gives
     * real pixels only under the native graphics mode set on the class.
     */
    private static Bitmap drawn(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** Lives as saved by an earlier run, restored the way the app's start restores them. */
    private static void savedLives(int lives, int minutesAgo) {
        // Memory and preferences are set to agree before checkTimeLive runs, because later asserts
        // read the refilled count from either one.
        ArirangApplication.intLive = lives;
        UniversalPreferences.getInstance().put("KEY_PRE_LIVE_PLAYER", lives);
        UniversalPreferences.getInstance().put("KEY_PRE_TIME_LIVE_PLAYER", minutesAgo(minutesAgo));
        ArirangApplication.getInstance().checkTimeLive();
    }

    /**
     * Text of a view anywhere in the level activity's window.
     */
    private String screen(int id) {
        return text(levels.getWindow().getDecorView(), id);
    }

    @Test
    public void pagesShowOpenCurrentAndLockedLevels() {
        ArirangApplication.mTxtLevel = "3";
        openLevels();
        ViewPager pager = levels.findViewById(R.id.view_page_level);
        // Two pages: 20 cells on the first and, further down, 5 on the second, so the grid holds
        // 25 levels.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // A cell's grandparent is the page grid, because each cell shares a wrapper with its
        // number label.
        assertEquals(20, ((ViewGroup) cell(1).getParent().getParent()).getChildCount());
        assertTrue(cell(2).isEnabled());
        assertEquals(R.drawable.btn_game_level, bg(cell(2)));
        assertEquals("2", number(cell(2)).getText().toString());
        assertEquals(View.VISIBLE, number(cell(2)).getVisibility());
        // Level 3, the current one, uses the lock drawable but stays enabled (the other tests tap
        // it); levels after it are disabled and show no number.
        assertEquals(R.drawable.btn_game_lock, bg(cell(3)));
        assertFalse(cell(4).isEnabled());
        assertEquals(R.drawable.bg_level_cell, bg(cell(4)));
        assertEquals(View.GONE, number(cell(4)).getVisibility());
        // The indicator is compared as pixels because its selected dot only shows up when drawn.
        View dots = levels.findViewById(R.id.indicator_level);
        Bitmap firstPageDots = drawn(dots);
        tap(levels.findViewById(R.id.btn_right_menu));
        assertEquals(1, pager.getCurrentItem());
        assertFalse(firstPageDots.sameAs(drawn(dots)));
        assertEquals(5, ((ViewGroup) cell(25).getParent().getParent()).getChildCount());
        // Right on the last page leaves the pager where it is; it does not wrap around.
        tap(levels.findViewById(R.id.btn_right_menu));
        assertEquals(1, pager.getCurrentItem());
        tap(levels.findViewById(R.id.btn_left_menu));
        // The second left, on the first page, does nothing, and the dots then match their first
        // drawing again.
        tap(levels.findViewById(R.id.btn_left_menu));
        assertEquals(0, pager.getCurrentItem());
        assertTrue(firstPageDots.sameAs(drawn(dots)));
    }

    @Test
    public void pageOfCurrentLevelOpens() {
        // Levels 20 and 21 are the boundary: 20 still opens on page 0 and 21 on page 1, which fits
        // 20 cells per page.
        ArirangApplication.mTxtLevel = "20";
        ViewPager pager = start(LevelActivity.class).findViewById(R.id.view_page_level);
        assertEquals(0, pager.getCurrentItem());
        ArirangApplication.mTxtLevel = "21";
        pager = start(LevelActivity.class).findViewById(R.id.view_page_level);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void tappingOpenLevelSelectsItAndOpensLevelDialog() {
        ArirangApplication.mTxtLevel = "3";
        openLevels();
        // Level 1 is below the current level, so it is open: the tap turns it red, saves it as the
        // selected level and opens LevelDialog in the page's child fragment manager.
        tap(cell(1));
        assertEquals(R.drawable.btn_game_level_red, bg(cell(1)));
        assertEquals(1, UniversalPreferences.getInstance().get("KEY_PRE_SELECT_LEVEL_PLAYER", 0));
        Dialog dialog = pageDialog("LevelDialog");
        assertEquals("Cấp độ 1", text(dialog, R.id.text_title_dialog_game));
        // The log is cleared first, so exactly one AppInviteDialog line can be pinned on the
        // invite button.
        ShadowLog.clear();
        tap(dialog.findViewById(R.id.btn_moibanbe_dialog_game));
        assertEquals(1, ShadowLog.getLogsForTag("AppInviteDialog").size());
        // The answer button starts the question screen with the answer flag, whose extra value is
        // its own key name, and it closes the dialog.
        tap(dialog.findViewById(R.id.btn_dap_an_dialog_game));
        Intent answer = shadowOf(levels).getNextStartedActivity();
        assertEquals("1", answer.getStringExtra("KEY_ID_QUESTION"));
        assertEquals("KEY_DAP_AN_QUESTION", answer.getStringExtra("KEY_DAP_AN_QUESTION"));
        assertNull(pageDialog("LevelDialog"));

        // the current level: the earlier selection cleared, no answer button
        tap(cell(3));
        // Selecting another level clears the red from the earlier one; for the current level the
        // red version is the red lock.
        assertEquals(R.drawable.btn_game_lock_red, bg(cell(3)));
        assertEquals(R.drawable.btn_game_level, bg(cell(1)));
        assertEquals(3, UniversalPreferences.getInstance().get("KEY_PRE_SELECT_LEVEL_PLAYER", 0));
        dialog = pageDialog("LevelDialog");
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_dap_an_dialog_game).getVisibility());
        tap(dialog.findViewById(R.id.btn_close_dialog_game));
        assertNull(pageDialog("LevelDialog"));
        // Reopened after closing to check that Play starts QuestDetailActivity for that level and
        // without the answer flag.
        tap(cell(3));
        tap(pageDialog("LevelDialog").findViewById(R.id.btn_play_dialog_game));
        Intent play = shadowOf(levels).getNextStartedActivity();
        assertEquals(QuestDetailActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("3", play.getStringExtra("KEY_ID_QUESTION"));
        assertFalse(play.hasExtra("KEY_DAP_AN_QUESTION"));
    }

    @Test
    public void withNoLivesTappingOpensLiveDialog() {
        ArirangApplication.mTxtLevel = "3";
        ArirangApplication.intLive = 0;
        openLevels();
        // With zero lives the tap still saves the selection, but it opens LiveGameDialog instead
        // of LevelDialog.
        tap(cell(2));
        assertNull(pageDialog("LevelDialog"));
        Dialog dialog = pageDialog("LiveGameDialog");
        assertEquals(2, UniversalPreferences.getInstance().get("KEY_PRE_SELECT_LEVEL_PLAYER", 0));
        // From the live dialog the answer of an open level can still be opened.
        tap(dialog.findViewById(R.id.btn_dap_an_live_dialog));
        Intent answer = shadowOf(levels).getNextStartedActivity();
        assertEquals("2", answer.getStringExtra("KEY_ID_QUESTION"));
        assertEquals("KEY_DAP_AN_QUESTION", answer.getStringExtra("KEY_DAP_AN_QUESTION"));
        tap(cell(3));
        dialog = pageDialog("LiveGameDialog");
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_dap_an_live_dialog).getVisibility());
        // The live dialog reuses the level dialog's close button id.
        tap(dialog.findViewById(R.id.btn_close_dialog_game));
        assertNull(pageDialog("LiveGameDialog"));
    }

    @Test
    public void livesCountDownAndRefillOnScreenAndInDialog() {
        savedLives(3, 10);
        openLevels();
        idle(1000);
        assertEquals("3", screen(R.id.txt_count_live));
        View time = levels.findViewById(R.id.text_time_live);
        assertEquals(View.VISIBLE, time.getVisibility());
        // The countdown runs to full lives, not to the next life: 2 missing × 30 min − 10 min gone
        // = 50 min, shown as 49:5x after one second.
        assertTrue(screen(R.id.text_time_live), screen(R.id.text_time_live).startsWith("49:5"));
        tap(levels.findViewById(R.id.txt_count_live));
        // Tapping the count opens LiveGameDialog on the activity's own fragment manager, not on a
        // page.
        Dialog dialog = showing(levels.getSupportFragmentManager(), "LiveGameDialog");
        idle(1000);
        assertEquals("3", text(dialog, R.id.txt_count_live_dialog));
        assertTrue(text(dialog, R.id.text_time_live_dilog).startsWith("Có thêm lượt chơi sau:  49:5"));
        // half an hour later one life is back; another half hour fills them
        UniversalPreferences.getInstance().put("KEY_PRE_TIME_LIVE_PLAYER", minutesAgo(31));
        // With the saved time 31 min back, one whole half hour has passed, so the next tick adds
        // one life on screen and in the dialog.
        idle(1000);
        assertEquals("4", screen(R.id.txt_count_live));
        assertEquals("4", text(dialog, R.id.txt_count_live_dialog));
        // Set back 31 min again, because the refill saved the current time; the second half hour
        // brings the fifth life.
        UniversalPreferences.getInstance().put("KEY_PRE_TIME_LIVE_PLAYER", minutesAgo(31));
        idle(1000);
        assertEquals("5", screen(R.id.txt_count_live));
        assertEquals(View.GONE, time.getVisibility());
        assertEquals("Lượt chơi của bạn đã đầy.", text(dialog, R.id.text_time_live_dilog));
    }

    @Test
    public void refillCountsWholeHalfHoursUpToFive() {
        // a restart 75 minutes after the time was saved: two lives back, the spare 15 minutes
        // dropped, so the next life is a full half hour away
        savedLives(2, 75);
        assertEquals(4, ArirangApplication.intLive);
        assertEquals(4, UniversalPreferences.getInstance().get("KEY_PRE_LIVE_PLAYER", 0));
        // Compared to the minute, as yyyy-MM-dd HH:mm, because the seconds can differ between the
        // save and this call.
        assertEquals(minutesAgo(0).substring(0, 16),
                ((String) UniversalPreferences.getInstance().get("KEY_PRE_TIME_LIVE_PLAYER", "")).substring(0, 16));
        openLevels();
        idle(1000);
        // One life missing and the time just reset, so a full 30 min wait shows as 29:5x.
        assertTrue(screen(R.id.text_time_live), screen(R.id.text_time_live).startsWith("29:5"));
        // 4 lives plus 2 refills would be 6, but the count stops at 5.
        savedLives(4, 75);
        assertEquals(5, ArirangApplication.intLive);
        // four lives missing, 10 minutes gone: 1 h 50 min to wait
        savedLives(1, 10);
        assertEquals(1, ArirangApplication.intLive);
        idle(1000);
        // Once the wait is over an hour, hours are shown too: 01:49:5x.
        assertTrue(screen(R.id.text_time_live), screen(R.id.text_time_live).startsWith("01:49:5"));
    }

    @Test
    public void giftVideoAddsOneLife() {
        ArirangApplication.intLive = 3;
        openLevels();
        View card = levels.findViewById(R.id.layout_show_gift);
        // The gift card's OK button uses the no-connect dialog's button id; pressing it closes the
        // card and adds one life, which is saved and shown.
        tap(levels.findViewById(R.id.btn_check_gift));
        assertEquals(View.VISIBLE, card.getVisibility());
        tap(card.findViewById(R.id.btn_ok_dialog_no_connect));
        assertEquals(View.GONE, card.getVisibility());
        assertEquals(4, ArirangApplication.intLive);
        assertEquals(4, UniversalPreferences.getInstance().get("KEY_PRE_LIVE_PLAYER", 0));
        assertEquals("4", screen(R.id.txt_count_live));
        // a new video was loaded: the gift plays again, and back takes the life this time
        tap(levels.findViewById(R.id.btn_check_gift));
        assertEquals(View.VISIBLE, card.getVisibility());
        // Back is taken by the open card first, so the activity keeps running.
        levels.onBackPressed();
        assertEquals(View.GONE, card.getVisibility());
        assertFalse(levels.isFinishing());
        assertEquals(5, ArirangApplication.intLive);
        assertEquals(5, UniversalPreferences.getInstance().get("KEY_PRE_LIVE_PLAYER", 0));
        assertEquals("5", screen(R.id.txt_count_live));
    }

    @Test
    public void leaderboardShowsRankingsAndMe() {
        UniversalPreferences.getInstance().put("KEY_JSON_SCORE",
                "{\"name\":\"Level\",\"scoreList\":[{\"userName\":\"lb-cached\",\"value\":7}]}");
        for (int i = 1; i <= 4; i++) {
            // Scores run from 100004 for lb-1 down to 100001 for lb-4, which sets ranks 1 to 4.
            new ScoreBoardService().saveUserScore("Level", "lb-" + i, BigDecimal.valueOf(100005 - i), new App42CallBack() {
                public void onSuccess(Object o) { }

                public void onException(Exception e) { }
            });
        }
        // The player's user name matches lb-4, so the fourth row is shown as Me.
        ArirangApplication.mUserObj = new UserObj();
        ArirangApplication.mUserObj.setUserName("lb-4");
        openLevels();
        tap(levels.findViewById(R.id.btn_leaderboard_menu));
        ListView list = showing(levels.getSupportFragmentManager(), "HighLevelDialog").findViewById(R.id.list_high_score);
        assertEquals("lb-1", ((Game.Score) list.getAdapter().getItem(0)).getUserName());
        View first = list.getAdapter().getView(0, null, list);
        // The first and third rows use medal icons and the first hides its rank number; the fourth
        // row has the plain icon and shows its rank as text.
        assertEquals(R.drawable.icon_no1, bg(first.findViewById(R.id.icon_rank_no)));
        assertEquals(View.GONE, first.findViewById(R.id.text_number).getVisibility());
        assertEquals("lb-1", text(first, R.id.tv_name_item));
        assertEquals(R.drawable.icon_no3, bg(list.getAdapter().getView(2, null, list).findViewById(R.id.icon_rank_no)));
        View me = list.getAdapter().getView(3, null, list);
        assertEquals(R.drawable.icon_no, bg(me.findViewById(R.id.icon_rank_no)));
        assertEquals("4", text(me, R.id.text_number));
        assertEquals("Me", text(me, R.id.tv_name_item));
        // tv_level_item holds the score value.
        assertEquals("100001", text(me, R.id.tv_level_item));
        // Fresh results replace the cached KEY_JSON_SCORE JSON, so the seeded lb-cached entry is
        // gone.
        String cached = (String) UniversalPreferences.getInstance().get("KEY_JSON_SCORE", "");
        assertTrue(cached.contains("lb-1") && !cached.contains("lb-cached"));
    }

    /** Writes target/screens/level-page.png: 1, 3, 4 open, 2 selected, 5 current, the rest locked. */
    @Test
    public void levelPageScreenshot() throws Exception {
        ArirangApplication.mTxtLevel = "5";
        openLevels();
        tap(cell(2));
        // The dialog is closed so it does not cover the page, and the selection stays red after it
        // closes.
        tap(pageDialog("LevelDialog").findViewById(R.id.btn_close_dialog_game));
        // Checks that the page's last cell is built before the snapshot is taken.
        assertNotNull(cell(20));
        StartApp.snapshot(levels.getWindow().getDecorView(), "level-page");
    }
}
