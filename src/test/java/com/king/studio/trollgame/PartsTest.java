/*
 * Uses app parts directly on a started menu activity, the way a caller would: the gift dialog, the
 * multi-choice popup and adapter over the genre list, the timed overlay toast, text highlighting,
 * the Facebook fragment's login, and the database update. The helpers at the end support the view
 * checks. row scrolls a ListView so the wanted row exists as a child, layout forces a new layout
 * pass, and marked collects the text under spans of one type and colour in text order. The tests
 * depend on each test starting from fresh stored state: 25 questions in the database and no saved
 * life count.
 */
package com.king.studio.trollgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.facebook.AccessToken;
import com.facebook.login.LoginResult;
import com.king.studio.trollgame.adapter.MultiChooseAdapter;
import com.king.studio.trollgame.base.FaceBookFragment;
import com.king.studio.trollgame.database.DataBaseLocalHelper;
import com.king.studio.trollgame.interfaceapp.EventFaceBookListener;
import com.king.studio.trollgame.layout.GiftDialog;
import com.king.studio.trollgame.object.ChooseObj;
import com.king.studio.trollgame.popup.MultiChoosePopup;
import com.king.studio.trollgame.ultis.UiText;
import com.king.studio.trollgame.widget.ToastWindow;
import com.zookey.universalpreferences.UniversalPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The public parts that no screen starts yet, each used as a caller would use it.
 */
@RunWith(RobolectricTestRunner.class)
public class PartsTest extends AppHost {

    // ---------------------------------------------------------------- GiftDialog

    @Test
    public void giftDialogOkAddsOneSavedLifeAndCloses() {
        MenuActivity menu = start(MenuActivity.class);
        // Starting from 3 lives makes the added life show as 4, both in memory and in the saved
        // preference.
        ArirangApplication.intLive = 3;
        GiftDialog gift = new GiftDialog(menu);
        gift.show();
        idle(100);
        assertTrue(gift.isShowing());
        assertNotNull(gift.findViewById(R.id.img_gift));
        TextView message = gift.findViewById(R.id.text_message_dialog_game);
        assertEquals(menu.getString(R.string.ban_nhan_duoc_luot_choi), message.getText().toString());

        // The gift dialog's OK button has the same id as the no-connect dialog's OK button.
        gift.findViewById(R.id.btn_ok_dialog_no_connect).performClick();
        idle(100);
        assertFalse(gift.isShowing());
        // 3 + 1 = 4, and the same value is saved under KEY_PRE_LIVE_PLAYER.
        assertEquals(4, ArirangApplication.intLive);
        assertEquals(4, UniversalPreferences.getInstance().get("KEY_PRE_LIVE_PLAYER", 0));
    }

    @Test
    public void giftDialogBackClosesWithoutALife() {
        MenuActivity menu = start(MenuActivity.class);
        ArirangApplication.intLive = 3;
        GiftDialog gift = new GiftDialog(menu);
        gift.show();
        idle(100);
        gift.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue("the key-down alone does not close it", gift.isShowing());
        gift.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(100);
        assertFalse(gift.isShowing());
        assertEquals(3, ArirangApplication.intLive);
        // Back saves nothing at all: the key is absent, not merely left unchanged.
        assertFalse(UniversalPreferences.getInstance().contains("KEY_PRE_LIVE_PLAYER"));
    }

    // ---------------------------------------------------------------- MultiChoosePopup

