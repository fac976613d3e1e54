/*
 * Shows the level-complete dialog. newInstance packs a page number and a note into the arguments,
 * and onCreateView reads them back to build the view: the level title, the note, one of nine
 * randomly chosen win images, and the win sound. The window fills the screen, but its visible
 * frame is 90% of the screen width, and the dialog cannot cancel itself. A back key-up goes
 * through mOnKeyListener to onBackPress and then posts KEY_DISMISS_QUESTION on the shared event
 * bus. The close button also dismisses and posts that event, while the play button stores the next
 * level, starts QuestDetailActivity for it and finishes the host activity.
 */
package com.king.studio.trollgame.layout;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.king.studio.trollgame.ArirangApplication;
import com.king.studio.trollgame.QuestDetailActivity;
import com.king.studio.trollgame.R;
import com.king.studio.trollgame.base.BaseDialogFragment;
import com.king.studio.trollgame.ultis.EventBusInstance;
import com.king.studio.trollgame.ultis.GKIMLog;
import com.king.studio.trollgame.ultis.KeyApp;
import com.king.studio.trollgame.ultis.SoundManager;
import com.king.studio.trollgame.ultis.UIUtils;
import com.king.studio.trollgame.ultis.Views;
import com.zookey.universalpreferences.UniversalPreferences;

import java.util.Random;

