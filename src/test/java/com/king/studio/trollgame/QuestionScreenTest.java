/*
 * Drives QuestDetailActivity under Robolectric and checks what each answer or back press does to
 * the dialogs, the lives in ArirangApplication.intLive and the preferences, the saved level, the
 * server score and the sounds played. Each test opens the screen in one of two ways: open goes
 * through the level grid and LevelDialog, and start passes a KEY_ID_QUESTION extra directly. All
 * later helpers read the quest field, so a test must call open or start before using them. The
 * lives assertions count down from five, so each test expects a start with five lives unless it
 * sets intLive itself.
 */
package com.king.studio.trollgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.SoundPool;
import android.util.Log;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.king.studio.trollgame.database.DataBaseLocalHelper;
import com.king.studio.trollgame.object.UserObj;
import com.king.studio.trollgame.ultis.EventBusInstance;
import com.king.studio.trollgame.ultis.SoundManager;
import com.shephertz.app42.paas.sdk.android.App42CallBack;
import com.shephertz.app42.paas.sdk.android.game.Game;
import com.shephertz.app42.paas.sdk.android.game.ScoreBoardService;
import com.zookey.universalpreferences.UniversalPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The question screen, started from the level screen's LevelDialog. */
@RunWith(RobolectricTestRunner.class)
public class QuestionScreenTest extends LevelHost {
    /**
     * Level 1's question, its four answers in stored order, the right one and its explanation;
     * RIGHT2 is level 2's right answer.
     */
    private static final String Q1 = "Con gì đầu dê mình ốc?";
    private static final List<String> ANSWERS1 = Arrays.asList("Con dê", "Con ốc sên", "Con dốc", "Con sò");
    private static final String RIGHT1 = "Con dốc";
    private static final String WHY1 = "Lấy đầu chữ “dê” là “d”, ghép với mình chữ “ốc” thành “dốc”.";
    private static final String RIGHT2 = "Điếu thuốc lá";
    /**
     * SLOTS[i] is the tappable row labelled by TEXTS[i]. Both arrays must keep the same a to d
     * order, because answer turns an index into the texts into an index into the slots.
     */
    private static final int[] SLOTS = {R.id.layout_question_a, R.id.layout_question_b, R.id.layout_question_c, R.id.layout_question_d};
    private static final int[] TEXTS = {R.id.text_question_a, R.id.text_question_b, R.id.text_question_c, R.id.text_question_d};

    /**
     * The screen under test. It is replaced by open, start and startNext, and every helper below
     * reads it.
     */
    private QuestDetailActivity quest;

    /** Taps the level's cell and the LevelDialog button, and opens the question screen it asks for. */
    private QuestDetailActivity open(int level, int button) {
        // The level grid is opened once per test. Later calls reuse the same levels activity,
        // which startNext also needs in order to pick up what that activity launched.
        if (levels == null) {
            openLevels();
        }
        tap(cell(level));
        tap(pageDialog("LevelDialog").findViewById(button));
        // The dialog's button launches the question screen from the level screen; startNext turns
        // that launched intent into the running activity.
        quest = (QuestDetailActivity) startNext(levels);
        return quest;
    }

    /**
     * Reads the four labels in slot order, so an index into this list is also an index into SLOTS.
     */
    private List<String> answers() {
        List<String> shown = new ArrayList<>();
        for (int id : TEXTS) {
            shown.add(text(quest.getWindow().getDecorView(), id));
        }
        return shown;
    }

    /** Taps the first slot whose text is (or is not) the right answer. */
    private void answer(String right, boolean rightOne) {
        // indexOf gives -1 when the text isn't shown, so the right answer must be on screen when
        // rightOne is true. For a wrong tap, a right answer in slot 0 sends the tap to slot 1; any
        // other position, including -1, sends it to slot 0, so the tapped slot never holds the
        // right answer.
        int slot = answers().indexOf(right);
        if (!rightOne) {
            slot = slot == 0 ? 1 : 0;
        }
        tap(quest.findViewById(SLOTS[slot]));
    }

    /**
     * Looks the dialog up in this screen's fragment manager by tag; the tests treat null as not
     * showing.
     */
    private Dialog shown(String tag) {
        return showing(quest.getSupportFragmentManager(), tag);
    }

    /** Whether the app's sound pool played this raw sound. */
    private static boolean played(int raw) throws Exception {
        Field pool = SoundManager.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        return shadowOf((SoundPool) pool.get(ArirangApplication.getInstance().mSoundManager)).wasResourcePlayed(raw);
    }

