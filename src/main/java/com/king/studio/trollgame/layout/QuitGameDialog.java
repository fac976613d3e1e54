/*
 * Shows a quit-confirmation dialog that takes no arguments. The close and play buttons call
 * delayView and dismiss, while the exit button dismisses, finishes the host activity with a slide
 * transition and ends the process with System.exit(0). A back key-up goes through onBackPress,
 * which pops a child fragment or dismisses, with mAnimationmenu making rapid presses dismiss once.
 * Unlike the other game dialogs it posts no event-bus messages. The window setup gives a
 * full-screen, transparent, non-cancelable dialog whose frame is 90% of the screen width.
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
import com.king.studio.trollgame.ultis.GKIMLog;
import com.king.studio.trollgame.ultis.UIUtils;
import com.king.studio.trollgame.ultis.Views;

public class QuitGameDialog extends BaseDialogFragment {
	private static final String TAG = QuitGameDialog.class.getSimpleName();
	private FrameLayout mFrameRoot;
	private TextView mTextTitle;
	private TextView mTextMessage;
	private Button mButtonClose;
	private Button mButtonExit;
	private Button mButtonPlay;
	/**
	 * True from a back-triggered dismiss until the long animation time has passed, which blocks a
	 * second dismiss in the meantime.
	 */
	private boolean mAnimationmenu = false;


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * An empty Bundle, because this dialog reads no arguments.
	 */
	public static QuitGameDialog newInstance() {
		QuitGameDialog fragment = new QuitGameDialog();
		Bundle args = new Bundle();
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
		// Must run before onCreateDialog, because the dialog reads its style when it is built.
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

		// Requested before the returned view is set as the dialog content, since window features
		// cannot be requested afterwards.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getDialog().getWindow().setWindowAnimations(R.style.DialogAnimationSwipeLeftRight);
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
	 * Example: if the long animation time is 500 ms, a second back press 200 ms after the first
	 * finds mAnimationmenu true and does nothing; a press after the runnable clears the flag
	 * dismisses again.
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
		// setCancelable(false) turns off the dialog's own cancel on back and on outside touches,
		// so back reaches only the key listener's key-up path.
		setCancelable(false);
	}

	private DialogInterface.OnKeyListener mOnKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Acts only on key-up, so one press calls onBackPress once; any other key or action
			// returns false and gets default handling.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
				onBackPress();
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
		ViewGroup result = (ViewGroup) inflater.inflate(R.layout.dialog_quit_game, null);
		mFrameRoot = Views.findViewById(result, R.id.layout_group_dialoggame);
		// 90% of the screen width, truncated: 1080 px gives 972 px.
		mFrameRoot.getLayoutParams().width = (int) (UIUtils.screenwidth * 0.9);
		mButtonClose = Views.findViewById(result, R.id.btn_close_dialog_game);
		mButtonClose.setOnClickListener(mOnClickListener);
		mButtonPlay = Views.findViewById(result, R.id.btn_play_dialog_game);
		mButtonPlay.setTypeface(ArirangApplication.customFontTitle);
		mButtonPlay.setOnClickListener(mOnClickListener);
		mTextTitle = Views.findViewById(result, R.id.text_title_dialog_game);
		mTextTitle.setTypeface(ArirangApplication.customFontNormal);
		mTextMessage = Views.findViewById(result, R.id.text_message_dialog_game);
		mTextMessage.setTypeface(ArirangApplication.customFontNormal);
		mButtonExit = Views.findViewById(result, R.id.btn_exit_dialog_game);
		mButtonExit.setTypeface(ArirangApplication.customFontTitle);
		mButtonExit.setOnClickListener(mOnClickListener);
		return result;
	}

	public View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// Close and play end the same way here, and neither informs other components.
				case R.id.btn_close_dialog_game:
					delayView(v);
					dismiss();
					break;
				case R.id.btn_play_dialog_game:
					delayView(v);
					dismiss();
					break;
				case R.id.btn_exit_dialog_game:
					delayView(v);
					dismiss();
					// The transition is set before finish, so the activity leaves with the
					// left-to-right slide; System.exit(0) then stops the whole process, not just
					// this activity.
					getActivity().overridePendingTransition(R.anim.slide_left_to_rightcurrent, R.anim.slide_current_left_to_right);
					getActivity().finish();
					System.exit(0);
					System.gc();
					Runtime.getRuntime().gc();
					break;
				default:
					break;
			}
		}
	};

}
