/*
 * Shows a dialog that lists ChooseObj items through BoxChooseAdapter, with a select-all toggle and
 * Done and Cancel buttons. showMultiChoose keeps the caller's list in mChooseObjs, and the
 * select-all row writes setSelected onto those same objects. A callback handed to the adapter
 * recomputes the toggle from the same objects. Done and Cancel each dismiss the dialog first and
 * then run their optional Runnable.
 */
package com.king.studio.trollgame.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.king.studio.trollgame.R;
import com.king.studio.trollgame.adapter.BoxChooseAdapter;
import com.king.studio.trollgame.object.ChooseObj;
import com.king.studio.trollgame.ultis.UIUtils;
import com.king.studio.trollgame.ultis.Views;

import java.util.List;

public class MultiChoosePopup {

    private Context mContext;
    private Dialog dialog;
    private BoxChooseAdapter mBoxChooseAdapter;
    private LinearLayoutManager linearLayoutManager;
    private ToggleButton cbSelectAll;
    private LinearLayout mLinearLayoutSelect;
    private List<ChooseObj> mChooseObjs;

    public MultiChoosePopup(Context context) {
        this.mContext = context;
    }

    /**
     * interestObjs must not be null, since its size is read directly; null entries in it are
     * skipped everywhere. A null title shows empty text. Each call overwrites mChooseObjs and
     * dialog, and the dialog returned is already showing.
     */
    public Dialog showMultiChoose(List<ChooseObj> interestObjs, final Runnable runDone, final Runnable runCancel, String title) {
        mChooseObjs = interestObjs;
        final View view = LayoutInflater.from(mContext).inflate(R.layout.popup_choose, null);

        TextView tvDone = (TextView) view.findViewById(R.id.tv_done);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_message);

        if (title != null) {
            tvTitle.setText(title);
        } else {
            tvTitle.setText("");
        }

        mLinearLayoutSelect = Views.findViewById(view, R.id.checkbox_selectall);
        cbSelectAll = Views.findViewById(view, R.id.cb_selected_all);
        ListView listView = (ListView) view.findViewById(R.id.recycler_interest);

        // When run, the toggle ends checked only if no non-null item is unselected; an empty list
        // therefore leaves it checked.
        mBoxChooseAdapter = new BoxChooseAdapter(mContext, new Runnable() {
            @Override
            public void run() {
                boolean isSelectAll = true;
                for (ChooseObj chooseObj : mChooseObjs) {
                    if (chooseObj != null && !chooseObj.isSelected()) {
                        isSelectAll = false;
                        break;
                    }
                }
                cbSelectAll.setChecked(isSelectAll);
            }
        });
        listView.setAdapter(mBoxChooseAdapter);
        mBoxChooseAdapter.addAll(interestObjs);

        //kien tra check all
        boolean isSelectAll = true;
        // position keeps the first selected index so the list can open scrolled to it. Example:
        // items [off, on, on] give isSelectAll false and position 1; with none selected, position
        // stays -1 and no scroll happens.
        int position = -1;
        for (int i = 0; i < mChooseObjs.size(); i++) {
            ChooseObj chooseObj = mChooseObjs.get(i);
            if (chooseObj != null) {
                if (!chooseObj.isSelected()) {
                    isSelectAll = false;
                } else {
                    if (position == -1) {
                        position = i;
                    }
                }
            }
        }
        cbSelectAll.setChecked(isSelectAll);

        linearLayoutManager = new LinearLayoutManager(mContext);

        if (position != -1) {
            listView.setSelection(position);
        }

        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtils.delayView(v);
                // dialog is assigned further down, before show, so it is set by the time any click
                // arrives.
                dialog.dismiss();

                if (runDone != null) {
                    runDone.run();
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtils.delayView(v);
                dialog.dismiss();
                if (runCancel != null) {
                    runCancel.run();
                }
            }
        });

        mLinearLayoutSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtils.delayView(v);
                // The toggle is flipped first and its new state is then copied to every non-null
                // item; for example, three items with the toggle checked all become unselected
                // after one tap, and notifyDataSetChanged makes the rows redraw with the new
                // state.
                if (cbSelectAll.isChecked()) {
                    cbSelectAll.setChecked(false);
                } else {
                    cbSelectAll.setChecked(true);
                }

                for (int i = 0; i < mChooseObjs.size(); i++) {
                    ChooseObj chooseObj = mChooseObjs.get(i);
                    if (chooseObj == null) {
                        continue;
                    }
                    if (cbSelectAll.isChecked()) {
                        chooseObj.setSelected(true);
                    } else {
                        chooseObj.setSelected(false);
                    }
                }

                mBoxChooseAdapter.notifyDataSetChanged();
            }
        });

        dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int a = 0;// Chinh do trong suot
        int r = 255;
        int g = 255;
        int b = 255;
        // Alpha 0 makes the window background fully transparent, so the r, g and b values have no
        // visible effect and only the inflated layout shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(a, r, g, b)));
        dialog.setContentView(view);
        // Touching outside does not close the dialog, but the back key does, and that path runs
        // neither runDone nor runCancel.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();

        return dialog;
    }
}
