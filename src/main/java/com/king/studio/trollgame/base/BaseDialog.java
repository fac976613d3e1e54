/*
 * A themed Dialog that adds delayView, so subclasses can guard a tapped view against a second
 * quick tap.
 */
package com.king.studio.trollgame.base;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.king.studio.trollgame.ultis.UIUtils;

public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void delayView(View view) {
        UIUtils.delayView(view);
    }
}
