/*
 * Runs the game's main menu: a fullscreen screen with a banner ad, play and exit buttons, a
 * Facebook connect or invite button, and a settings panel that expands to show music and sound
 * toggles. Every button shares one click listener that branches on view id. The settings panel's
 * open or closed state is read by dividing its current position by the first nonzero position it
 * recorded, and both the click handler and the animation-end callback use that ratio to pick
 * backgrounds. A Facebook login success calls fetchUserInfo, which loads the profile, stores it in
 * the application-wide user object and in preferences, links it to the App42 social service and
 * relabels the connect button.
 */
package com.king.studio.trollgame;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.github.aakira.expandablelayout.ExpandableLayoutListener;
import com.github.aakira.expandablelayout.ExpandableLinearLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.king.studio.trollgame.base.BaseActivity;
import com.king.studio.trollgame.interfaceapp.EventFaceBookListener;
import com.king.studio.trollgame.layout.NoConnectDialog;
import com.king.studio.trollgame.layout.QuitGameDialog;
import com.king.studio.trollgame.object.UserObj;
import com.king.studio.trollgame.ultis.GKIMLog;
import com.king.studio.trollgame.ultis.KeyApp;
import com.king.studio.trollgame.ultis.SoundManager;
import com.king.studio.trollgame.ultis.UIUtils;
import com.king.studio.trollgame.ultis.Views;
import com.king.studio.trollgame.widget.CustomScrollView;
import com.shephertz.app42.paas.sdk.android.App42API;
import com.shephertz.app42.paas.sdk.android.App42CallBack;
import com.shephertz.app42.paas.sdk.android.social.Social;
import com.shephertz.app42.paas.sdk.android.social.SocialService;
import com.zookey.universalpreferences.UniversalPreferences;

import java.util.Arrays;

import org.json.JSONObject;

public class MenuActivity extends BaseActivity {
    private ImageView mBgActivity;

    private Button mButtonPlay;

    private Button mBtnMusic, mBtnAudio, mBtnSetting;

    private CustomScrollView mCustomScrollView;

    private Button mButtonExit, mButtonConnect;

    private LoginButton mBtnFaceBook;

    private LinearLayout mFrameSetting;

    private ExpandableLinearLayout mLayoutExpanSetting;

    // Collapsed position of the settings panel; a position ratio above 1 means the panel is open
    private int intChildOne = 0;

    private AdView mAdView;

