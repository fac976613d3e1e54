/*
 * Checks three things: the level sync with App42 when the app starts, which gift requests are
 * loaded at start, and how AskFriendDialog lists, filters, selects and sends Live requests.
 * startAppAs writes a saved user and level into preferences, then reruns the application's
 * onCreate, where the sync and the gift loading happen. Every App42 helper reads its Answer right
 * after the call, so each one depends on the callback having run by then. The friend tests share
 * the menu field, which askFriends sets; the assertions use it to check that the dialog was
 * removed after sending.
 */
package com.king.studio.trollgame;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.gson.Gson;
import com.king.studio.trollgame.database.DataBaseLocalHelper;
import com.king.studio.trollgame.layout.AskFriendDialog;
import com.king.studio.trollgame.object.LevelObj;
import com.king.studio.trollgame.object.UserObj;
import com.shephertz.app42.paas.sdk.android.App42API;
import com.shephertz.app42.paas.sdk.android.App42CallBack;
import com.shephertz.app42.paas.sdk.android.game.Game;
import com.shephertz.app42.paas.sdk.android.gift.Gift;
import com.zookey.universalpreferences.UniversalPreferences;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** Score sync with App42, gift requests at start, and asking friends for lives. */
@RunWith(RobolectricTestRunner.class)
public class ScoreAndFriendsTest extends AppHost {

    /** Saves the user and the local level as a previous run would have, then starts the app. */
    private static void startAppAs(String userName, String level) {
        // The id is built from the name with an id- prefix; askFriends builds its access token
        // from the same prefix.
        UserObj user = new UserObj();
        user.setId("id-" + userName);
        user.setUserName(userName);
        // Stored as Gson JSON under the key read at start, with the level kept as a string.
        UniversalPreferences.getInstance().put("KEY_PRE_INFOR_PLAYER", new Gson().toJson(user));
        UniversalPreferences.getInstance().put("KEY_PRE_LEVEL_PLAYER", level);
        // Rerunning onCreate on the existing application repeats the start sequence with these
        // preferences.
        RuntimeEnvironment.getApplication().onCreate();
    }

    /** The server's answer to a callback call: the Game or Gift, or null on an exception. */
    private static final class Answer implements App42CallBack {
        Object value;

        public void onSuccess(Object response) {
            value = response;
        }

        public void onException(Exception ex) {
        }
    }

    /**
     * The user's highest Level score, taken as the first entry of the returned list, or null if
     * the call failed.
     */
    private static Game.Score best(String userName) {
        Answer answer = new Answer();
        App42API.buildScoreBoardService().getHighestScoreByUser("Level", userName, answer);
        return answer.value == null ? null : ((Game) answer.value).getScoreList().get(0);
    }

    /**
     * Saves a score and returns its id, so a test can check which score the app later edits.
     */
    private static String serverScore(String userName, long value) {
        Answer answer = new Answer();
        App42API.buildScoreBoardService().saveUserScore("Level", userName, BigDecimal.valueOf(value), answer);
        return ((Game) answer.value).getScoreList().get(0).getScoreId();
    }

    /**
     * Sender names of the Live gift requests addressed to the recipient, in the order the service
     * returns them.
     */
    private static List<String> askedBy(String recipient) {
        Answer answer = new Answer();
        App42API.buildGiftService().getGiftRequest("Live", recipient, answer);
        List<String> senders = new ArrayList<>();
        for (Gift.Requests request : ((Gift) answer.value).getRequestsList()) {
            senders.add(request.getSender());
        }
        return senders;
    }

