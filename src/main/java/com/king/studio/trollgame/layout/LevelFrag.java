/*
 * Shows one page of up to 20 level buttons in a flow layout and reacts when the player taps one.
 * The page index comes from the fragment arguments. injectViews uses it to build cells numbered
 * from positionPage * 20 + 1, unlocking those at or below the current level stored in
 * ArirangApplication.mTxtLevel. A tap records the chosen level in ArirangApplication and in
 * preferences, then posts a bus message. It then opens either the level dialog or the lives
 * dialog, depending on the remaining lives. onEvent repaints the existing cells in place, both
 * when the unlock state changes and when the selection changes.
 */
package com.king.studio.trollgame.layout;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.king.studio.trollgame.ArirangApplication;
import com.king.studio.trollgame.R;
import com.king.studio.trollgame.base.BaseFragment;
import com.king.studio.trollgame.database.DataBaseLocalHelper;
import com.king.studio.trollgame.ultis.EventBusInstance;
import com.king.studio.trollgame.ultis.KeyApp;
import com.king.studio.trollgame.ultis.Views;
import com.nex3z.flowlayout.FlowLayout;
import com.zookey.universalpreferences.UniversalPreferences;

public class LevelFrag extends BaseFragment {

    /**
     * Zero-based page index read from the arguments in onCreateView; injectViews relies on it
     * already being set to number its cells.
     */
    private int positionPage = 0;
    private FlowLayout mFlowLayout;
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                default:
                    break;
            }
        }
    };
    /**
     * Shared by every level button that createLevelView builds, so it reads the level from the
     * clicked view's tag.
     */
    private View.OnClickListener mLevelOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            delayView(view);
            // Disabled (locked) buttons do not receive clicks, so in practice the tag is set here;
            // if it were null, the dialogs below would receive the string "null".
            if (view.getTag() != null) {
                // The tag is the level number string that createLevelView stores on each button.
                ArirangApplication.intSelectLevel = Integer.parseInt("" + view.getTag());
                // Persisting the selection lets it be restored later under
                // KEY_PRE_SELECT_LEVEL_PLAYER; intSelectLevel itself is the value the paint code
                // in this class compares against.
                UniversalPreferences.getInstance().put(KeyApp.KEY_PRE_SELECT_LEVEL_PLAYER, ArirangApplication.intSelectLevel);
                // mTxtLevel must hold a decimal integer string, or parseInt throws here and in
                // every other paint path of this class.
                int levelCurrent = Integer.parseInt(ArirangApplication.mTxtLevel);
                int levelNumber = Integer.parseInt("" + view.getTag());
                // A positive selection highlights the tapped button red: the red lock image if it
                // is the current level, the red level image otherwise.
                if ((ArirangApplication.intSelectLevel > 0) && (ArirangApplication.intSelectLevel == levelNumber)) {
                    if (levelNumber == levelCurrent) {
                        view.setBackgroundResource(R.drawable.btn_game_lock_red);
                    } else {
                        view.setBackgroundResource(R.drawable.btn_game_level_red);
                    }
                }
            }
            // This is the same message onEvent handles by repainting every enabled button from
            // intSelectLevel, so listeners can clear an older red highlight and show the new one.
            EventBusInstance.getBus().post(KeyApp.KEY_UPDATE_LEVEL_MENU_LEVEL);

            // With at least one life the level dialog opens for the tapped level; with zero or
            // fewer, the lives dialog opens instead, using the same level string.
            if (ArirangApplication.intLive > 0) {
                LevelDialog levelDialog = LevelDialog.newInstance("" + view.getTag());
                // A freshly created dialog has no Dialog yet, so this check is true and show is
                // called.
                if (levelDialog.getDialog() == null || !levelDialog.getDialog().isShowing()) {
                    levelDialog.show(getChildFragmentManager(), "LevelDialog");
                }
            } else {
                LiveGameDialog liveGameDialog = LiveGameDialog.newInstance("" + view.getTag());
                if (liveGameDialog.getDialog() == null || !liveGameDialog.getDialog().isShowing()) {
                    liveGameDialog.show(getChildFragmentManager(), "LiveGameDialog");
                }
            }
        }
    };

    /**
     * Stores the page index so it survives fragment re-creation; onCreateView reads it back with 0
     * as the default.
     */
    public static LevelFrag newInstance(int page) {
        LevelFrag fragment = new LevelFrag();
        Bundle args = new Bundle();
        args.putInt(KeyApp.TAG_PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        positionPage = getArguments().getInt(KeyApp.TAG_PAGE, 0);
        return inflater.inflate(R.layout.frag_level, container, false);
    }

    @Override
    protected void injectDependencies() {
        super.injectDependencies();
    }

    @Override
    protected void injectViews(View view) {
        super.injectViews(view);
        mFlowLayout = Views.findViewById(view, R.id.layout_flow_level);
        // Each page shows 20 levels; the last page shows the remainder
        int allquest = DataBaseLocalHelper.countQuest();
        float fpage = allquest / 20.0f;
        int countpage = (int) Math.ceil(fpage);
        int countquest = 20;
        // Any page at or past the last one takes the remainder; a page index beyond the data gives
        // a negative count, and the loop then adds nothing.
        if (positionPage >= countpage - 1) {
            countquest = allquest - positionPage * 20;
        }

        for (int i = 0; i < countquest; i++) {
            // Level numbers are one-based and continuous across pages, so page 2, cell 0 is level
            // 41.
            int levelNumber = positionPage * 20 + i + 1;
            int levelCurrent = Integer.parseInt(ArirangApplication.mTxtLevel);
            // Levels up to and including the current one are unlocked; later ones are added
            // disabled with their number hidden.
            if (levelNumber <= levelCurrent) {
                View viewLevel = createLevelView("" + levelNumber, true);
                TextView btnLevel = Views.findViewById(viewLevel, R.id.btn_level);
                // The current level gets the lock image; earlier levels keep the background from
                // the layout.
                if (levelNumber == levelCurrent) {
                    btnLevel.setBackgroundResource(R.drawable.btn_game_lock);
                }

                // The red variants override the normal images for the level held in
                // intSelectLevel, matching what the click listener paints.
                if ((ArirangApplication.intSelectLevel > 0) && (ArirangApplication.intSelectLevel == levelNumber)) {
                    if (levelNumber == levelCurrent) {
                        btnLevel.setBackgroundResource(R.drawable.btn_game_lock_red);
                    } else {
                        btnLevel.setBackgroundResource(R.drawable.btn_game_level_red);
                    }
                }
                mFlowLayout.addView(viewLevel);
            } else {
                mFlowLayout.addView(createLevelView("" + levelNumber, false));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calls the handler directly rather than through the bus, so the highlights are repainted
        // from the shared selection every time the page becomes visible again.
        onEvent(KeyApp.KEY_UPDATE_LEVEL_MENU_LEVEL);
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Builds one fixed-size square level cell. The tag and the visible text both hold the level
     * number, which the click listener and onEvent parse back. isUnlocked true enables the button
     * and shows the number; false disables it and hides the number.
     */
    private View createLevelView(String nameLevel, boolean isUnlocked) {
        // The cell is inflated with no parent. The explicit LayoutParams below therefore fix its
        // width and height to the same w_h_box_level dimension.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View levelCell = inflater.inflate(R.layout.layout_level, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.w_h_box_level), getResources().getDimensionPixelOffset(R.dimen.w_h_box_level));
        levelCell.setLayoutParams(layoutParams);

        TextView txtNameLevel = Views.findViewById(levelCell, R.id.text_name_level);
        txtNameLevel.setTypeface(ArirangApplication.customFontNormal);
        txtNameLevel.setText(nameLevel);

        TextView btnLevel = Views.findViewById(levelCell, R.id.btn_level);
        btnLevel.setOnClickListener(mLevelOnClickListener);
        btnLevel.setTag(nameLevel);
        if (isUnlocked) {
            btnLevel.setEnabled(isUnlocked);
            txtNameLevel.setVisibility(View.VISIBLE);
        } else {
            btnLevel.setEnabled(isUnlocked);
            txtNameLevel.setVisibility(View.GONE);
        }
        return levelCell;
    }


    @Override
    public void onEvent(Object message) {
        super.onEvent(message);

        // Re-evaluates locked versus unlocked for each cell after the current level changes,
        // reading each cell's level from its visible text rather than its tag.
        if (message.equals(KeyApp.KEY_UPDATE_MENU_LEVEL)) {
            for (int i = 0; i < mFlowLayout.getChildCount(); i++) {
                View view = mFlowLayout.getChildAt(i);
                TextView textView = Views.findViewById(view, R.id.text_name_level);
                TextView btnLevel = Views.findViewById(view, R.id.btn_level);
                // The text is kept even when it is hidden (GONE), so it still parses for locked
                // cells.
                int levelNumber = Integer.parseInt("" + textView.getText());
                int levelCurrent = Integer.parseInt(ArirangApplication.mTxtLevel);
                if (levelNumber <= levelCurrent) {
                    btnLevel.setEnabled(true);
                    textView.setVisibility(View.VISIBLE);
                } else {
                    btnLevel.setEnabled(false);
                    textView.setVisibility(View.GONE);
                }
            }
        } else if (message.equals(KeyApp.KEY_UPDATE_LEVEL_MENU_LEVEL)) {

            // Repaints only enabled buttons: it first resets each to the plain level image, then
            // applies the current-level lock and the red selection on top.
            for (int i = 0; i < mFlowLayout.getChildCount(); i++) {
                View view = mFlowLayout.getChildAt(i);
                TextView btnLevel = Views.findViewById(view, R.id.btn_level);
                if (btnLevel.isEnabled()) {
                    // The reset to the plain image comes first, so a button that was red for an
                    // earlier selection loses the highlight.
                    btnLevel.setBackgroundResource(R.drawable.btn_game_level);
                    int levelCurrent = Integer.parseInt(ArirangApplication.mTxtLevel);
                    int levelNumber = Integer.parseInt("" + btnLevel.getTag());
                    if (levelNumber == levelCurrent) {
                        btnLevel.setBackgroundResource(R.drawable.btn_game_lock);
                    }

                    if ((ArirangApplication.intSelectLevel > 0) && (btnLevel.getTag() != null) && (ArirangApplication.intSelectLevel == levelNumber)) {
                        if (levelNumber == levelCurrent) {
                            btnLevel.setBackgroundResource(R.drawable.btn_game_lock_red);
                        } else {
                            btnLevel.setBackgroundResource(R.drawable.btn_game_level_red);
                        }
                    }
                }
            }
        }
    }
}
