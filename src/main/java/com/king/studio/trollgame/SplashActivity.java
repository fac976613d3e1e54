/*
 * Shows a full-screen splash screen, prepares the local database, then picks what follows: going
 * on to MenuActivity after a delay, asking the user to update the app, or downloading a newer
 * database file first. handleloadscreen is the only way on to the menu, and every path that posts
 * it goes through mHandler. mObjVersion caches the server's answer, so a later onResume does not
 * ask again. mWaitUpdate marks a dialog or download still in progress, so onResume does not queue
 * the hand-over. onPause removes any queued hand-over, and onResume posts it again.
 */
package com.king.studio.trollgame;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.king.studio.trollgame.R;
import com.king.studio.trollgame.apinetwork.APIHelp;
import com.king.studio.trollgame.base.BaseActivity;
import com.king.studio.trollgame.database.DataBaseLocalHelper;
import com.king.studio.trollgame.object.ObjVersion;
import com.king.studio.trollgame.ultis.GKIMLog;
import com.king.studio.trollgame.ultis.UIUtils;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.koushikdutta.ion.Response;

import java.io.File;
import java.io.IOException;

public class SplashActivity extends BaseActivity {

	/**
	 * Created in a field initializer on the thread that builds the activity, so posted hand-overs
	 * run on that thread.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Stays null until a non-null answer to the update check arrives; onResume then skips the
	 * request.
	 */
	private ObjVersion mObjVersion; 

	// True while an update dialog waits for the user or the database downloads.
	private boolean mWaitUpdate;

