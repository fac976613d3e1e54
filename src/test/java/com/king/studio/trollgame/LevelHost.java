package com.king.studio.trollgame;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.king.studio.trollgame.layout.LevelFrag;

/** What the level and question tests share: the level screen reached from the menu's Play. */
abstract class LevelHost extends AppHost {
    protected LevelActivity levels;

    protected LevelActivity openLevels() {
        MenuActivity menu = start(MenuActivity.class);
        menu.findViewById(R.id.btn_play).performClick();
        levels = (LevelActivity) startNext(menu);
        return levels;
    }

    /** The btn_level cell of a level, on whichever built page holds it. */
    protected TextView cell(int level) {
        for (Fragment f : levels.getSupportFragmentManager().getFragments()) {
            if (f instanceof LevelFrag && f.getView() != null && f.getView().findViewWithTag("" + level) != null) {
                return f.getView().findViewWithTag("" + level);
            }
        }
        return null;
    }

    /** A dialog showing on a level page (LevelFrag's child fragments), or null. */
    protected Dialog pageDialog(String tag) {
        for (Fragment f : levels.getSupportFragmentManager().getFragments()) {
            Dialog d = f instanceof LevelFrag ? showing(f.getChildFragmentManager(), tag) : null;
            if (d != null) {
                return d;
            }
        }
        return null;
    }

    /** The dialog of the dialog fragment with this tag if it is showing, or null. */
    protected static Dialog showing(FragmentManager fm, String tag) {
        DialogFragment d = (DialogFragment) fm.findFragmentByTag(tag);
        return d != null && d.getDialog() != null && d.getDialog().isShowing() ? d.getDialog() : null;
    }

    /** Taps a view as a user can: only one that is shown and enabled. */
    protected static void tap(View v) {
        assertTrue(v.isShown() && v.isEnabled());
        v.performClick();
        idle(600);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }
}