    @Test
    public void startRaisesLevelToServerBestAndRightAnswerEditsThatScore() {
        // The server holds scores 4 and 9 for this user and the local level is 3. Start must take
        // the higher value, 9, and keep that score's id.
        serverScore("Sync Up", 4);
        String bestId = serverScore("Sync Up", 9);
        startAppAs("Sync Up", "3");
        assertEquals("9", ArirangApplication.mTxtLevel);
        assertEquals(bestId, ArirangApplication.mIDSaveScoreLevel);

        // The screen shuffles the answers, so level 9's stored right answer decides which slot to
        // tap.
        LevelObj level = DataBaseLocalHelper.getLevelById("9");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestDetailActivity.class)
                .putExtra("KEY_ID_QUESTION", "9");
        QuestDetailActivity question = start(QuestDetailActivity.class, intent);
        int[] slots = {R.id.layout_question_a, R.id.layout_question_b, R.id.layout_question_c, R.id.layout_question_d};
        int[] texts = {R.id.text_question_a, R.id.text_question_b, R.id.text_question_c, R.id.text_question_d};
        for (int i = 0; i < 4; i++) {
            if (((TextView) question.findViewById(texts[i])).getText().toString().equals(level.getDapan())) {
                question.findViewById(slots[i]).performClick();
            }
        }
        idle(600);
        // Winning level 9 raises the level to 10 and edits the existing best score in place: the
        // same score id, now with value 10.
        assertEquals("10", ArirangApplication.mTxtLevel);
        Game.Score edited = best("Sync Up");
        assertEquals(bestId, edited.getScoreId());
        assertEquals(10, edited.getValue().intValue());
        Answer top = new Answer();
        App42API.buildScoreBoardService().getTopRankings("Level", top);
        // The top rankings must include this user at 10; the OR builds up a match across the whole
        // list.
        boolean listed = false;
        for (Game.Score score : ((Game) top.value).getScoreList()) {
            listed |= score.getUserName().equals("Sync Up") && score.getValue().intValue() == 10;
        }
        assertTrue(listed);
    }

    @Test
    public void levelOnlyRisesFromServerBestAndNoScoreSavesTheFirst() {
        // The server best of 2 is below the local 5, so the level stays 5 and the server score
        // stays 2, though its id is still adopted.
        String lowId = serverScore("Sync Low", 2);
        startAppAs("Sync Low", "5");
        assertEquals("5", ArirangApplication.mTxtLevel);
        assertEquals(lowId, ArirangApplication.mIDSaveScoreLevel);
        assertEquals(2, best("Sync Low").getValue().intValue());

        // A user with no server score gets the local level, 6, saved as a first score, and that
        // new score's id is kept.
        startAppAs("Sync First", "6");
        Game.Score first = best("Sync First");
        assertEquals(6, first.getValue().intValue());
        assertEquals(first.getScoreId(), ArirangApplication.mIDSaveScoreLevel);
        assertEquals("6", ArirangApplication.mTxtLevel);
    }

    @Test
    public void startLoadsLiveRequestsAddressedToTheUser() {
        // Three requests are sent, and only one should load at start. The other Live request goes
        // to someone else, and the third one is for the Coin gift.
        ArrayList<String> to = new ArrayList<>();
        to.add("Gift Taker");
        ArrayList<String> other = new ArrayList<>();
        other.add("Somebody Else");
        App42API.buildGiftService().requestGift("Live", "Gift Friend", to, "m", new Answer());
        App42API.buildGiftService().requestGift("Live", "Gift Stranger", other, "m", new Answer());
        App42API.buildGiftService().requestGift("Coin", "Gift Friend", to, "m", new Answer());
        startAppAs("Gift Taker", "1");
        List<Gift.Requests> loaded = ArirangApplication.getInstance().mGiftRequest;
        assertEquals(1, loaded.size());
        assertEquals("Gift Friend", loaded.get(0).getSender());
        assertEquals("Gift Taker", loaded.get(0).getRecipient());
    }

    /**
     * The menu the friend dialog is shown over; send checks that the dialog's fragment is gone
     * from its fragment manager.
     */
    private MenuActivity menu;

    /** Shows the dialog as LiveGameDialog does, with the friends request's answer. */
    private AskFriendDialog askFriends(String user, String friends) {
        startAppAs(user, "1");
        // The friend list is supplied through the facebook.friends system property as
        // comma-separated id:name pairs, which the friends request below returns.
        System.setProperty("facebook.friends", friends);
        // The token's user id matches the id startAppAs saved.
        AccessToken.setCurrentAccessToken(new AccessToken("token", "id-" + user));
        menu = start(MenuActivity.class);
        final JSONArray[] answer = new JSONArray[1];
        GraphRequest.executeBatchAsync(GraphRequest.newMyFriendsRequest(AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONArrayCallback() {
                    public void onCompleted(JSONArray objects, GraphResponse response) {
                        answer[0] = objects;
                    }
                }));
        // The idle lets the batch request's callback run. If it has not run, answer[0] is still
        // null and the next line throws.
        idle(10);
        // The dialog receives the friends JSON array as a string. The 1100 ms idle runs past the
        // one-second search delay that the search test measures.
        AskFriendDialog dialog = AskFriendDialog.newInstance(answer[0].toString());
        dialog.show(menu.getSupportFragmentManager(), "AskFriendDialog");
        idle(1100);
        return dialog;
    }

    /** The names in the rows the friend list shows. */
    private static List<String> shown(AskFriendDialog dialog) {
        ListView list = dialog.getView().findViewById(R.id.list_friend);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name_interest)).getText().toString());
        }
        return names;
    }

    /** Taps the row shown at position; returns whether its check is then on. */
    private static boolean tapRow(AskFriendDialog dialog, int position) {
        ListView list = dialog.getView().findViewById(R.id.list_friend);
        list.getChildAt(position).findViewById(R.id.row_checkbox).performClick();
        idle(600);
        return ((ToggleButton) list.getChildAt(position).findViewById(R.id.cb_selected)).isChecked();
    }

    private static void tap(AskFriendDialog dialog, int id) {
        dialog.getView().findViewById(id).performClick();
        idle(600);
    }

    @Test
    public void askFriendsListsSelectsAndSendsLiveRequests() {
        // Rows 0 and 2 are picked. Each of those two friends gets exactly one request from the
        // asker, row 1 gets none, and sending closes the dialog.
        AskFriendDialog dialog = askFriends("Asker One", "31:Ann Lee,32:Bob Stone,33:Cara Ann");
        assertEquals(3, shown(dialog).size());
        assertEquals("Ann Lee", shown(dialog).get(0));
        assertTrue(tapRow(dialog, 0));
        assertTrue(tapRow(dialog, 2));
        tap(dialog, R.id.btn_send_live);
        assertEquals(1, askedBy("Ann Lee").size());
        assertEquals("Asker One", askedBy("Ann Lee").get(0));
        assertEquals(1, askedBy("Cara Ann").size());
        assertTrue(askedBy("Bob Stone").isEmpty());
        assertNull(menu.getSupportFragmentManager().findFragmentByTag("AskFriendDialog"));
    }

    @Test
    public void searchFiltersOneSecondAfterTheLastKeyAndClearRestores() {
        AskFriendDialog dialog = askFriends("Asker Two", "41:Dan Rowe,42:Eve Grant,43:Ola Dane");
        EditText search = dialog.getView().findViewById(R.id.seach_name_friend);
        // D is typed at 0 ms and AN at 600 ms. At 1500 ms, 900 ms after the last key, all three
        // rows still show. At 1600 ms, past one second, the case-insensitive match on dan leaves
        // the two names containing it.
        search.append("D");
        idle(600);
        search.append("AN");
        idle(900);
        assertEquals(3, shown(dialog).size());
        idle(100);
        List<String> found = shown(dialog);
        assertEquals(2, found.size());
        assertTrue(found.contains("Dan Rowe") && found.contains("Ola Dane"));

        // Clear empties the field, and one second later all three rows return.
        tap(dialog, R.id.btn_clearsearch);
        idle(1000);
        assertEquals("", search.getText().toString());
        assertEquals(3, shown(dialog).size());
    }

    @Test
    public void selectAllCoversFilteredOutFriendsAndNoneSelectedSendsNothing() {
        AskFriendDialog dialog = askFriends("Asker Three", "51:Fay Moss,52:Gus Hall,53:Hal Moss");
        ToggleButton all = dialog.getView().findViewById(R.id.cb_selected_all);
        ((EditText) dialog.getView().findViewById(R.id.seach_name_friend)).append("moss");
        idle(1000);
        assertEquals(2, shown(dialog).size());
        tap(dialog, R.id.layout_chon_tat_ca);
        assertTrue(all.isChecked());
        // After clearing, row 1, which the filter had hidden, is already checked, so a tap turns
        // it off and also clears select all. Tapping it again turns both back on.
        tap(dialog, R.id.btn_clearsearch);
        idle(1000);
        assertFalse(tapRow(dialog, 1));
        assertFalse(all.isChecked());
        assertTrue(tapRow(dialog, 1));
        assertTrue(all.isChecked());
        // Unchecking select all clears every row, so send makes no request yet still closes the
        // dialog.
        tap(dialog, R.id.layout_chon_tat_ca);
        assertFalse(all.isChecked());
        tap(dialog, R.id.btn_send_live);
        assertTrue(askedBy("Fay Moss").isEmpty() && askedBy("Gus Hall").isEmpty() && askedBy("Hal Moss").isEmpty());
        assertNull(menu.getSupportFragmentManager().findFragmentByTag("AskFriendDialog"));

        // a null entry in the friends array is passed over
        dialog = AskFriendDialog.newInstance("[{\"id\":\"54\",\"name\":\"Ivy Moss\"},null]");
        dialog.show(menu.getSupportFragmentManager(), "AskFriendDialog");
        idle(1100);
        tap(dialog, R.id.layout_chon_tat_ca);
        tap(dialog, R.id.btn_send_live);
        assertEquals(1, askedBy("Ivy Moss").size());
    }
}
