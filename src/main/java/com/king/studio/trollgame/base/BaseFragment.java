/*
 * Gives fragments two override hooks and bus registration. onCreate calls injectDependencies
 * before any view exists, onViewCreated calls injectViews with the new root and then registers on
 * the shared bus, and onDestroyView unregisters before the views are torn down.
 */
package com.king.studio.trollgame.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.king.studio.trollgame.ultis.EventBusInstance;
import com.king.studio.trollgame.ultis.UIUtils;

import org.greenrobot.eventbus.Subscribe;

/**
 * Base of the app's fragments. It is on the shared bus from onViewCreated until onDestroyView,
 * so onEvent overrides only run while the views exist.
 */
public class BaseFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectDependencies();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injectViews(view);
        // The isRegistered check keeps a second onViewCreated on the same instance from
        // registering it twice, which EventBus rejects with an exception.
        if (!EventBusInstance.getBus().isRegistered(this)) {
            EventBusInstance.getBus().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        if (EventBusInstance.getBus().isRegistered(this)) {
            EventBusInstance.getBus().unregister(this);
        }
        super.onDestroyView();
    }

    protected void injectDependencies() {

    }

    protected void injectViews(View view) {

    }

    /**
     * A null array and null entries are skipped, so callers may pass views that were not found.
     */
    public void delayView(View... views) {
        if (views != null) {
            for (View view : views) {
                if (view != null) {
                    UIUtils.delayView(view);
                }
            }
        }
    }

    @Subscribe
    public void onEvent(Object event) {

    }
}
