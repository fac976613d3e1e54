package com.king.studio.trollgame.ultis;

import android.app.Activity;
import android.view.View;

/**
 * findViewById returning the caller's view type, so no cast is needed.
 */
public class Views {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(View view, int id) {
        return (T) view.findViewById(id);
    }
}