    @Test
    public void multiChooseShowsCheckableRowsAndDoneRunsItsRunnable() {
        MenuActivity menu = start(MenuActivity.class);
        // Marking item 1 before the popup opens checks that each row starts from its own item's
        // selected flag.
        List<ChooseObj> genres = ArirangApplication.getInstance().getListTheLoai();
        genres.get(1).setSelected(true);
        AtomicInteger done = new AtomicInteger();
        AtomicInteger cancel = new AtomicInteger();
        // The done and cancel runnables are counted separately, so the test can prove that exactly
        // one of them ran.
        Dialog dialog = new MultiChoosePopup(menu).showMultiChoose(genres, done::incrementAndGet,
                cancel::incrementAndGet, "Thể loại");
        idle(100);
        assertTrue(dialog.isShowing());
        assertEquals("Thể loại", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        ListView list = dialog.findViewById(R.id.recycler_interest);
        assertEquals(6, list.getAdapter().getCount());
        ToggleButton all = dialog.findViewById(R.id.cb_selected_all);
        assertFalse(all.isChecked());

        // Every row must show its item's name, and only row 1 may be checked.
        for (int i = 0; i < genres.size(); i++) {
            View row = row(list, i);
            assertEquals(genres.get(i).getName(), ((TextView) row.findViewById(R.id.tv_name_interest)).getText().toString());
            assertEquals(i == 1, ((ToggleButton) row.findViewById(R.id.cb_selected)).isChecked());
        }
        // Clicking the row container flips the item's flag and redraws its toggle. Row 1 is
        // clicked next to show that a pre-set flag is cleared the same way.
        row(list, 0).findViewById(R.id.row_checkbox).performClick();
        idle(600);
        assertTrue(genres.get(0).isSelected());
        assertTrue(((ToggleButton) row(list, 0).findViewById(R.id.cb_selected)).isChecked());
        row(list, 1).findViewById(R.id.row_checkbox).performClick();
        idle(600);
        assertFalse(genres.get(1).isSelected());

        // Done closes the dialog, runs the done runnable once and never runs cancel.
        dialog.findViewById(R.id.tv_done).performClick();
        idle(100);
        assertFalse(dialog.isShowing());
        assertEquals(1, done.get());
        assertEquals(0, cancel.get());
        // the choices stay in the caller's own objects
        List<ChooseObj> again = ArirangApplication.getInstance().getListTheLoai();
        assertTrue(again.get(0).isSelected());
        assertFalse(again.get(1).isSelected());
    }

    @Test
    public void multiChooseSelectAllWorksBothWays() {
        MenuActivity menu = start(MenuActivity.class);
        List<ChooseObj> genres = ArirangApplication.getInstance().getListTheLoai();
        AtomicInteger cancel = new AtomicInteger();
        // A null done runnable and a null title are accepted; only cancel is counted in this test.
        Dialog dialog = new MultiChoosePopup(menu).showMultiChoose(genres, null, cancel::incrementAndGet, null);
        idle(100);
        ListView list = dialog.findViewById(R.id.recycler_interest);
        ToggleButton all = dialog.findViewById(R.id.cb_selected_all);
        View selectAll = dialog.findViewById(R.id.checkbox_selectall);

        // select-all sets every item, and clears them again
        selectAll.performClick();
        idle(600);
        assertTrue(all.isChecked());
        // 6 is every genre in the list.
        assertEquals(6, selectedCount(genres));
        for (int i = 0; i < genres.size(); i++) {
            assertTrue(((ToggleButton) row(list, i).findViewById(R.id.cb_selected)).isChecked());
        }
        selectAll.performClick();
        idle(600);
        assertFalse(all.isChecked());
        assertEquals(0, selectedCount(genres));

        // checking every item by hand checks select-all; unchecking one clears it
        for (int i = 0; i < genres.size(); i++) {
            assertFalse(all.isChecked());
            row(list, i).findViewById(R.id.row_checkbox).performClick();
            idle(600);
        }
        assertTrue(all.isChecked());
        // Unchecking row 3 leaves 5 of 6 selected, which must clear select-all.
        row(list, 3).findViewById(R.id.row_checkbox).performClick();
        idle(600);
        assertFalse(all.isChecked());
        assertEquals(5, selectedCount(genres));

        // Cancel closes the dialog and runs the cancel runnable exactly once.
        dialog.findViewById(R.id.tv_cancel).performClick();
        idle(100);
        assertFalse(dialog.isShowing());
        assertEquals(1, cancel.get());

        // a null entry is passed over, as the rows pass it over
        genres.add(null);
        // With every callback and the title null, select-all over seven entries, the last of them
        // null, must not fail. Only the first six are counted because selectedCount reads each
        // item.
        new MultiChoosePopup(menu).showMultiChoose(genres, null, null, null).findViewById(R.id.checkbox_selectall).performClick();
        idle(600);
        assertEquals(6, selectedCount(genres.subList(0, 6)));
    }

    @Test
    public void multiChooseOpensWithSelectAllCheckedWhenAllAreChosen() {
        MenuActivity menu = start(MenuActivity.class);
        List<ChooseObj> genres = ArirangApplication.getInstance().getListTheLoai();
        for (ChooseObj genre : genres) {
            genre.setSelected(true);
        }
        Dialog dialog = new MultiChoosePopup(menu).showMultiChoose(genres, null, null, null);
        idle(100);
        assertTrue(((ToggleButton) dialog.findViewById(R.id.cb_selected_all)).isChecked());
        // A null title shows as empty text.
        assertEquals("", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        dialog.dismiss();
    }

    // ---------------------------------------------------------------- MultiChooseAdapter

    @Test
    public void multiChooseAdapterShowsCheckableRowsInARecyclerView() {
        MenuActivity menu = start(MenuActivity.class);
        List<ChooseObj> genres = ArirangApplication.getInstance().getListTheLoai();
        genres.get(2).setSelected(true);
        AtomicInteger changes = new AtomicInteger();
        // The RecyclerView is given a fixed height of 2000 so all six rows are laid out together,
        // which the child count of 6 checks.
        RecyclerView recycler = new RecyclerView(menu);
        recycler.setLayoutManager(new LinearLayoutManager(menu));
        recycler.setAdapter(new MultiChooseAdapter(menu, genres, changes::incrementAndGet));
        menu.addContentView(recycler, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2000));
        idle(100);
        // Laying out after each change makes findViewByPosition return the rebound rows.
        layout(recycler);
        assertEquals(6, recycler.getChildCount());
        for (int i = 0; i < genres.size(); i++) {
            View row = recycler.getLayoutManager().findViewByPosition(i);
            assertEquals(genres.get(i).getName(), ((TextView) row.findViewById(R.id.tv_name_interest)).getText().toString());
            assertEquals(i == 2, ((ToggleButton) row.findViewById(R.id.cb_selected)).isChecked());
        }

        recycler.getLayoutManager().findViewByPosition(0).findViewById(R.id.row_checkbox).performClick();
        idle(100);
        layout(recycler);
        assertTrue(genres.get(0).isSelected());
        assertTrue(((ToggleButton) recycler.getLayoutManager().findViewByPosition(0).findViewById(R.id.cb_selected)).isChecked());
        // The change callback runs once per row click: 1 after the first click and 2 after the
        // second.
        assertEquals(1, changes.get());
        recycler.getLayoutManager().findViewByPosition(2).findViewById(R.id.row_checkbox).performClick();
        idle(100);
        layout(recycler);
        assertFalse(genres.get(2).isSelected());
        assertFalse(((ToggleButton) recycler.getLayoutManager().findViewByPosition(2).findViewById(R.id.cb_selected)).isChecked());
        assertEquals(2, changes.get());
    }

    // ---------------------------------------------------------------- ToastWindow

    @Test
    public void toastWindowShowsAnOverlayThatRemovesItselfAfterTheDelay() {
        MenuActivity menu = start(MenuActivity.class);
        FrameLayout overlay = overlay(menu);
        ToastWindow toast = new ToastWindow(menu, overlay);
        // With a delay of 1500, the overlay is attached at 10 ms and still attached at 1410 ms,
        // then removed by 1610 ms.
        toast.show(1500);
        idle(10);
        assertTrue(overlay.isAttachedToWindow());
        idle(1400);
        assertTrue(overlay.isAttachedToWindow());
        idle(200);
        assertFalse(overlay.isAttachedToWindow());

        // show() again takes the last delay; shown again while it shows, it stays that long more
        toast.show();
        // show() with no argument reuses the last delay of 1500. The second show at 1000 ms
        // restarts the timer, so the overlay is still attached at 2000 ms and gone by 2600 ms,
        // past where the first timer alone would have removed it.
        idle(1000);
        toast.show();
        idle(1000);
        assertTrue(overlay.isAttachedToWindow());
        idle(600);
        assertFalse(overlay.isAttachedToWindow());
    }

    @Test
    public void toastWindowDismissShowRemovesItAtOnce() {
        MenuActivity menu = start(MenuActivity.class);
        FrameLayout overlay = overlay(menu);
        ToastWindow toast = new ToastWindow(menu, overlay);
        toast.show(3000);
        idle(10);
        assertTrue(overlay.isAttachedToWindow());
        // dismissShow removes the overlay at once, and idle(0) runs only work that is already due.
        toast.dismissShow();
        idle(0);
        assertFalse("removed with no time passing", overlay.isAttachedToWindow());
        // the timed removal was called off, and the toast can show again
        idle(4000);
        toast.show(1000);
        idle(10);
        // It shows again, so the earlier dismissal left the toast reusable.
        assertTrue(overlay.isAttachedToWindow());
        toast.dismissShow();
        idle(0);
        assertFalse(overlay.isAttachedToWindow());
    }

    // ---------------------------------------------------------------- UiText

    @Test
    public void highlightMarksEveryMatchIgnoringCaseAndAccents() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        String text = "Đường xa, ĐƯỜNG gần, duong nhỏ; đương đầu.";
        view.setText(text);
        // true selects a background-colour span. The four matches differ in case and diacritics,
        // one of them fully unaccented, and the text itself is unchanged.
        UiText.hightLightText(view, "đường", true, Color.YELLOW);

        Spanned spanned = (Spanned) view.getText();
        assertEquals("the text itself is kept", text, spanned.toString());
        List<String> marked = marked(spanned, BackgroundColorSpan.class, Color.YELLOW);
        assertEquals(Arrays.asList("Đường", "ĐƯỜNG", "duong", "đương"), marked);
        assertEquals(0, spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class).length);