    /**
     * Calls onBackPressed directly rather than sending a key, then idles 600 ms so that any dialog
     * it posts is showing.
     */
    private void pressBack() {
        quest.onBackPressed();
        idle(600);
    }

    private static void back(Dialog dialog) {
        // Only an ACTION_UP back key is sent, and it goes to the dialog itself, so the dialog's
        // own key handling decides the outcome, not the activity's.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(600);
    }

    /**
     * Sorts a copy, so order-free comparisons leave the caller's list untouched.
     */
    private static List<String> sorted(List<String> list) {
        List<String> copy = new ArrayList<>(list);
        Collections.sort(copy);
        return copy;
    }

    @Test
    public void playShowsQuestionNumberAndAnswers() {
        open(1, R.id.btn_play_dialog_game);
        View screen = quest.getWindow().getDecorView();
        assertEquals(Q1, text(screen, R.id.text_title_question));
        assertEquals("~ 1 ~", text(screen, R.id.tv_id_level));
        assertEquals(sorted(ANSWERS1), sorted(answers()));
        // shuffled: not always in the stored order (a run of stored orders is 1 in 24 each)
        List<String> order = answers();
        // Counting the first start, six starts in all must each land in stored order to fail the
        // test, a chance of (1/24)^6. Every restart reuses the same intent, so it shows the same
        // level.
        for (int i = 0; i < 5 && order.equals(ANSWERS1); i++) {
            quest = start(QuestDetailActivity.class, quest.getIntent());
            order = answers();
        }
        assertNotEquals(ANSWERS1, order);
        assertEquals(View.VISIBLE, quest.findViewById(R.id.box_question).getVisibility());
        assertEquals(View.GONE, quest.findViewById(R.id.box_dap_an_question).getVisibility());
        // the level's cursor was closed once read
        for (Throwable open : ShadowCloseGuard.getErrors()) {
            String trace = Log.getStackTraceString(open);
            assertFalse(trace, trace.contains("Cursor") && trace.contains("getLevelById"));
        }
    }

