/*
 * Tests app start and SplashActivity's update check against a local HTTP server, set up once per
 * class. /update.json answers with the body held in answer, or with status 500 when it is null;
 * /questionsdb.db serves a stub database, and /cut.db serves a truncated copy. Atomic counters
 * record checks and downloads and are zeroed before each test. The check and the download run on
 * background threads against a real socket, so tests combine idle, which moves Robolectric's
 * main-looper clock, with waitFor, which waits in real time. Every splash started is recorded so
 * that endSplashes can destroy any that is still alive.
 */
package com.king.studio.trollgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.king.studio.trollgame.apinetwork.APIHelp;
import com.king.studio.trollgame.database.DataBaseLocalHelper;
import com.king.studio.trollgame.ultis.SoundManager;
import com.sun.net.httpserver.HttpServer;
import com.zookey.universalpreferences.UniversalPreferences;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * The start of the app and the splash screen's update check. The only test class that
 * starts SplashActivity online: its static initializer starts an update server on 127.0.0.1 and
 * points trollgame.update.url (read once, when APIHelp loads) at it.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashUpdateTest extends AppHost {
    /**
     * The update message the server sends, which the prompt must show word for word.
     */
    private static final String MSG = "Đã có phiên bản mới. Cập nhật không?";
    /**
     * Read once, from a path relative to the working directory. Downloads are compared against its
     * length.
     */
    private static final byte[] SERVED_DB;
    private static final HttpServer SERVER;
    /**
     * Scheme, host and the port the server was given.
     */
    private static final String BASE;
    /** What the check answers: the JSON body, or null for an HTTP 500 (the check fails). */
    private static volatile String answer;
    /**
     * Incremented on the server's threads and read on the test thread, hence atomic.
     */
    private static final AtomicInteger checks = new AtomicInteger();
    private static final AtomicInteger downloads = new AtomicInteger();

    static {
        try {
            SERVED_DB = Files.readAllBytes(Paths.get("stubs/update-server/questionsdb.db"));
            // Port 0 asks for any free port; backlog 0 uses the system default.
            SERVER = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            SERVER.createContext("/update.json", exchange -> {
                checks.incrementAndGet();
                String body = answer;
                byte[] bytes = (body == null ? "down" : body).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                // The length is the UTF-8 byte count, not the character count, because the message
                // holds non-ASCII letters.
                exchange.sendResponseHeaders(body == null ? 500 : 200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            });
            SERVER.createContext("/questionsdb.db", exchange -> {
                downloads.incrementAndGet();
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                exchange.sendResponseHeaders(200, SERVED_DB.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(SERVED_DB);
                }
            });
            // No counter here; tests see its effect through the database version staying at 25.
            SERVER.createContext("/cut.db", exchange -> {
                // half of the database, then the connection closes: a download cut off midway
                exchange.sendResponseHeaders(200, SERVED_DB.length);
                // The headers promise the full length but only half is written before closing, so
                // the client gets a premature end of stream.
                exchange.getResponseBody().write(SERVED_DB, 0, SERVED_DB.length / 2);
                exchange.close();
            });
            // started from a daemon thread, so the server's dispatcher thread is a daemon too
            Thread starter = new Thread(SERVER::start);
            starter.setDaemon(true);
            starter.start();
            // join waits until start has returned, so the server is serving before any test sends
            // a request.
            starter.join();
            BASE = "http://127.0.0.1:" + SERVER.getAddress().getPort();
            System.setProperty("trollgame.update.url", BASE + "/update.json");
        } catch (Exception e) {
            // Any failure here, such as a missing stub file, makes the class fail to load.
            throw new ExceptionInInitializerError(e);
        }
    }

    private final List<ActivityController<?>> splashes = new ArrayList<>();

    @AfterClass
    public static void stopServer() {
        // Delay 0 stops the server without waiting for open exchanges.
        SERVER.stop(0);
    }

    @Before
    public void reset() {
        // Fails early if another class in the same JVM loaded APIHelp before this class set the
        // URL property.
        assertEquals("APIHelp was loaded before this class pointed it at its server",
                BASE + "/update.json", APIHelp.API_CHECK_UPDATE_APP);
        // With answer null, a test that sets nothing gets a failing check.
        answer = null;
        checks.set(0);
        downloads.set(0);
    }

    @After
    public void endSplashes() {
        // Only splashes not yet destroyed are torn down, since some tests destroy them midway.
        for (ActivityController<?> controller : splashes) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    // ---------------------------------------------------------------- start

    @Test
    public void firstStartCopiesTheBundledDatabaseOnceAndTheSplashShows() throws Exception {
        // The bundled database sits at the app's database path, with 25 questions and database
        // version 25.
        File db = RuntimeEnvironment.getApplication().getDatabasePath(DataBaseLocalHelper.DATABASE_NAME);
        assertTrue(db.isFile());
        assertEquals(db.getParent() + "/", DataBaseLocalHelper.DATABASE_PATH);
        assertEquals(25, DataBaseLocalHelper.countQuest());
        assertEquals("25", DataBaseLocalHelper.getVersionDatabase());

        // mark the copy; a later start (the application's and the splash's createDataBase) keeps it
        DataBaseLocalHelper.getBaseLocalHelper().getWritableDatabase()
                .execSQL("DELETE FROM Tbl_question WHERE _id = 25");
        RuntimeEnvironment.getApplication().onCreate();
        offline();
        SplashActivity splash = startSplash();
        assertEquals(24, DataBaseLocalHelper.countQuest());

        TextView title = findText(splash, splash.getString(R.string.app_name));
        assertNotNull("the splash shows the app's name", title);
        assertFalse(splash.isFinishing());
    }

    @Test
    public void startLoadsFontsSoundsAndTheSavedStateAndRestoresLives() {
        UniversalPreferences prefs = UniversalPreferences.getInstance();
        // One saved life plus the 65-minute-old time must come back as 3, in the field and in the
        // preference.
        prefs.put("KEY_PRE_LIVE_PLAYER", 1);
        // 65 minutes ago: two lives back
        prefs.put("KEY_PRE_TIME_LIVE_PLAYER", minutesAgo(65));
        prefs.put("KEY_PRE_LEVEL_PLAYER", "7");
        prefs.put("KEY_PRE_SELECT_LEVEL_PLAYER", 2);
        prefs.put("KEY_PRE_INFOR_PLAYER", "{\"userName\":\"u1\"}");
        prefs.put("KEY_PRE_MUSIC", false);
        prefs.put("KEY_PRE_AUDIO", false);

        ArirangApplication app = (ArirangApplication) RuntimeEnvironment.getApplication();
        app.onCreate();

        assertNotNull(ArirangApplication.customFontNormal);
        assertNotNull(ArirangApplication.customFontTitle);
        assertNotNull(ArirangApplication.customFontBali);
        assertNotNull(app.mSoundManager);
        assertEquals(3, ArirangApplication.intLive);
        assertEquals(3, prefs.get("KEY_PRE_LIVE_PLAYER", 0));
        assertEquals("7", ArirangApplication.mTxtLevel);
        assertEquals(2, ArirangApplication.intSelectLevel);
        assertNotNull(ArirangApplication.mUserObj);
        assertEquals("u1", ArirangApplication.mUserObj.getUserName());
        assertFalse(SoundManager.isMusic);
        assertFalse(SoundManager.isAudio);
        // The music and audio flags are static and outlive this test, so they are switched back
        // on.
        SoundManager.isMusic = true;
        SoundManager.isAudio = true;
    }

    @Test
    public void offlineTheMenuOpensAfterFourSeconds() {
        offline();
        SplashActivity splash = startSplash();
        idle(3900);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        idle(200);
        assertMenuOpens(splash);
        assertEquals("no check asked offline", 0, checks.get());
    }

    // ---------------------------------------------------------------- update check, database

    @Test
    public void aNewerDatabaseIsDownloadedOverTheLocalOneThenTheMenuOpens() {
        // No new app, and database version 26 above the local 25, so the database is downloaded.
        // The wait is up to 20 s of real time.
        answer = json("0", "1", "0", "26");
        SplashActivity splash = startSplash();
        assertTrue("the splash hands over once the download ends",
                waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null, 20000));
        assertEquals(1, downloads.get());
        assertEquals("a progress dialog showed the download", 1, shownDialogs(true));
        File db = new File(DataBaseLocalHelper.DATABASE_PATH + DataBaseLocalHelper.DATABASE_NAME);
        // The file on disk has the served length, showing the whole file was replaced.
        assertEquals(SERVED_DB.length, db.length());
        assertEquals("26", DataBaseLocalHelper.getVersionDatabase());
        assertEquals(26, DataBaseLocalHelper.countQuest());
        assertNotNull(DataBaseLocalHelper.getLevelById("26"));
        assertMenuOpens(splash);
    }

    @Test
    public void aDownloadThatFailsOrIsCutOffKeepsTheLocalDatabase() {
        // Covers a download cut off midway and a path with no server context, which the server
        // answers with 404.
        for (String path : new String[]{"/cut.db", "/missing.db"}) {
            answer = json("0", "1", "0", "26").replace("/questionsdb.db", path);
            SplashActivity splash = startSplash();
            assertTrue(path, waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null, 20000));
            assertEquals(path, "25", DataBaseLocalHelper.getVersionDatabase());
            assertEquals(25, DataBaseLocalHelper.countQuest());
            assertMenuOpens(splash);
            // Destroying this splash ends it before the next pass starts a new one.
            splashes.get(splashes.size() - 1).pause().stop().destroy();
        }
    }

    @Test
    public void aCurrentDatabaseIsKeptAndTheMenuOpensAfterTwoAndAHalfSeconds() {
        // The server's database version equals the local one, so no download runs. The check
        // happens once, and the hand-over follows 2.5 s after its answer.
        answer = json("0", "1", "0", "25");
        SplashActivity splash = startSplash();
        assertMenuAfterTwoAndAHalfSeconds(splash);
        assertEquals(1, checks.get());
        assertEquals(0, downloads.get());
        assertEquals(25, DataBaseLocalHelper.countQuest());
    }

    @Test
    public void noNewerAppOrNoPromptForItGoesToTheDatabaseCheck() {
        // the same version as the manifest's versionCode (1), a newer one not flagged available,
        // an answer with no flag, and a newer app of a release type the app doesn't know
        for (String body : new String[]{json("1", "1", "0", "25"), json("0", "2", "0", "25"),
                json("1", "2", "0", "25").replace("\"newVersionAvailable\":\"1\",", ""), json("1", "2", "2", "25")}) {
            // Each body leads to no prompt, the usual 2.5 s hand-over and no download.
            answer = body;
            SplashActivity splash = startSplash();
            assertMenuAfterTwoAndAHalfSeconds(splash);
            // startSplash resets ShadowDialog, so the latest dialog here can only come from this
            // pass.
            assertNull("no prompt for " + body, ShadowDialog.getLatestDialog());
            splashes.get(splashes.size() - 1).pause().stop().destroy();
        }
        assertEquals(0, downloads.get());
    }

    @Test
    public void anUnreachableServerOpensTheMenuAfterTwoAndAHalfSeconds() {
        // Status 500: the check is made once, fails, and the menu still opens after 2.5 s.
        answer = null;
        SplashActivity splash = startSplash();
        assertMenuAfterTwoAndAHalfSeconds(splash);
        assertEquals(1, checks.get());
        assertEquals(0, downloads.get());
    }

    // ---------------------------------------------------------------- update check, new app

    @Test
    public void optionalUpdateOkOpensTheAppPageAndClosesTheSplash() {
        // The app is flagged available with version 2 above the manifest's 1 and release type 0,
        // which gives the optional prompt with OK and No buttons.
        answer = json("1", "2", "0", "26");
        SplashActivity splash = startSplash();
        AlertDialog dialog = waitForDialog();
        assertEquals(MSG, messageOf(dialog));
        assertEquals(splash.getString(R.string.ok), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(splash.getString(R.string.khong), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        // OK opens the url with ACTION_VIEW, finishes the splash and downloads nothing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertOpensAppPage(splash);
        assertEquals("no download after OK", 0, downloads.get());
    }

    @Test
    public void optionalUpdateNoGoesOnWithTheDatabaseCheck() {
        answer = json("1", "2", "0", "26");
        SplashActivity splash = startSplash();
        AlertDialog dialog = waitForDialog();
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertEquals(0, downloads.get());

        // No carries on to the database check, where version 26 triggers the download before the
        // menu.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null, 20000));
        assertEquals(1, downloads.get());
        assertEquals("26", DataBaseLocalHelper.getVersionDatabase());
        assertMenuOpens(splash);
    }

    @Test
    public void optionalUpdateNoWithACurrentDatabaseOpensTheMenuAfterTwoAndAHalfSeconds() {
        // No with a current database skips the download and hands over 2.5 s later.
        answer = json("1", "2", "0", "25");
        SplashActivity splash = startSplash();
        waitForDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertMenuAfterTwoAndAHalfSeconds(splash);
        assertEquals(0, downloads.get());
    }

    @Test
    public void leavingAndComingBackDuringThePromptOrTheDownloadAsksAndDownloadsOnce() {
        answer = json("1", "2", "0", "26");
        SplashActivity splash = startSplash();
        AlertDialog dialog = waitForDialog();
        // Leaving and coming back doesn't show the prompt a second time.
        leaveAndComeBack();
        assertEquals(1, shownDialogs(false));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The idle lets the download start before the second round trip.
        idle(100);
        leaveAndComeBack();
        assertEquals(1, shownDialogs(false));
        // There is still one prompt and one progress dialog after the second round trip.
        assertEquals(1, shownDialogs(true));
        assertTrue(waitFor(() -> {
            // Unlike the other waits, each poll here also moves the looper clock by 100 ms.
            idle(100);
            return shadowOf(splash).peekNextStartedActivity() != null;
        }, 20000));
        assertEquals(1, downloads.get());
        assertEquals("26", DataBaseLocalHelper.getVersionDatabase());
        assertMenuOpens(splash);
    }

    @Test
    public void forcedUpdateShowsTheMessageAndOkOpensTheAppPage() {
        // Release type 1 with a newer version gives the forced prompt: it has no visible No
        // button, and after 5000 ms the menu still isn't opened.
        answer = json("1", "2", "1", "26");
        SplashActivity splash = startSplash();
        AlertDialog dialog = waitForDialog();
        assertEquals(MSG, messageOf(dialog));
        assertFalse("the message has no way past it", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        idle(5000);
        assertNull("the menu waits for the message", shadowOf(splash).peekNextStartedActivity());

        // OK opens the app page exactly as in the optional case, with no download.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertOpensAppPage(splash);
        assertEquals(0, downloads.get());
    }

    // ---------------------------------------------------------------- helpers

    private static String json(String newVersionAvailable, String version, String releaseType, String versionDatabase) {
        return "{\"status\":\"1\",\"newVersionAvailable\":\"" + newVersionAvailable + "\",\"releaseType\":\""
                + releaseType + "\",\"msg\":\"" + MSG + "\",\"url\":\"" + BASE + "/app.html\",\"version\":\""
                + version + "\",\"releasedAt\":\"2026-12-01\",\"urldatabase\":\"" + BASE
                + "/questionsdb.db\",\"versiondatabase\":\"" + versionDatabase + "\"}";
    }

    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to the splash.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Starts the splash as the launcher does, without running the clock on. */
    private SplashActivity startSplash() {
        // Clears Robolectric's record of shown dialogs and the latest dialog, so counts and
        // latest-dialog checks cover only this splash. setup runs the activity through create,
        // start and resume.
        ShadowDialog.reset();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        splashes.add(controller);
        return controller.get();
    }

    /** Gives background threads real time, running the main looper's due tasks without moving its clock. */
    private static boolean waitFor(BooleanSupplier condition, long realMillis) {
        long end = System.currentTimeMillis() + realMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static AlertDialog waitForDialog() {
        assertTrue("a dialog shows", waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10000));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Waits for the check's answer (the hand-over scheduled), then times it. */
    private void assertMenuAfterTwoAndAHalfSeconds(SplashActivity splash) {
        // Reads the private mHandler and handleloadscreen fields and waits in real time until the
        // hand-over is posted. The clock then moves 2400 ms with no menu, and 200 ms more must
        // open it.
        Handler handler = (Handler) field(splash, "mHandler");
        Runnable toMenu = (Runnable) field(splash, "handleloadscreen");
        assertTrue("the hand-over to the menu is scheduled", waitFor(() -> handler.hasCallbacks(toMenu), 10000));
        idle(2400);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        idle(200);
        assertMenuOpens(splash);
    }

    private void assertMenuOpens(SplashActivity splash) {
        // peek leaves the intent queued, so startNext can start the menu from it.
        Intent next = shadowOf(splash).peekNextStartedActivity();
        assertNotNull("the splash hands over", next);
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        Activity menu = startNext(splash);
        assertTrue(menu instanceof MenuActivity);
        assertFalse(menu.isFinishing());
    }

    private static void assertOpensAppPage(SplashActivity splash) {
        // getNextStartedActivity removes the intent from the queue, so the second call can only
        // see a start made after it.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(BASE + "/app.html", next.getDataString());
        assertTrue(splash.isFinishing());
        assertNull("the menu is not opened as well", shadowOf(splash).getNextStartedActivity());
    }

    /** The user leaves the splash for another app and comes back to it. */
    private void leaveAndComeBack() {
        // Runs the latest splash through a full pause, stop, restart and resume.
        splashes.get(splashes.size() - 1).pause().stop().restart().resume();
    }

    /** How many progress dialogs, or other alert dialogs (the prompts), were shown. */
    private static long shownDialogs(boolean progress) {
        // ProgressDialog is an AlertDialog subclass, so the flag selects either the progress
        // dialogs or all other alert dialogs.
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof AlertDialog && d instanceof ProgressDialog == progress).count();
    }

    private static String messageOf(AlertDialog dialog) {
        TextView message = dialog.findViewById(android.R.id.message);
        return message.getText().toString();
    }

    private static TextView findText(Activity activity, String text) {
        ArrayList<android.view.View> views = new ArrayList<>();
        // Per View.findViewsWithText, this matches views whose text contains the string, ignoring
        // case; the first match is cast to TextView.
        activity.getWindow().getDecorView().findViewsWithText(views, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        return views.isEmpty() ? null : (TextView) views.get(0);
    }

    private static Object field(Object target, String name) {
        try {
            // getDeclaredField searches only the runtime class itself, so the field must be
            // declared there and not in a superclass.
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
