/*
 * Drives the app through its screens under Robolectric. It starts the manifest's launch intent
 * and, for each activity, sets it up, lets the main looper run, saves a drawn image of its window
 * and then waits for the next activity that it starts. The walk goes on while each started intent
 * targets this package. It stops at a screen that starts nothing within the wait, saving any
 * dialog still showing, or at an intent for another package.
 */
package com.king.studio.trollgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as the launcher would: the launcher activity of the manifest with the real
 * ArirangApplication, then each activity that a screen hands over to, printing each one's class
 * and writing a PNG of each screen to target/screens/. Run it with `mvn -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Android gives null here when the manifest has no launcher activity, and then the loop
        // never runs.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        int screen = 0;
        while (intent != null) {
            // The component must name an Activity class on the test classpath; otherwise forName
            // or asSubclass throws and the test fails.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            Activity activity = controller.get();
            System.out.println("Shown: " + type.getSimpleName());
            // idleFor advances the paused looper's clock by 100 ms and runs the tasks due in that
            // time, so work posted shortly after start shows in the image.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The counter prefixes each file name so the images sort in the order they were shown,
            // e.g. 1-A then 2-B.
            screen++;
            snapshot(activity.getWindow().getDecorView(), screen + "-" + type.getSimpleName());
            intent = null;
            // up to 30 s of real time for the network, idling the main looper as the time goes
            for (int i = 0; i < 300 && intent == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // getNextStartedActivity removes the intent from the shadow's queue, so only the
                // first activity started from this screen is followed.
                intent = shadowOf(activity).getNextStartedActivity();
                if (intent == null) {
                    // idleFor only moves the looper's clock, so this real sleep is what gives
                    // other threads, such as network ones, time to post their results.
                    Thread.sleep(100);
                }
            }
            if (intent == null) {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // isShowing skips the latest dialog of the run when it has already been dismissed.
                if (dialog != null && dialog.isShowing()) {
                    System.out.println("Dialog: " + dialog.getClass().getSimpleName());
                    snapshot(dialog.getWindow().getDecorView(), screen + "-dialog");
                }
            } else if (!activity.getPackageName().equals(intent.getComponent() == null ? null : intent.getComponent().getPackageName())) {
                // An intent without a component gives null above, which never equals the package
                // name, so it also ends the walk.
                System.out.println("Hands over to: " + intent);
                intent = null;
            }
            // The current activity is torn down before the next one is built, whether or not the
            // walk goes on.
            controller.pause().stop().destroy();
        }
    }

    static void snapshot(View view, String name) throws Exception {
        // A view not yet laid out has width or height 0, which cannot make a bitmap, so it is
        // measured at 480 by 800 instead.
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth() > 0 ? view.getWidth() : 480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight() > 0 ? view.getHeight() : 800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, which under mvn is the project
        // root.
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + file.getPath());
    }
}