    @Test
    public void aLevelWithNoAnswerOrPastTheLastTakesNoLife() {
        // Writes the string 0 into question 2's ANSWT column in the local database; this is the
        // no-answer case the test name refers to.
        DataBaseLocalHelper.getBaseLocalHelper().getWritableDatabase()
                .execSQL("UPDATE Tbl_question SET ANSWT = ? WHERE _id = ?", new Object[]{"0", 2});
        // level 26 is what NextDialog's play opens after the last level, 25
        for (String id : new String[]{"2", "26"}) {
            quest = start(QuestDetailActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), QuestDetailActivity.class).putExtra("KEY_ID_QUESTION", id));
            // Tapping all four slots covers whichever one might count, so no tap may open
            // GameOverDialog or NextDialog.
            for (int slot : SLOTS) {
                tap(quest.findViewById(slot));
            }
            assertNull(shown("GameOverDialog"));
            assertNull(shown("NextDialog"));
        }
        // Back on the level 26 screen finishes it, and intLive stays at the starting 5.
        pressBack();
        assertTrue(quest.isFinishing());
        assertEquals(5, ArirangApplication.intLive);
    }

    @Test
    public void rightAnswerMovesOnAndNextDialogPlaysNextLevel() throws Exception {
        // Registers a user name and saves its level score before play, so the lookup by that name
        // further down has a score to read.
        ArirangApplication.mUserObj = new UserObj();
        ArirangApplication.mUserObj.setUserName("quest-user");
        ArirangApplication.getInstance().saveScoreLevelByUser();
        open(1, R.id.btn_play_dialog_game);
        // Level 2's cell stays disabled until level 1 is answered.
        assertFalse(cell(2).isEnabled());
        answer(RIGHT1, true);
        assertTrue(played(R.raw.winning));
        // Answering the highest reached level right raises the level from 1 to 2 in memory, in the
        // KEY_PRE_LEVEL_PLAYER preference and on the score board.
        assertEquals("2", ArirangApplication.mTxtLevel);
        assertEquals("2", pref("KEY_PRE_LEVEL_PLAYER"));
        final Game[] best = new Game[1];
        // best[0] is read right after the call returns, so this depends on the callback running
        // before then. If it doesn't, best[0] stays null and the next assertion throws.
        new ScoreBoardService().getHighestScoreByUser("Level", "quest-user", new App42CallBack() {
            public void onSuccess(Object o) { best[0] = (Game) o; }

            public void onException(Exception e) { }
        });
        assertEquals(2, best[0].getScoreList().get(0).getValue().intValue());
        assertTrue(cell(2).isEnabled());
        Dialog next = shown("NextDialog");
        assertEquals("Cấp độ 1", text(next, R.id.text_title_dialog_game));
        assertEquals(WHY1, text(next, R.id.text_message_dialog_game));
        assertNotNull(next.findViewById(R.id.image_win).getBackground());
        // Play on NextDialog finishes this screen; startNext then runs what it launched, which is
        // level 2.
        tap(next.findViewById(R.id.btn_play_dialog_game));
        assertTrue(quest.isFinishing());
        quest = (QuestDetailActivity) startNext(quest);
        assertEquals("~ 2 ~", text(quest.getWindow().getDecorView(), R.id.tv_id_level));
        answer(RIGHT2, true);
        assertEquals("3", ArirangApplication.mTxtLevel);
        // Back on NextDialog closes the question screen but leaves the level screen beneath it
        // open.
        back(shown("NextDialog"));
        assertTrue(quest.isFinishing());
        assertFalse(levels.isFinishing());
    }

    @Test
    public void wrongAnswerSpendsLifeAndGameOverOffersReplay() throws Exception {
        open(1, R.id.btn_play_dialog_game);
        answer(RIGHT1, false);
        assertTrue(played(R.raw.gameovernew));
        assertFalse(played(R.raw.winning));
        // One life is spent from five. Both the static field and the KEY_PRE_LIVE_PLAYER
        // preference now hold 4, and a life-timer time has been saved.
        assertEquals(4, ArirangApplication.intLive);
        assertEquals(4, pref("KEY_PRE_LIVE_PLAYER"));
        Object saved = pref("KEY_PRE_TIME_LIVE_PLAYER");
        assertNotNull(saved);
        Dialog over = shown("GameOverDialog");
        assertEquals("Cấp độ 1", text(over, R.id.text_title_dialog_game));
        assertFalse(text(over, R.id.text_message_dialog_game).isEmpty());
        assertNotNull(over.findViewById(R.id.image_lose).getBackground());
        // A back key doesn't dismiss GameOverDialog; it stays showing until a button is pressed.
        back(over);
        assertTrue(over.isShowing());
        ((TextView) quest.findViewById(TEXTS[0])).setText("");
        tap(over.findViewById(R.id.btn_play_dialog_game));
        assertNull(shown("GameOverDialog"));
        assertFalse(quest.isFinishing());
        assertEquals(Q1, text(quest.getWindow().getDecorView(), R.id.text_title_question));
        assertEquals(sorted(ANSWERS1), sorted(answers()));
        // the second loss starts from 4 lives, not 5: the saved time stays
        saved = minutesAgo(5);
        UniversalPreferences.getInstance().put("KEY_PRE_TIME_LIVE_PLAYER", saved);
        answer(RIGHT1, false);
        assertEquals(3, ArirangApplication.intLive);
        assertEquals(saved, pref("KEY_PRE_TIME_LIVE_PLAYER"));
        // Close leaves the screen, and the level stays 1 because nothing was won.
        tap(shown("GameOverDialog").findViewById(R.id.btn_close_dialog_game));
        assertTrue(quest.isFinishing());
        assertEquals("1", ArirangApplication.mTxtLevel);
    }

    @Test
    public void livesNeverGoBelowZero() {
        // With one life, a single wrong answer reaches 0; the rest of the test checks that later
        // losses stop there.
        ArirangApplication.intLive = 1;
        open(1, R.id.btn_play_dialog_game);
        answer(RIGHT1, false);
        assertEquals(0, ArirangApplication.intLive);
        // play again with no lives: the lives dialog instead, and closing it leaves
        tap(shown("GameOverDialog").findViewById(R.id.btn_play_dialog_game));
        tap(shown("LiveGameDialog").findViewById(R.id.btn_close_dialog_game));
        assertTrue(quest.isFinishing());
        // a wrong answer and back with no lives cost nothing
        Intent intent = new Intent(levels, QuestDetailActivity.class).putExtra("KEY_ID_QUESTION", "1");
        quest = start(QuestDetailActivity.class, intent);
        answer(RIGHT1, false);
        assertEquals(0, ArirangApplication.intLive);
        // With no lives, a wrong answer shows LiveGameDialog rather than GameOverDialog, and back
        // on it closes the screen.
        back(shown("LiveGameDialog"));
        assertTrue(quest.isFinishing());
        quest = start(QuestDetailActivity.class, intent);
        pressBack();
        assertEquals(0, ArirangApplication.intLive);
        // The preference stays at 0 as well as the field.
        assertEquals(0, pref("KEY_PRE_LIVE_PLAYER"));
    }

    @Test
    public void backWhilePlayingSpendsLifeButBackButtonDoesNot() {
        open(1, R.id.btn_play_dialog_game);
        // Back during play costs a life and saves a timer time, then shows LiveGameDialog titled
        // with the level, while the screen stays open.
        pressBack();
        assertEquals(4, ArirangApplication.intLive);
        assertNotNull(pref("KEY_PRE_TIME_LIVE_PLAYER"));
        Dialog backDialog = shown("LiveGameDialog");
        assertEquals("Cấp độ 1", text(backDialog, R.id.text_title_dialog_game));
        assertFalse(quest.isFinishing());
        // a slot emptied here shows that play again deals the answers afresh
        ((TextView) quest.findViewById(TEXTS[0])).setText("");
        // Play again closes the dialog and refills the blanked slot, so all four answers show
        // again.
        tap(backDialog.findViewById(R.id.btn_play_dialog_game));
        assertFalse(backDialog.isShowing());
        assertFalse(quest.isFinishing());
        assertEquals(sorted(ANSWERS1), sorted(answers()));
        pressBack();
        assertEquals(3, ArirangApplication.intLive);
        // A second back costs another life, down to 3. The dialog's back button then leaves the
        // screen.
        tap(shown("LiveGameDialog").findViewById(R.id.btn_back_dialog_game));
        assertTrue(quest.isFinishing());
        open(1, R.id.btn_play_dialog_game);
        // The on-screen back button leaves without any cost; lives stay at 3.
        tap(quest.findViewById(R.id.btn_quaylai_detail_question));
        assertTrue(quest.isFinishing());
        assertEquals(3, ArirangApplication.intLive);
    }

    @Test
    public void answerModeShowsAnswerAndBackIsFree() {
        // Sets the reached level past 1 before opening level 1 through the answer button.
        ArirangApplication.mTxtLevel = "3";
        open(1, R.id.btn_dap_an_dialog_game);
        View screen = quest.getWindow().getDecorView();
        assertEquals(View.GONE, quest.findViewById(R.id.box_question).getVisibility());
        assertEquals(View.VISIBLE, quest.findViewById(R.id.box_dap_an_question).getVisibility());
        // Answer mode hides the four choices and shows the right answer and the explanation after
        // fixed labels. Back then finishes the screen, with no life spent and no dialog.
        assertEquals("Đáp án: " + RIGHT1, text(screen, R.id.text_dap_an_question));
        assertEquals("Giải thích: " + WHY1, text(screen, R.id.text_giai_thich_question));
        pressBack();
        assertTrue(quest.isFinishing());
        assertEquals(5, ArirangApplication.intLive);
        assertNull(shown("LiveGameDialog"));
    }

    @Test
    public void replayingAnOldLevelKeepsTheSavedLevel() {
        // Level 5 is already reached, so winning level 1 must not move the level or its preference
        // back to 2.
        ArirangApplication.mTxtLevel = "5";
        UniversalPreferences.getInstance().put("KEY_PRE_LEVEL_PLAYER", "5");
        open(1, R.id.btn_play_dialog_game);
        answer(RIGHT1, true);
        assertEquals("5", ArirangApplication.mTxtLevel);
        assertEquals("5", pref("KEY_PRE_LEVEL_PLAYER"));
        tap(shown("NextDialog").findViewById(R.id.btn_close_dialog_game));
        assertTrue(quest.isFinishing());
    }

    @Test
    public void rightAnswerCountsInEverySlot() {
        // Opened directly, without the level grid.
        quest = start(QuestDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QuestDetailActivity.class).putExtra("KEY_ID_QUESTION", "1"));
        for (int slot = 0; slot < 4; slot++) {
            // Reshuffles by posting KEY_RESET_QUESTION on the event bus until the right answer
            // sits in this slot, for at most 200 posts. At a 1 in 4 chance per shuffle, 200 misses
            // in a row are vanishingly unlikely.
            for (int tries = 0; tries < 200 && answers().indexOf(RIGHT1) != slot; tries++) {
                EventBusInstance.getBus().post("KEY_RESET_QUESTION");
            }
            tap(quest.findViewById(SLOTS[slot]));
            assertNotNull("slot " + slot, shown("NextDialog"));
            ((DialogFragment) quest.getSupportFragmentManager().findFragmentByTag("NextDialog")).dismiss();
            idle(600);
        }
    }
}
