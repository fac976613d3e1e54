/*
 * A full-screen dialog fragment that shows a friend list decoded from a JSON array, searches it by
 * name, and sends the selected friends on. newInstance stores the JSON in the fragment arguments.
 * onCreateView decodes that JSON with Gson into mArrayFriendAll, then initViewfragment wires the
 * views and seeds the adapter. Each edit in the search box cancels and re-posts handleSearch on
 * mHandler. When it fires, filterFriend builds mArrayFriendFilter and the adapter is given that
 * list. Selection state lives on the FriendObj objects, which the full and filtered lists share,
 * so select-all and send always act on the full list whatever the filter shows.
 */
package com.king.studio.trollgame.layout;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.king.studio.trollgame.ArirangApplication;
import com.king.studio.trollgame.R;
import com.king.studio.trollgame.adapter.BoxChooseFriendAdapter;
import com.king.studio.trollgame.base.BaseDialogFragment;
import com.king.studio.trollgame.object.FriendObj;
import com.king.studio.trollgame.ultis.GKIMLog;
import com.king.studio.trollgame.ultis.KeyApp;
import com.king.studio.trollgame.ultis.UIUtils;
import com.king.studio.trollgame.ultis.Views;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AskFriendDialog extends BaseDialogFragment {

    /**
     * The JSON string travels in the argument bundle rather than a field, so it is still there if
     * the system recreates the fragment. onCreateView reads it back under the same
     * KeyApp.TAG_JSON_ARRAY key.
     */
    public static AskFriendDialog newInstance(String people) {
        AskFriendDialog fragment = new AskFriendDialog();
        Bundle args = new Bundle();
        args.putString(KeyApp.TAG_JSON_ARRAY, people);
        fragment.setArguments(args);
        return fragment;
    }

    private static final String TAG = AskFriendDialog.class.getSimpleName();
    /**
     * Set when a dismiss starts and cleared after the system long-animation time, so back presses
     * inside that window do not call dismiss a second time.
     */
    private boolean mAnimationmenu = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        GKIMLog.lf(getActivity(), 1, TAG + "=>onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        GKIMLog.lf(getActivity(), 1, TAG + "=>onCreate");
        super.onCreate(savedInstanceState);
        // DialogFragment.setStyle only takes effect if it runs before the dialog is created, which
        // is why it sits in onCreate and not in onCreateView.
        setStyle(STYLE_NO_TITLE, R.style.DialogNoFrameNoFullScreen);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        GKIMLog.lf(getActivity(), 1, TAG + "=>onCreateDialog");
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GKIMLog.lf(getActivity(), 1, TAG + "=>onCreateView");
        // A window feature must be requested before content is added, so this stays ahead of
        // inflating the view.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setWindowAnimations(R.style.DialogAnimationSwipeLeftRight);
        // A missing argument falls back to "", which leaves mArrayFriendAll null. Every later use
        // checks for null, so the dialog then just shows an empty list.
        String txtJsonArray = getArguments().getString(KeyApp.TAG_JSON_ARRAY, "");
        if (!txtJsonArray.equals("")) {
            // The anonymous TypeToken subclass keeps the generic type ArrayList<FriendObj> at
            // runtime, so Gson builds FriendObj elements instead of generic maps.
            Type typeClass = new TypeToken<ArrayList<FriendObj>>() {
            }.getType();
            mArrayFriendAll = new Gson().fromJson(txtJsonArray, typeClass);
        }
        // Decoding has to finish before this call, because initViewfragment reads mArrayFriendAll
        // to seed the adapter.
        return initViewfragment(inflater);
    }

    @Override
    public void onDestroyView() {
        GKIMLog.lf(getActivity(), 1, TAG + "=>onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        GKIMLog.lf(getActivity(), 1, TAG + "=>onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    /**
     * A pending child fragment is popped first. Only when the child back stack is empty does the
     * dialog itself close, at most once per long-animation window.
     */
    public void onBackPress() {
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStackImmediate();
        } else if (!mAnimationmenu) {
            // The flag is cleared after config_longAnimTime milliseconds, roughly the length of
            // the dismiss animation. Until then, repeated presses fall through both branches and
            // do nothing.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    mAnimationmenu = false;
                }
            }, getResources().getInteger(android.R.integer.config_longAnimTime));
            mAnimationmenu = true;
            dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        GKIMLog.lf(getActivity(), 1, TAG + "=>onStart");
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().setOnKeyListener(mOnKeyListener);
        // A non-cancelable dialog is not closed by the system on back or on an outside touch, so
        // the back key only has an effect through mOnKeyListener and onBackPress.
        setCancelable(false);
    }

    @Override
    public void onStop() {
        GKIMLog.lf(getActivity(), 1, TAG + "=>onStop");
        super.onStop();
    }

    @Override
    public void onPause() {
        GKIMLog.lf(getActivity(), 1, TAG + "=>onPause");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        GKIMLog.lf(getActivity(), 1, TAG + "=>onDestroy");
        System.gc();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    /**
     * Ham dung de lang nghe su kien phim back
     */
    private DialogInterface.OnKeyListener mOnKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Only ACTION_UP is handled, so one physical press calls onBackPress once instead of
            // on both the down and the up event.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                onBackPress();
                return true;
            }
            return false;
        }
    };

    private FrameLayout mFrameRoot;
    private TextView mTextTitle;
    private Button mButtonClose;
    private LinearLayout mLinearLayoutSelect;
    private ToggleButton cbSelectAll;
    private ListView mListView;
    private Button mButtonSendLive;
    /**
     * Holds the full decoded list, or null when no JSON was given. This list is the source of
     * truth for the select-all and send actions.
     */
    private ArrayList<FriendObj> mArrayFriendAll = null;
    /**
     * This is either the very same list object as mArrayFriendAll (empty search) or a new list
     * holding the same FriendObj references. Either way, toggling a row in the adapter changes the
     * object in the full list too.
     */
    private ArrayList<FriendObj> mArrayFriendFilter = new ArrayList<>();
    private BoxChooseFriendAdapter mBoxChooseFriendAdapter;
    private EditText mEditTextSearch;
    private FrameLayout mFrameBtnClearSearch;
    private Button mBtnClearSearch;
    /**
     * The latest search text, written by the TextWatcher and read later by handleSearch when the
     * delayed run fires.
     */
    private String textSearch = "";
    /**
     * The debounce delay in milliseconds. For example, typing "a" then "b" 300 ms apart runs the
     * filter once, 1000 ms after "b".
     */
    private final long TIME_SEARCH = 1000;

    /**
     * Ham dung de khai bao cac view
     */
    private View initViewfragment(LayoutInflater inflater) {
        // The layout is inflated with no parent, so the root's size is set by editing its layout
        // params directly below.
        ViewGroup result = (ViewGroup) inflater.inflate(R.layout.dialog_ask_friend, null);
        mFrameRoot = Views.findViewById(result, R.id.layout_group_dialoggame);
        // The card is narrowed to 90% of the screen width, truncated to an int. For example, a
        // screen width of 1080 gives 972.
        mFrameRoot.getLayoutParams().width = (int) (UIUtils.screenwidth * 0.9);

        mTextTitle = Views.findViewById(result, R.id.text_title_ask_live);
        mTextTitle.setTypeface(ArirangApplication.customFontNormal);

        mButtonClose = Views.findViewById(result, R.id.btn_close_dialog_ask_friend);
        mButtonClose.setOnClickListener(mOnClickListener);

        mLinearLayoutSelect = Views.findViewById(result, R.id.layout_chon_tat_ca);
        mLinearLayoutSelect.setOnClickListener(mOnClickListener);

        cbSelectAll = Views.findViewById(result, R.id.cb_selected_all);
        mListView = Views.findViewById(result, R.id.list_friend);

        mButtonSendLive = Views.findViewById(result, R.id.btn_send_live);

        // The adapter receives this runnable to re-sync the select-all toggle. The toggle ends
        // checked only if every non-null friend is selected; null entries are skipped, and an
        // empty list counts as all selected.
        mBoxChooseFriendAdapter = new BoxChooseFriendAdapter(getContext(), new Runnable() {
            @Override
            public void run() {// Kiem tra tat ca da ck hay chua
                if (mArrayFriendAll != null) {
                    boolean isSelectAll = true;
                    for (FriendObj friend : mArrayFriendAll) {
                        if (friend != null && !friend.isSelected()) {
                            isSelectAll = false;
                            break;
                        }
                    }
                    cbSelectAll.setChecked(isSelectAll);
                }
            }
        });
        mListView.setAdapter(mBoxChooseFriendAdapter);
        if (mArrayFriendAll != null) {
            // This assigns the reference, not a copy, so selection changes made through the
            // adapter land on mArrayFriendAll.
            mArrayFriendFilter = mArrayFriendAll;
            mBoxChooseFriendAdapter.changeDataSet(mArrayFriendFilter);
        }
        mEditTextSearch = Views.findViewById(result, R.id.seach_name_friend);
        mEditTextSearch.setTypeface(ArirangApplication.customFontNormal);
        mEditTextSearch.addTextChangedListener(mTextWatcher);
        mFrameBtnClearSearch = Views.findViewById(result, R.id.layout_btn_clearsearch);
        mBtnClearSearch = Views.findViewById(result, R.id.btn_clearsearch);
        mBtnClearSearch.setOnClickListener(mOnClickListener);
        mFrameBtnClearSearch.setVisibility(View.GONE);
        mEditTextSearch.setText("");
        mButtonSendLive.setOnClickListener(mOnClickListener);
        return result;
    }

    /**
     * Ham dung de bat event click vao view
     */
    public View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_close_dialog_ask_friend:
                    delayView(v);
                    dismiss();
                    break;

                // The toggle flips first, then its new state is written to every non-null friend
                // in the full list, not just the rows currently shown. For example, with 5 friends
                // and a filter showing 2, all 5 change.
                case R.id.layout_chon_tat_ca:
                    UIUtils.delayView(v);
                    if (mArrayFriendAll != null) {
                        if (cbSelectAll.isChecked()) {
                            cbSelectAll.setChecked(false);
                        } else {
                            cbSelectAll.setChecked(true);
                        }

                        // This is an index loop over mArrayFriendAll. Nulls are skipped so that
                        // one bad JSON entry does not stop the rest from being updated.
                        for (int i = 0; i < mArrayFriendAll.size(); i++) {
                            FriendObj friend = mArrayFriendAll.get(i);
                            if (friend == null) {
                                continue;
                            }
                            if (cbSelectAll.isChecked()) {
                                friend.setSelected(true);
                            } else {
                                friend.setSelected(false);
                            }
                        }
                        mBoxChooseFriendAdapter.notifyDataSetChanged();
                    }
                    break;

                // Selected friends are collected from the full list, so selections hidden by the
                // current filter are still sent. requestGift is only called when at least one
                // friend is selected, and the dialog closes either way.
                case R.id.btn_send_live:
                    delayView(v);
                    ArrayList<FriendObj> friendsToSend = new ArrayList<>();
                    if (mArrayFriendAll != null) {
                        for (FriendObj item : mArrayFriendAll) {
                            if (item != null && item.isSelected()) {
                                friendsToSend.add(item);
                            }
                        }
                    }
                    if (friendsToSend.size() > 0) {
                        ArirangApplication.getInstance().requestGift(friendsToSend);
                    }
                    dismiss();
                    break;

                // Emptying the box fires the TextWatcher, which hides this button again and
                // schedules a search that restores the full list after TIME_SEARCH.
                case R.id.btn_clearsearch:
                    delayView(v);
                    mFrameBtnClearSearch.setVisibility(View.GONE);
                    mEditTextSearch.setText("");
                    break;

                default:
                    break;
            }
        }
    };

    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Appending "" turns the CharSequence into a String that handleSearch can read later.
            textSearch = s + "";
            if (textSearch.length() > 0) {
                if (mFrameBtnClearSearch != null) {
                    mFrameBtnClearSearch.setVisibility(View.VISIBLE);
                }
            } else {
                if (mFrameBtnClearSearch != null) {
                    mFrameBtnClearSearch.setVisibility(View.GONE);
                }
            }
            // The pending search is cancelled before it is re-posted, so a steady stream of
            // keystrokes keeps pushing the filter back. It only runs once typing has paused for
            // TIME_SEARCH.
            if (mHandler != null) {
                mHandler.removeCallbacks(handleSearch);
                mHandler.postDelayed(handleSearch, TIME_SEARCH);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * The Handler is created when the fields are initialised, and posts to the looper of the
     * thread that builds the fragment.
     */
    private Handler mHandler = new Handler();
    private final Runnable handleSearch = new Runnable() {
        @Override
        public void run() {
            // Any exception from filtering or from the adapter update is logged and dropped, which
            // leaves the previously shown list in place.
            try {
                mHandler.removeCallbacks(handleSearch);
                filterFriend(textSearch);
                GKIMLog.l(Log.INFO, "filterFriend: " + mArrayFriendFilter.size());
                mBoxChooseFriendAdapter.changeDataSet(mArrayFriendFilter);
            } catch (Exception e) {
                GKIMLog.l(Log.INFO, "Test: " + e.toString());
            }
        }
    };

    /**
     * Ham dung de loc danh sach ban be theo ten
     *
     * @param searchText
     */
    private void filterFriend(String searchText) {
        // An empty search restores the full list object itself. If mArrayFriendAll is null,
        // mArrayFriendFilter keeps whatever it held before.
        if (searchText.equals("")) {
            if (mArrayFriendAll != null) {
                mArrayFriendFilter = mArrayFriendAll;
            }
        } else {
            if (mArrayFriendAll != null) {
                // Tao danh sach moi de khong xoa mat danh sach goc
                mArrayFriendFilter = new ArrayList<>();
                for (int i = 0; i < mArrayFriendAll.size(); i++) {
                    FriendObj item = mArrayFriendAll.get(i);
                    // Matching is a case-insensitive substring test, and friends with a null entry
                    // or null name are left out. For example, "an" matches both "Lan" and "ANH".
                    if (item != null && item.getName() != null
                            && item.getName().toLowerCase().contains(searchText.toLowerCase())) {
                        mArrayFriendFilter.add(item);
                    }
                }
            }
        }
    }
}
