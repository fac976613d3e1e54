// Stand-in for the Foreground library: tells listeners when the app as a whole comes to the
// foreground (first activity started) or goes to the background (last activity stopped).
package com.sjl.foreground;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Foreground implements Application.ActivityLifecycleCallbacks {
    public static final String TAG = Foreground.class.getName();

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    public interface Binding {
        void unbind();
    }

    private static Foreground instance;

    private final Application application;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private int startedActivities;

    private Foreground(Application application) {
        this.application = application;
    }

    public static synchronized Foreground get(Application application) {
        // One instance per Application, registered with it on the first call.
        if (instance == null || instance.application != application) {
            instance = new Foreground(application);
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public Binding addListener(final Listener listener) {
        // Each call adds its own entry, so a listener added twice is told once for each binding
        // still bound.
        listeners.add(listener);
        return new Binding() {
            private boolean bound = true;

            @Override
            public void unbind() {
                if (bound) {
                    bound = false;
                    listeners.remove(listener);
                }
            }
        };
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (++startedActivities == 1) {
            Log.i(TAG, "became foreground");
            for (Listener listener : listeners) {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedActivities > 0 && --startedActivities == 0) {
            Log.i(TAG, "went background");
            for (Listener listener : listeners) {
                listener.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