        // as text colour, with an accent-free upper-case search
        text = "Con gà trống gáy, GÀ mái ấp; ga tàu.";
        view.setText(text);
        // false selects a text-colour span. An accent-free upper-case search matches accented
        // lower-case text, including inside a longer word, as the second match shows.
        UiText.hightLightText(view, "GA", false, Color.RED);

        spanned = (Spanned) view.getText();
        assertEquals(text, spanned.toString());
        assertEquals(Arrays.asList("gà", "gá", "GÀ", "ga"), marked(spanned, ForegroundColorSpan.class, Color.RED));
        assertEquals(0, spanned.getSpans(0, spanned.length(), BackgroundColorSpan.class).length);
    }

    @Test
    public void highlightTakesTheSearchLiterallyAndMarksNothingWithoutAMatch() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        view.setText("Câu (1) và câu 1+1?");
        // Parentheses are taken literally: only "(1)" is marked, not the bare 1s in "1+1".
        UiText.hightLightText(view, "(1)", true, Color.GREEN);
        assertEquals(Arrays.asList("(1)"), marked((Spanned) view.getText(), BackgroundColorSpan.class, Color.GREEN));

        view.setText("Không có gì");
        // With no match, no span of any CharacterStyle kind is added.
        UiText.hightLightText(view, "trâu", true, Color.GREEN);
        Spanned spanned = (Spanned) view.getText();
        assertEquals("Không có gì", spanned.toString());
        assertEquals(0, spanned.getSpans(0, spanned.length(), CharacterStyle.class).length);
    }

    // ---------------------------------------------------------------- FaceBookFragment

    public static class LoginFragment extends FaceBookFragment {
    }

    @Test
    public void faceBookFragmentLoginSignsInThroughTheStandIn() {
        // The id part of facebook.user must become the user id of the current access token.
        System.setProperty("facebook.user", "1001:Lan");
        List<LoginResult> results = new ArrayList<>();
        LoginFragment fragment = attachLoginFragment(results);

        fragment.login();
        idle(100);
        assertEquals(1, results.size());
        // The granted permissions must be exactly these two.
        assertEquals(new HashSet<>(Arrays.asList("public_profile", "user_friends")),
                results.get(0).getRecentlyGrantedPermissions());
        assertNotNull(AccessToken.getCurrentAccessToken());
        assertEquals("1001", AccessToken.getCurrentAccessToken().getUserId());
        // The result carries the same token object that became the current one.
        assertSame(AccessToken.getCurrentAccessToken(), results.get(0).getAccessToken());
    }

    // ---------------------------------------------------------------- DataBaseLocalHelper.updateDataBase

    @Test
    public void updateDataBaseCopiesTheLocalFileOverTheAppDatabase() throws Exception {
        // The update source is the file named "local" under external storage, joined with
        // ANDROID_DATA and the package name.
        File local = new File(Environment.getExternalStorageDirectory() + DataBaseLocalHelper.ANDROID_DATA
                + RuntimeEnvironment.getApplication().getPackageName(), "local");
        // Passes when the directory already exists or can be created.
        assertTrue(local.getParentFile().isDirectory() || local.getParentFile().mkdirs());
        // The fixture copied here holds 26 questions, while the app database has 25 before the
        // update.
        Files.copy(Paths.get("stubs/update-server/questionsdb.db"), local.toPath());
        assertEquals(25, DataBaseLocalHelper.countQuest());

        DataBaseLocalHelper.getBaseLocalHelper().updateDataBase();
        File db = new File(DataBaseLocalHelper.DATABASE_PATH + DataBaseLocalHelper.DATABASE_NAME);
        // Equal length shows that the whole file replaced the app database.
        assertEquals(local.length(), db.length());
        assertEquals(26, DataBaseLocalHelper.countQuest());
        // After the update the version reads 26; with no local file the version stays 25.
        assertEquals("26", DataBaseLocalHelper.getVersionDatabase());
        assertNotNull(DataBaseLocalHelper.getLevelById("26"));
    }

    @Test
    public void updateDataBaseWithoutALocalFileChangesNothing() throws Exception {
        assertEquals(25, DataBaseLocalHelper.countQuest());
        File db = new File(DataBaseLocalHelper.DATABASE_PATH + DataBaseLocalHelper.DATABASE_NAME);
        // A byte-for-byte comparison shows that the database file is untouched when there is no
        // local file.
        byte[] before = Files.readAllBytes(db.toPath());
        DataBaseLocalHelper.getBaseLocalHelper().updateDataBase();
        assertTrue(Arrays.equals(before, Files.readAllBytes(db.toPath())));
        assertEquals(25, DataBaseLocalHelper.countQuest());
        assertEquals("25", DataBaseLocalHelper.getVersionDatabase());
    }

    // ---------------------------------------------------------------- helpers

    private LoginFragment attachLoginFragment(final List<LoginResult> results) {
        MenuActivity menu = start(MenuActivity.class);
        // The results list is filled only by this listener, and the login test expects exactly one
        // entry in it.
        menu.setmEventFaceBookListener(new EventFaceBookListener() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                results.add(loginResult);
            }
        });
        LoginFragment fragment = new LoginFragment();
        // commitNow attaches the fragment at once, so getActivity already returns the menu on the
        // next line.
        menu.getSupportFragmentManager().beginTransaction().add(fragment, "login").commitNow();
        assertSame(menu, fragment.getActivity());
        return fragment;
    }

    private static FrameLayout overlay(MenuActivity menu) {
        FrameLayout overlay = new FrameLayout(menu);
        TextView text = new TextView(menu);
        text.setText("+1");
        overlay.addView(text);
        return overlay;
    }

    private static int selectedCount(List<ChooseObj> items) {
        int n = 0;
        for (ChooseObj item : items) {
            if (item.isSelected()) {
                n++;
            }
        }
        return n;
    }

    /** The row of the list at the position, scrolled into view as a user would. */
    private static View row(ListView list, int position) {
        // A ListView holds children only for visible rows. After scrolling and a layout pass, the
        // row's child index is its position minus the first visible position; for example,
        // position 5 with first visible 2 gives child 3.
        list.setSelection(position);
        layout(list.getRootView());
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("row " + position, row);
        return row;
    }

    /** Lets the window lay the view out again, as the next frames would. */
    private static void layout(View view) {
        // requestLayout only marks the view, and the idle lets the layout pass actually run.
        view.requestLayout();
        idle(50);
    }

    private static <T extends CharacterStyle> List<String> marked(Spanned spanned, Class<T> type, int color) {
        T[] spans = spanned.getSpans(0, spanned.length(), type);
        // Spans are sorted by start offset so the returned list follows the order of the text.
        Arrays.sort(spans, (a, b) -> spanned.getSpanStart(a) - spanned.getSpanStart(b));
        List<String> marked = new ArrayList<>();
        for (T span : spans) {
            int spanColor = span instanceof BackgroundColorSpan ? ((BackgroundColorSpan) span).getBackgroundColor()
                    : ((ForegroundColorSpan) span).getForegroundColor();
            // Each span's colour, read according to its kind, must equal the expected colour, so a
            // wrong colour fails the test instead of being left out of the list.
            assertEquals(color, spanColor);
            marked.add(spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString());
        }
        return marked;
    }
}
