package com.king.studio.trollgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.facebook.AccessToken;
import com.king.studio.trollgame.ultis.DateUtils;
import com.zookey.universalpreferences.UniversalPreferences;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * What the tests share as the host: starting screens as the app starts them, running the main
 * looper, and ending each test with its screens destroyed and the process-wide state the app
 * keeps in static fields reset (Robolectric keeps statics between the tests of one class loader).
 */
public abstract class AppHost {
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        idle(600);
        return controller.get();
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, null);
    }

    /** Starts the activity that the given screen asked to start, as the system would. */
    protected Activity startNext(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The drawable resource a view's background was made from. */
    protected static int bg(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    protected static Object pref(String key) {
        return UniversalPreferences.getInstance().get(key, null);
    }

    /** A time that many minutes ago, as the app saves it under KEY_PRE_TIME_LIVE_PLAYER. */
    protected static String minutesAgo(int minutes) {
        Calendar cal = Calendar.getInstance(Locale.US);
        cal.add(Calendar.MINUTE, -minutes);
        return DateUtils.formatDate(cal, Locale.US, "yyyy-MM-dd HH:mm:ss");
    }

    @After
    public void endScreens() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = controllers.get(i);
            if (!controller.get().isDestroyed()) {
                controller.destroy();
            }
        }
        ArirangApplication.mUserObj = null;
        AccessToken.setCurrentAccessToken(null);
        System.clearProperty("facebook.user");
        System.clearProperty("facebook.friends");
    }
}