    /**
     * Removes any pending copies of itself from the handler before loading, so repeated posts lead
     * to one ad request per run. A failure while loading is logged and not rethrown.
     */
    private final Runnable handleAdmod = new Runnable() {
	@Override
	public void run() {
	    try {
		mHandlerAdmod.removeCallbacks(handleAdmod);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	    } catch (Exception e) {
		GKIMLog.l(Log.INFO, "Test: " + e.toString());
	    }
	}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
	setContentView(R.layout.activity_menu_game);

	mAdView = (AdView) findViewById(R.id.ad_view);

	// The first ad load is posted with a 500 ms delay instead of running inside onCreate.
	mHandlerAdmod.postDelayed(handleAdmod, 500);
	
	mBgActivity = Views.findViewById(this, R.id.bg_login);
	// The background image is forced to the full screen height, and the scroll view below has
	// scrolling turned off, so the background stays still.
	mBgActivity.getLayoutParams().height = UIUtils.screenheight;
	mBgActivity.setBackgroundResource(R.drawable.bg_menu_app);
	mCustomScrollView = Views.findViewById(this, R.id.scroll_bg_login);
	mCustomScrollView.setScrollingEnabled(false);
	mButtonPlay = Views.findViewById(this, R.id.btn_play);
	mButtonPlay.setTypeface(ArirangApplication.customFontTitle);
	mButtonPlay.setOnClickListener(mOnClickListener);
	mButtonExit = Views.findViewById(this, R.id.btn_exit);
	mButtonExit.setTypeface(ArirangApplication.customFontTitle);
	mButtonExit.setOnClickListener(mOnClickListener);
	mButtonConnect = Views.findViewById(this, R.id.btn_connect_facebook);
	mButtonConnect.setTypeface(ArirangApplication.customFontTitle);
	mButtonConnect.setOnClickListener(mOnClickListener);
	// custom nut connect facebook
	mBtnFaceBook = Views.findViewById(this, R.id.login_button_facebook);
	// The stock LoginButton carries the requested permissions; the custom connect button starts
	// the login by calling performClick on it.
	mBtnFaceBook.setReadPermissions(Arrays.asList("read_custom_friendlists",
		"public_profile", "user_friends", "email"));
	// Registers the listener whose success callback leads into fetchUserInfo.
	setmEventFaceBookListener(faceBookListener);

	// setting
	mFrameSetting = Views.findViewById(this, R.id.frame_setting);
	mLayoutExpanSetting = Views.findViewById(this, R.id.layout_setting);
	mBtnSetting = Views.findViewById(this, R.id.btn_setting);
	mBtnSetting.setOnClickListener(mOnClickListener);
	mBtnMusic = Views.findViewById(this, R.id.btn_music);
	mBtnMusic.setOnClickListener(mOnClickListener);
	mBtnAudio = Views.findViewById(this, R.id.btn_audio);
	mBtnAudio.setOnClickListener(mOnClickListener);

	// After 500 ms the panel is moved to child 0 and given closed-state visuals, so the menu
	// always starts with settings collapsed.
	mLayoutExpanSetting.postDelayed(new Runnable() {
	    @Override
	    public void run() {
		mLayoutExpanSetting.setBackgroundColor(Color.TRANSPARENT);
		mLayoutExpanSetting.moveChild(0);
		mBtnSetting.setBackgroundResource(R.drawable.btn_game_setting);
	    }
	}, 500);

	mLayoutExpanSetting.setListener(new ExpandableLayoutListener() {
	    @Override
	    public void onPreOpen() {

	    }

	    @Override
	    public void onPreClose() {

	    }

	    @Override
	    public void onOpened() {

	    }

	    @Override
	    public void onClosed() {

	    }

	    @Override
	    public void onAnimationStart() {
		
	    }

	    @Override
	    public void onAnimationEnd() {
		// The first nonzero position seen becomes the baseline. Example: with a baseline of 120, a
		// current position of 360 gives 3, which uses open visuals. Because this is integer
		// division, 200 gives 1 and counts as closed.
		if (intChildOne == 0) {
		    intChildOne = mLayoutExpanSetting.getCurrentPosition();
		}
		int positionRatio = mLayoutExpanSetting.getCurrentPosition()
			/ intChildOne;
		if(positionRatio <= 1) {
		    mLayoutExpanSetting.setBackgroundColor(Color.TRANSPARENT);
		    mBtnSetting.setBackgroundResource(R.drawable.btn_game_setting);
		} else {
		    mLayoutExpanSetting.setBackgroundResource(R.drawable.bg_setting_animation);
		    mBtnSetting.setBackgroundResource(R.drawable.btn_game_close_green);
		}
	    }
	});

	// The label depends only on whether a user object exists: "connect" when there is none,
	// "invite friends" otherwise.
	if (ArirangApplication.mUserObj == null) {
	    mButtonConnect.setText(getString(R.string.ket_noi));
	} else {
	    mButtonConnect.setText(getString(R.string.moi_ban_be));
	}
    }

    /**
     * Calls the base success handler first, then loads the profile for the token the login
     * produced.
     */
    private EventFaceBookListener faceBookListener = new EventFaceBookListener() {
	@Override
	public void onSuccess(LoginResult loginResult) {
	    super.onSuccess(loginResult);
	    GKIMLog.l(Log.INFO, "loginResult: "
		    + loginResult.getRecentlyGrantedPermissions());
	    fetchUserInfo();
	}
    };

