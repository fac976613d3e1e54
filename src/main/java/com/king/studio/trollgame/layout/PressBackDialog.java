/*
 * Shows a dialog titled with the page number that the player can leave only through its buttons:
 * the back key is consumed with no effect, and the dialog is non-cancelable. The close and back
 * buttons both dismiss and post KEY_DISMISS_QUESTION on the shared event bus, while the play
 * button dismisses and posts KEY_RESET_QUESTION, leaving the response to whichever subscribers are
 * registered. The window setup matches the other game dialogs: a full-screen transparent window, a
 * frame at 90% of the screen width, and custom fonts from the application.
 */
package com.king.studio.trollgame.layout;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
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
import android.widget.TextView;

import com.king.studio.trollgame.ArirangApplication;
import com.king.studio.trollgame.R;
import com.king.studio.trollgame.base.BaseDialogFragment;
import com.king.studio.trollgame.ultis.EventBusInstance;
import com.king.studio.trollgame.ultis.GKIMLog;
import com.king.studio.trollgame.ultis.KeyApp;
import com.king.studio.trollgame.ultis.UIUtils;
import com.king.studio.trollgame.ultis.Views;

public class PressBackDialog extends BaseDialogFragment {
	private static final String TAG = PressBackDialog.class.getSimpleName();
	private FrameLayout mFrameRoot;
	private TextView mTextTitle;
	private TextView mTextMessage;
	private Button mButtonClose;
	private Button mButtonExit;
	private Button mButtonPlay;
	private TextView mTextCountLive;
	/**
	 * Page number text from the arguments; it defaults to "1" and is used only in the title.
	 */
	private String txtPage;
	/**
	 * Blocks a repeated dismiss from onBackPress until the long animation time has passed.
	 */
	private boolean mAnimationmenu = false;


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * The page travels in the arguments Bundle, so it survives fragment recreation.
	 */
	public static PressBackDialog newInstance(String page) {
		PressBackDialog fragment = new PressBackDialog();
		Bundle args = new Bundle();
		args.putString(KeyApp.TAG_PAGE, page);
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

		// Requested here because window features cannot be requested after the fragment's view
		// becomes the dialog content.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getDialog().getWindow().setWindowAnimations(R.style.DialogAnimationSwipeLeftRight);
		// A missing key or null value falls back to "1".
		txtPage = getArguments().getString(KeyApp.TAG_PAGE, "1");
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
	 * This dialog's key listener consumes back without calling this method. When it is called, it
	 * pops a child fragment or dismisses at most once per long animation interval.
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
		getDialog().getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		getDialog().setOnKeyListener(mOnKeyListener);
		// setCancelable(false) turns off the dialog's default cancel on back; together with the
		// listener, this keeps the buttons as the only way out.
		setCancelable(false);
	}

	// Swallows the back key so the dialog can only be left through its buttons
	private DialogInterface.OnKeyListener mOnKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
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
		ViewGroup result = (ViewGroup) inflater.inflate(R.layout.dialog_press_back, null);
		mFrameRoot = Views.findViewById(result, R.id.layout_group_dialoggame);
		// Frame width is 90% of the screen width, truncated to an int: 720 px gives 648 px.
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
		mButtonExit = Views.findViewById(result, R.id.btn_back_dialog_game);
		mButtonExit.setTypeface(ArirangApplication.customFontTitle);
		mButtonExit.setOnClickListener(mOnClickListener);
		mTextCountLive = Views.findViewById(result, R.id.txt_count_live_dialog);
		mTextCountLive.setTypeface(ArirangApplication.customFontBali);
		return result;
	}

	public View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// Close and back share one branch, so both end in the same dismiss event.
				case R.id.btn_close_dialog_game:
				case R.id.btn_back_dialog_game:
					delayView(v);
					dismiss();
					EventBusInstance.getBus().post(KeyApp.KEY_DISMISS_QUESTION);
					break;
				case R.id.btn_play_dialog_game:
					delayView(v);
					dismiss();
					// Play posts a different event from close, so subscribers can tell the two
					// choices apart.
					EventBusInstance.getBus().post(KeyApp.KEY_RESET_QUESTION);
					break;
				default:
					break;
			}
		}
	};
}