	/**
	 * Removes any other queued copy of itself so the menu starts once, opens MenuActivity with a
	 * slide animation and finishes the splash; any exception is only logged.
	 */
	private final Runnable handleloadscreen = new Runnable() {
		public void run() {
			try {
				mHandler.removeCallbacks(handleloadscreen);
				Intent intent = new Intent(SplashActivity.this, MenuActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_to_leftcurrent, R.anim.slide_current_right_to_left );
				finish();
				
				
			} catch (Exception e) {
				GKIMLog.l(Log.INFO, "Test: " + e.toString());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// A null helper skips the database step; an IOException becomes an Error, which stops the
		// app.
		DataBaseLocalHelper mDataBaseLocalHelper = DataBaseLocalHelper.getBaseLocalHelper();
		if (mDataBaseLocalHelper != null) {
			try {
				mDataBaseLocalHelper.createDataBase();
			} catch (IOException e) {
				throw new Error("Unable to create database");
			}
		}

		setContentView(R.layout.activity_splash);
		GKIMLog.l(Log.INFO, "VER: " + DataBaseLocalHelper.getVersionDatabase());
	}


	@Override
	protected void onResume() {
		super.onResume();

		// Offline, the update check is skipped and the menu follows after 4000 ms.
		if (UIUtils.isConnectionAvailable(this)) {
			
			if(mObjVersion != null){
				// The check was answered: a dialog or download still under way goes on by itself,
				// else the hand-over that onPause called off is posted again.
				if (!mWaitUpdate) {
					mHandler.postDelayed(handleloadscreen, 2500);
				}
			} else {
				APIHelp.GetCheckUpdateApp(new ParsedRequestListener<ObjVersion>() {
					
					@Override
					public void onResponse(ObjVersion response) {
						
						// A null response leaves mObjVersion null and queues no hand-over.
						if (response != null) {
							mObjVersion = response;
							loadCheckDataUpdate(mObjVersion);
						}
					}
					
					@Override
					public void onError(ANError anError) {
						// Any request or parse failure falls back to the menu after 2500 ms.
						mHandler.postDelayed(handleloadscreen, 2500);
					}
				});
			}

		} else {
			mHandler.postDelayed(handleloadscreen, 4000);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the menu from starting while the splash is in the background.
		mHandler.removeCallbacks(handleloadscreen);
	}

	/**
	 * Downloads the file at urldownload into a ".download" file beside the database, with a
	 * horizontal progress dialog. mWaitUpdate is set for the whole download. Each outcome,
	 * including a setup exception, clears mWaitUpdate and posts the hand-over at once, with no
	 * delay.
	 */
	private void downLoadFileDB(String urldownload) {
		mWaitUpdate = true;
		try {
			final ProgressDialog progressDialog = new ProgressDialog(this);

			progressDialog.setMax(100);
			progressDialog.setMessage(getString(R.string.tai_cap_nhat_bai_hat));
			progressDialog.setTitle(getString(R.string.app_name));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.show();

			final String outFileName = DataBaseLocalHelper.DATABASE_PATH + DataBaseLocalHelper.DATABASE_NAME;
			// Downloaded beside the database, which it replaces only once whole.
			final File fileDownload = new File(outFileName + ".download");
			Ion.with(this).load(urldownload).progressDialog(progressDialog).progress(new ProgressCallback() {
				@Override
				public void onProgress(long downloaded, long total) {
					GKIMLog.l(Log.INFO, "onProgress: " + downloaded + " / " + total);
				}
			}).write(fileDownload).withResponse().setCallback(new FutureCallback<Response<File>>() {
				@Override
				public void onCompleted(Exception e, Response<File> response) {

					// The download failed or was cut off when an exception is set, and the server
					// sent an error page, not the database, when the code is not 200.
					if (e == null && response.getException() == null && response.getHeaders().code() == 200) {
						File file = response.getResult();
						GKIMLog.l(Log.INFO, "onCompleted : " + file.getPath() + " L: " + file.length());
						// The helper is closed before the rename so the database file is not
						// replaced under an open connection.
						DataBaseLocalHelper.getBaseLocalHelper().close();
						file.renameTo(new File(outFileName));
					} else {
						// Removes any partial or error-page file so it never becomes the database.
						fileDownload.delete();
					}
					mWaitUpdate = false;
					progressDialog.dismiss();
					mHandler.post(handleloadscreen);
				}
			});

		} catch (Exception ex) {
			GKIMLog.l(Log.INFO, "ex : " + ex.getMessage());
			mWaitUpdate = false;
			mHandler.post(handleloadscreen);
		}
	}

	/**
	 * Example: installed versionCode 5, server version "6", newVersionAvailable "1" and release
	 * type "0" give the confirm dialog. Server version "5", or type "2", goes to the database
	 * check instead: local "3" against server "4" downloads; equal versions go on after 2500 ms.
	 */
	private void loadCheckDataUpdate(final ObjVersion objVersion) {

		if (objVersion == null || objVersion.getNewVersionAvailable() == null) {
			mHandler.postDelayed(handleloadscreen, 2500);
			return;
		}

		// Stays 0 if the package lookup fails, so any server version above 0 counts as newer.
		int versioncode = 0;
		try {
			versioncode = getApplicationContext().getPackageManager()
					.getPackageInfo(getApplicationContext().getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Integer.parseInt throws NumberFormatException when the version is null or not a number.
		int versionServer = Integer.parseInt(objVersion.getVersion());

		// A release type other than "0" or "1" has no dialog, so it goes on to the database check.
		if (versionServer > versioncode && (objVersion.getNewVersionAvailable().equals("1"))
				&& ("0".equals(objVersion.getReleaseType()) || "1".equals(objVersion.getReleaseType()))) {
			// Either release type shows a dialog that the user answers.
			mWaitUpdate = true;
			if (objVersion.getReleaseType() != null && (objVersion.getReleaseType().equals("0"))) {
				String message = "";
				if (objVersion.getReleaseMsg() != null) {
					message = objVersion.getReleaseMsg();
				}
				// The first button opens the update URL and finishes the splash; the second goes
				// on to the database check.
				UIUtils.showConfirmDialog(this, null, getString(R.string.ok), getString(R.string.khong), message,
						new Runnable() {

							@Override
							public void run() {

								Intent i = new Intent(Intent.ACTION_VIEW);
								i.setData(Uri.parse(objVersion.getUrl()));
								startActivity(i);
								finish();

							}
						}, new Runnable() {

							@Override
							public void run() {
								// Cleared before the check, because downLoadFileDB sets it again
								// and the other branch posts the hand-over.
								mWaitUpdate = false;
								int localDbVersion = Integer.parseInt(DataBaseLocalHelper.getVersionDatabase());
								int serverDbVersion = Integer.parseInt(objVersion.getVersionDB());

								if (serverDbVersion > localDbVersion) {
									downLoadFileDB(objVersion.getUrlDatabase());

								} else {
									mHandler.postDelayed(handleloadscreen, 2500);
								}

							}
						}).show();
			} else if (objVersion.getReleaseType() != null && (objVersion.getReleaseType().equals("1"))) {

				String message = "";
				if (objVersion.getReleaseMsg() != null) {
					message = objVersion.getReleaseMsg();
				}

				// The one action passed opens the update URL and finishes, so this dialog offers
				// no path to the menu.
				UIUtils.showMessageDialog(this, null, message, new Runnable() {

					@Override
					public void run() {
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(objVersion.getUrl()));
						startActivity(i);
						finish();

					}
				}).show();

			}

		} else {
			// Versions are compared as integers, so "10" is newer than "9".
			int localDbVersion = Integer.parseInt(DataBaseLocalHelper.getVersionDatabase());
			int serverDbVersion = Integer.parseInt(objVersion.getVersionDB());

			if (serverDbVersion > localDbVersion) {
				downLoadFileDB(objVersion.getUrlDatabase());

			} else {
				mHandler.postDelayed(handleloadscreen, 2500);
			}

		}
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			view.getId();
		}
	};
}