public class NextDialog extends BaseDialogFragment {
	private static final String TAG = NextDialog.class.getSimpleName();
	private FrameLayout mFrameRoot;
	private TextView mTextTitle;
	private TextView mTextMessage;
	private Button mButtonClose;
	private Button mButtonPlay;
	private ImageView mImageWin;
	/**
	 * Set while a back-triggered dismiss is under way, so presses arriving within the system's
	 * long animation time do not call dismiss again; a delayed runnable in onBackPress clears it.
	 */
	private boolean mAnimationmenu = false;
	/**
	 * Level number as text, read from the arguments in onCreateView; the play button later parses
	 * it as an integer, so it must hold decimal digits.
	 */
	private String txtPage;
	private String txtNote;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Values go through the fragment's Bundle, so the framework can hand them back when it
	 * recreates the fragment through the no-argument constructor.
	 */
	public static NextDialog newInstance(String page, String textNote) {
		NextDialog fragment = new NextDialog();
		Bundle args = new Bundle();
		args.putString(KeyApp.TAG_PAGE, page);
		args.putString(KeyApp.TAG_NOTE, textNote);
		fragment.setArguments(args);
		return fragment;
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
		// setStyle has to run before onCreateDialog builds the Dialog, because the style and theme
		// are read when the dialog is created.
		setStyle(STYLE_NO_TITLE, R.style.DialogNoFrame);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		GKIMLog.lf(getActivity(), 1, TAG + "=>onCreateDialog");
		return super.onCreateDialog(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		GKIMLog.lf(getActivity(), 1, TAG + "=>onCreateView");

		// Window features can only be requested before content is set, and DialogFragment attaches
		// the returned view to the dialog after this method, so the request is made here; the
		// transparent background leaves the layout's frame as the only visible shape.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getDialog().getWindow().setWindowAnimations(R.style.DialogAnimationSwipeLeftRight);
		// Bundle.getString returns the default only when the key is absent or its value is null,
		// so a missing page shows as level 1 and a missing note uses the string resource.
		txtPage = getArguments().getString(KeyApp.TAG_PAGE, "1");
		txtNote = getArguments().getString(KeyApp.TAG_NOTE, getString(R.string.ban_da_tra_loi_dung));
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
	 * Pops a stacked child fragment if there is one; otherwise it dismisses at most once per long
	 * animation interval. Example: with a 500 ms interval, two presses 100 ms apart dismiss only
	 * on the first, because mAnimationmenu stays true until the posted runnable clears it.
	 */
	public void onBackPress() {
		if (getChildFragmentManager().getBackStackEntryCount() > 0) {
			getChildFragmentManager().popBackStackImmediate();
		} else {
			if (!mAnimationmenu) {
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
	}

	@Override
	public void onStart() {
		super.onStart();
		GKIMLog.lf(getActivity(), 1, TAG + "=>onStart");
		// MATCH_PARENT makes the window cover the screen around the 90%-wide frame;
		// setCancelable(false) stops the dialog from cancelling itself on back or on outside taps,
		// which leaves back to the key listener.
		getDialog().getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		getDialog().setOnKeyListener(mOnKeyListener);
		setCancelable(false);
	}

	private DialogInterface.OnKeyListener mOnKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Only the key-up half of a back press acts, so one press triggers once; the event is
			// posted even when onBackPress only pops a child fragment or its guard skips the
			// dismiss.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
				onBackPress();
				EventBusInstance.getBus().post(KeyApp.KEY_DISMISS_QUESTION);
				return true;
			} else {
				return false;
			}
		}
	};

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

	private View initViewfragment(LayoutInflater inflater) {
		ViewGroup result = (ViewGroup) inflater.inflate(R.layout.dialog_game_next, null);
		mFrameRoot = Views.findViewById(result, R.id.layout_group_dialoggame);
		// The visible frame width is 90% of the stored screen width, truncated to an int: a 1080
		// px screen gives 972 px.
		mFrameRoot.getLayoutParams().width = (int) (UIUtils.screenwidth * 0.9);
		mButtonClose = Views.findViewById(result, R.id.btn_close_dialog_game);
		mButtonClose.setOnClickListener(mOnClickListener);
		mButtonPlay = Views.findViewById(result, R.id.btn_play_dialog_game);
		mButtonPlay.setTypeface(ArirangApplication.customFontTitle);
		mButtonPlay.setOnClickListener(mOnClickListener);
		mTextTitle = Views.findViewById(result, R.id.text_title_dialog_game);
		mTextTitle.setTypeface(ArirangApplication.customFontNormal);
		mTextTitle.setText(String.format(getString(R.string.cap_do_s), txtPage));
		mTextMessage = Views.findViewById(result, R.id.text_message_dialog_game);
		mTextMessage.setTypeface(ArirangApplication.customFontNormal);
		mTextMessage.setText(txtNote);
		mImageWin = Views.findViewById(result, R.id.image_win);
		Random rand = new Random();
		// 1 to 9, one of the nine win images each, as often as the others.
		int nImg = rand.nextInt(9) + 1;
		if (nImg == 1) {
			mImageWin.setBackgroundResource(R.drawable.me_win_1);
		} else if (nImg == 2) {
			mImageWin.setBackgroundResource(R.drawable.me_win_2);
		} else if (nImg == 3) {
			mImageWin.setBackgroundResource(R.drawable.me_win_3);
		} else if (nImg == 4) {
			mImageWin.setBackgroundResource(R.drawable.me_win_4);
		} else if (nImg == 5) {
			mImageWin.setBackgroundResource(R.drawable.me_win_5);
		} else if (nImg == 6) {
			mImageWin.setBackgroundResource(R.drawable.me_win_6);
		} else if (nImg == 7) {
			mImageWin.setBackgroundResource(R.drawable.me_win_7);
		} else if (nImg == 8) {
			mImageWin.setBackgroundResource(R.drawable.me_win_8);
		} else if (nImg == 9) {
			mImageWin.setBackgroundResource(R.drawable.me_win_9);
		} else {
			mImageWin.setBackgroundResource(R.drawable.me_win_1);
		}
		// The win sound plays each time this view is built, including when the framework recreates
		// it.
		ArirangApplication.getInstance().mSoundManager.playSound(SoundManager.SOUND_WIN);
		return result;
	}

	public View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// Closing notifies bus subscribers with KEY_DISMISS_QUESTION, the same event the
				// back key posts.
				case R.id.btn_close_dialog_game:
					delayView(v);
					dismiss();
					EventBusInstance.getBus().post(KeyApp.KEY_DISMISS_QUESTION);
					break;
				case R.id.btn_play_dialog_game:
					delayView(v);
					dismiss();

					Bundle bundle = new Bundle();
					// Example: page "4" gives nextLevel 5, which is kept in the application field,
					// persisted under KEY_PRE_SELECT_LEVEL_PLAYER and passed on as the string "5".
					// Page text that is not a decimal integer makes parseInt throw
					// NumberFormatException.
					int nextLevel = Integer.parseInt(txtPage) + 1;
					ArirangApplication.intSelectLevel = nextLevel;
					UniversalPreferences.getInstance().put(KeyApp.KEY_PRE_SELECT_LEVEL_PLAYER, ArirangApplication.intSelectLevel);
					bundle.putString(KeyApp.KEY_ID_QUESTION, "" + nextLevel);
					Intent intent = new Intent(getActivity(), QuestDetailActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.slide_right_to_leftcurrent, R.anim.slide_current_right_to_left);
					// Finishing the host after starting QuestDetailActivity replaces the current
					// screen instead of stacking a new one above it; the override call just before
					// sets the slide animation for this switch.
					getActivity().finish();
					break;
				default:
					break;
			}
		}
	};
}