    /**
     * Does nothing when there is no current access token. The progress dialog shown here is hidden
     * at the start of the callback, before any parsing, so a parse failure cannot leave it on
     * screen.
     */
    private void fetchUserInfo() {
	final AccessToken accessToken = AccessToken.getCurrentAccessToken();
	GKIMLog.l(Log.INFO, "accessToken: " + (accessToken != null));
	if (accessToken != null) {
	    UIUtils.showProgressDialog(this);
	    GraphRequest request = GraphRequest.newMeRequest(accessToken,
		    new GraphRequest.GraphJSONObjectCallback() {
			@Override
			public void onCompleted(JSONObject me,
				GraphResponse response) {
			    if (me != null) {
				GKIMLog.l(Log.INFO, "me: " + me.toString());
			    }
			    UIUtils.hideProgressDialog();
			    // Any failure in this block, such as a missing field or a null profile, is caught
			    // and logged. In that case the user object and the button label may be left partly
			    // updated.
			    try {
				SocialService socialService = App42API
					.buildSocialService();
				String userName=me.getString("name");
				// An existing user object is reused and only its id and name are overwritten.
				if (ArirangApplication.mUserObj == null) {
				    ArirangApplication.mUserObj = new UserObj();
				}
				ArirangApplication.mUserObj.setId(me
					.getString("id"));
				ArirangApplication.mUserObj
					.setUserName(userName);
				// The user is saved as Gson JSON under KEY_PRE_INFOR_PLAYER, so the profile
				// survives beyond this object.
				UniversalPreferences.getInstance().put(
						KeyApp.KEY_PRE_INFOR_PLAYER,
						new Gson().toJson(ArirangApplication.mUserObj));
				// The link callbacks only log. The code below runs at once, without waiting for
				// the link to finish.
				socialService.linkUserFacebookAccount(userName, accessToken.getToken(), 
						new App42CallBack() {
				    @Override
				    public void onSuccess(Object response) {
					Social social = (Social)response;
					GKIMLog.l(Log.INFO,"userName is " + social.getUserName());
					GKIMLog.l(Log.INFO,"facebookAccessToken is " + (social.getFacebookAccessToken() != null ? "set" : "null"));
				    }
				    @Override
				    public void onException(Exception ex) {
					System.out.println("Exception Message"+ex.getMessage());
				    }
				});
				ArirangApplication.getInstance().getScoreLevelByUser();
				if (ArirangApplication.mUserObj == null) {
				    mButtonConnect.setText(getString(R.string.ket_noi));
				} else {
				    mButtonConnect
					    .setText(getString(R.string.moi_ban_be));
				}
			    } catch (Exception ex) {
				GKIMLog.l(Log.INFO, TAG + " Check User:"
					+ ex.toString());
			    }
			}
		    });
	    // Restricts the Graph "me" response to these profile fields.
	    Bundle parameters = new Bundle();
	    parameters.putString("fields",
		    "id,name,email,gender,first_name,last_name,picture");
	    request.setParameters(parameters);
	    // Runs asynchronously; onCompleted above is called later with the profile.
	    GraphRequest.executeBatchAsync(request);
	}
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
	@Override
	public void onClick(View view) {
	    switch (view.getId()) {
	    case R.id.btn_setting:
		delayView(view);
		// Uses the same baseline and ratio as onAnimationEnd. A ratio of 1 or less expands the
		// panel with its open background. Otherwise the panel collapses to child 0, and
		// onAnimationEnd then restores the closed visuals.
		if (intChildOne == 0) {
		    intChildOne = mLayoutExpanSetting.getCurrentPosition();
		}
		int positionRatio = mLayoutExpanSetting.getCurrentPosition()
			/ intChildOne;
		if (positionRatio <= 1) {
		    mLayoutExpanSetting.setBackgroundResource(R.drawable.bg_setting_animation);
		    mLayoutExpanSetting.expand();
		} else {
		    mLayoutExpanSetting.moveChild(0);
		}
		break;
	    case R.id.btn_music:
		delayView(view);
		// Flips the static flag and persists it. Turning music off pauses the sound manager;
		// turning it on restarts the looping menu track.
		if (SoundManager.isMusic) {
		    SoundManager.isMusic = false;
		    UniversalPreferences.getInstance().put(KeyApp.KEY_PRE_MUSIC,
			    SoundManager.isMusic);
		    ArirangApplication.getInstance().mSoundManager.pause();
		    mBtnMusic.setBackgroundResource(R.drawable.btn_game_music_disable);
		} else {
		    SoundManager.isMusic = true;
		    UniversalPreferences.getInstance().put(KeyApp.KEY_PRE_MUSIC,
			    SoundManager.isMusic);
		    ArirangApplication.getInstance().mSoundManager
			    .playSoundLoop(SoundManager.SOUND_MENU);
		    mBtnMusic.setBackgroundResource(R.drawable.btn_game_music);
		}
		break;
	    case R.id.btn_audio:
		delayView(view);
		// Only the flag, its stored value and the icon change here; no sound is started or
		// stopped.
		if (SoundManager.isAudio) {
		    SoundManager.isAudio = false;
		    UniversalPreferences.getInstance().put(KeyApp.KEY_PRE_AUDIO,
			    SoundManager.isAudio);
		    mBtnAudio.setBackgroundResource(R.drawable.btn_game_audio_disable);
		} else {
		    SoundManager.isAudio = true;
		    UniversalPreferences.getInstance().put(KeyApp.KEY_PRE_AUDIO,
			    SoundManager.isAudio);
		    mBtnAudio.setBackgroundResource(R.drawable.btn_game_audio);
		}
		break;
	    case R.id.btn_play:
		delayView(view);
	    // The level screen is opened with an empty bundle and a right-to-left slide transition.
	    Bundle bundle = new Bundle();
	    Intent intent = new Intent(MenuActivity.this, LevelActivity.class);
	    intent.putExtras(bundle);
	    startActivity(intent);
	    overridePendingTransition(R.anim.slide_right_to_leftcurrent, R.anim.slide_current_right_to_left);
		break;
	    case R.id.btn_connect_facebook:
		delayView(view);
		// Offline, a NoConnectDialog is shown. Online with no user, an existing token goes
		// straight to fetchUserInfo, and without a token the Facebook login is started. With a
		// user already set, an app invite dialog opens if the SDK reports it can show one.
		if (UIUtils.isConnectionAvailable(getApplicationContext())) {
		    if (ArirangApplication.mUserObj == null) {
			AccessToken accessToken = AccessToken
				.getCurrentAccessToken();
			if (accessToken != null) {
			    fetchUserInfo();
			} else {
			    mBtnFaceBook.performClick();
			}
		    } else {
			AccessToken.getCurrentAccessToken();
			String appLinkUrl, previewImageUrl;
			appLinkUrl = "https://fb.me/APP_LINK_ID";
			previewImageUrl = "https://www.mydomain.com/my_invite_image.jpg";
			if (AppInviteDialog.canShow()) {
			    AppInviteContent content = new AppInviteContent.Builder()
				    .setApplinkUrl(appLinkUrl)
				    .setPreviewImageUrl(previewImageUrl)
				    .build();
			    AppInviteDialog.show(MenuActivity.this, content);
			}
		    }
		} else {
		    NoConnectDialog noConnectDialog = NoConnectDialog.newInstance();
		    if (noConnectDialog.getDialog() == null
			    || !noConnectDialog.getDialog().isShowing()) {
			noConnectDialog.show(getSupportFragmentManager(),
				"NoConnectDialog");
		    }
		}
		break;
	    case R.id.btn_exit:
		delayView(view);
		// Exit reuses the back-press path, so it shows the quit confirmation instead of closing at
		// once.
		onBackPressed();
		break;
	    default:
		break;
	    }
	}
    };

    @Override
    protected void onResume() {
	super.onResume();
	 // Repaints both toggle icons from the static SoundManager flags each time the screen returns
	 // to the foreground.
	 if (!SoundManager.isMusic) {
	 mBtnMusic.setBackgroundResource(R.drawable.btn_game_music_disable);
	 } else {
	 mBtnMusic.setBackgroundResource(R.drawable.btn_game_music);
	 }
	 if (!SoundManager.isAudio) {
	 mBtnAudio.setBackgroundResource(R.drawable.btn_game_audio_disable);
	 } else {
	 mBtnAudio.setBackgroundResource(R.drawable.btn_game_audio);
	 }
    }

    @Override
    protected void onPause() {
	super.onPause();
    }

    @Override
    public void onBackPressed() {
	// Back press never finishes the activity here. It only shows the quit dialog, and skips that
	// if the dialog reports it is already showing.
	QuitGameDialog quitGameDialog = QuitGameDialog.newInstance();
	if (quitGameDialog.getDialog() == null
		|| !quitGameDialog.getDialog().isShowing()) {
	    quitGameDialog.show(getSupportFragmentManager(), "QuitGameDialog");
	}
    }
}
