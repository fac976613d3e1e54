package com.king.studio.trollgame.base;

import android.support.v4.app.DialogFragment;
import android.view.View;

import com.king.studio.trollgame.ultis.EventBusInstance;
import com.king.studio.trollgame.ultis.UIUtils;

import org.greenrobot.eventbus.Subscribe;

/**
 * Base of the app's dialogs. It is on the shared bus from onStart to onStop, so subclasses'
 * own @Subscribe methods get events while the dialog is shown.
 */
public class BaseDialogFragment extends DialogFragment {

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBusInstance.getBus().isRegistered(this)) {
            EventBusInstance.getBus().register(this);
        }
    }

    @Override
    public void onStop() {
        if (EventBusInstance.getBus().isRegistered(this)) {
            EventBusInstance.getBus().unregister(this);
        }
        super.onStop();
    }

    public void delayView(View view) {
        UIUtils.delayView(view);
    }

    @Subscribe
    public void onEvent(Object event) {

    }
}
