/*
 * Shows a view group as a floating overlay window through the application's WindowManager for a
 * set time, then removes it. The constructor builds the layout params once, and the gravity
 * setters change them before show adds the view and posts a delayed removal runnable on a Handler.
 * dismissShow cancels that pending removal and removes the view at once.
 */
package com.king.studio.trollgame.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;

public class ToastWindow {

	private WindowManager.LayoutParams layoutParams;
	private WindowManager mWM;
	private ViewGroup mViewGroup;
	private Context context;

	/**
	 * Milliseconds before removal; 3 * 1000 gives three seconds.
	 */
	private int timeDelay = 3 * 1000;
	private Handler mHandler = new Handler();
	private final Runnable handle = new Runnable() {
		@Override
		public void run() {
			try {
				mHandler.removeCallbacks(handle);
				if (mWM != null && mViewGroup != null) {
					mWM.removeView(mViewGroup);
				}
			} catch (Exception e) {
				// removeView throws when the view is not attached, for example after dismissShow
				// already removed it, so the error is only logged.
				Log.d("Test", e.toString());
			}
		}
	};

	public ToastWindow(Context context, ViewGroup viewgroup) {
		this.context = context;
		mViewGroup = viewgroup;
		if (context != null) {
			mWM = (WindowManager) context.getApplicationContext()
					.getSystemService(Context.WINDOW_SERVICE);
		}
		createParam();
	}

	public void setTimeDelay(int timeDelay) {
		this.timeDelay = timeDelay;
	}

	public void show() {
		if (mWM != null && mViewGroup != null && layoutParams != null) {
			// Shown again before its delay ran out, the window stays and the delay starts over.
			if (mViewGroup.getParent() != null) {
				mHandler.removeCallbacks(handle);
			} else {
				mWM.addView(mViewGroup, layoutParams);
			}
			if (mHandler != null)
				mHandler.postDelayed(handle, timeDelay);
		}
	}

	public void show(int timedelay) {
		// The new delay is kept for later calls to show().
		this.timeDelay = timedelay;
		show();
	}

	public void dismissShow() {
		if (mHandler != null) {
			mHandler.removeCallbacks(handle);
		}
		if (mWM != null && mViewGroup != null) {
			mWM.removeView(mViewGroup);
		}
	}

	/**
	 * Full-width, content-height overlay that never takes focus and lets touches outside it reach
	 * the windows behind.
	 */
	private void createParam() {
		layoutParams = new WindowManager.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 
				WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
				PixelFormat.TRANSLUCENT);
	}

	public void setGravity(int gravity) {
		if (layoutParams != null) {
			layoutParams.gravity = gravity;
		}
	}

	/**
	 * Gravity and offsets take effect at the next addView, so a window already showing keeps its
	 * old position.
	 */
	public void setGravity(int gravity, int offsetx, int offsety) {
		if (layoutParams != null) {
			layoutParams.gravity = gravity;
			layoutParams.x = offsetx;
			layoutParams.y = offsety;
		}
	}

}
