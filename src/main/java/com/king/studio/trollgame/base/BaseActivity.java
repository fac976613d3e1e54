/*
 * Base activity. On creation it initialises mobile ads, stores the screen size once in portrait
 * terms in UIUtils, registers on the event bus and runs the subclass hooks injectDependencies then
 * initViews. It then wires Facebook login success to an optional listener and loads the first
 * interstitial ad. Activity results are forwarded to the Facebook CallbackManager so a login can
 * complete. onDestroy undoes the bus registration and the Foreground listener binding made in
 * onCreate. Closing an interstitial replaces it with a freshly loaded one, so one ad is kept
 * pending.
 */
package com.king.studio.trollgame.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.View;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.api.GoogleApiClient;
import com.king.studio.trollgame.ArirangApplication;
import com.king.studio.trollgame.R;
import com.king.studio.trollgame.interfaceapp.EventFaceBookListener;
import com.king.studio.trollgame.ultis.EventBusInstance;
import com.king.studio.trollgame.ultis.GKIMLog;
import com.king.studio.trollgame.ultis.UIUtils;
import com.sjl.foreground.Foreground;

import org.greenrobot.eventbus.Subscribe;

public class BaseActivity extends AppCompatActivity {

    public GoogleApiClient mGoogleApiClient;
    public CallbackManager callbackManager;
    /**
     * Set by the subclass or a fragment. It is told only of successful logins; cancel and error
     * are only logged.
     */
    private EventFaceBookListener mEventFaceBookListener;
    public Handler mHandlerAdmod = new Handler();
    public InterstitialAd mInterstitialAd;
    private boolean isShow = false;
    /**
     * getClass() resolves to the runtime subclass, so log lines name the concrete activity.
     */
    protected String TAG = getClass().getSimpleName();
    /**
     * Assigned as the last step of onCreate and unbound in onDestroy.
     */
    private Foreground.Binding listenerBinding;


    public EventFaceBookListener getmEventFaceBookListener() {
        return mEventFaceBookListener;
    }

    public void setmEventFaceBookListener(EventFaceBookListener mEventFaceBookListener) {
        this.mEventFaceBookListener = mEventFaceBookListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        GKIMLog.lf(getApplicationContext(), 1, TAG + "=>onCreate");
        super.onCreate(savedInstanceState);
        // Runs before the interstitial is created and loaded at the end of this method.
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        UIUtils.getKeyhash(this);
        // UIUtils holds static fields, so this runs only while either value is still zero,
        // normally once per process. The shorter side always goes to screenwidth: a landscape
        // display of 1920x1080 stores width 1080 and height 1920.
        if (UIUtils.screenwidth == 0 || UIUtils.screenheight == 0) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int height = displaymetrics.heightPixels;
            int width = displaymetrics.widthPixels;
            GKIMLog.l(Log.INFO, "height : " + height);
            GKIMLog.l(Log.INFO, "width : " + width);
            if (height > width) {
                UIUtils.screenwidth = width;
                UIUtils.screenheight = height;
            } else {
                UIUtils.screenwidth = height;
                UIUtils.screenheight = width;
            }
            GKIMLog.l(Log.INFO, "screenwidth : " + UIUtils.screenwidth);
            GKIMLog.l(Log.INFO, "screenheight : " + UIUtils.screenheight);
        }
        // Registration lets onEvent and any subclass @Subscribe methods receive posted events. The
        // check keeps the same instance from being registered twice.
        if (!EventBusInstance.getBus().isRegistered(this)) {
            EventBusInstance.getBus().register(this);
        }

        // The hooks run after bus registration and before Facebook and ad setup.
        // injectDependencies always runs before initViews.
        injectDependencies();
        initViews();
        // This must exist before a login result arrives, because onActivityResult hands results to
        // it.
        callbackManager = CallbackManager.Factory.create();
        if (callbackManager != null) {
            LoginManager.getInstance().registerCallback(callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            GKIMLog.l(Log.INFO, "loginResult: " + loginResult);
                            // Without a listener the successful LoginResult is only logged and
                            // then dropped.
                            if (mEventFaceBookListener != null) {
                                mEventFaceBookListener.onSuccess(loginResult);
                            }
                        }

                        @Override
                        public void onCancel() {
                            GKIMLog.l(Log.INFO, "onCancel: ");
                        }

                        @Override
                        public void onError(FacebookException exception) {
                            GKIMLog.l(Log.INFO, "exception: " + exception);
                        }
                    });
        }
        // Requests the first ad immediately. Later ads come from the onAdClosed chain in
        // newInterstitialAd.
        mInterstitialAd = newInterstitialAd();
        loadInterstitial();
        // Adds the application instance as a Foreground listener. The binding is kept so onDestroy
        // can remove this activity's registration.
        listenerBinding = Foreground.get(getApplication()).addListener(ArirangApplication.getInstance());
    }

    /**
     * No-op hook for subclasses, called before initViews during onCreate.
     */
    protected void injectDependencies() {

    }

    /**
     * No-op hook for subclasses to set up views, called after injectDependencies.
     */
    protected void initViews() {

    }

    public void calbackofDialog() {
        //sub-implemention
    }

    public void signInGoogle() {
        //sub-implemention
    }

    @Override
    protected void onDestroy() {
        GKIMLog.lf(getApplicationContext(), 1, TAG + "=>onDestroy");
        super.onDestroy();
        if (EventBusInstance.getBus().isRegistered(this)) {
            EventBusInstance.getBus().unregister(this);
        }
        // Both calls only request a collection; the runtime may ignore them.
        System.gc();
        Runtime.getRuntime().gc();
        // Removes the listener added in onCreate, so each instance adds one binding and releases
        // one.
        listenerBinding.unbind();
    }

    @Override
    protected void onPause() {
        GKIMLog.lf(getApplicationContext(), 1, TAG + "=>onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        GKIMLog.lf(getApplicationContext(), 1, TAG + "=>onResume");
        super.onResume();
    }

    @Override
    protected void onStart() {
        GKIMLog.lf(getApplicationContext(), 1, TAG + "=>onStart");
        super.onStart();
    }

    @Override
    protected void onStop() {
        GKIMLog.lf(getApplicationContext(), 1, TAG + "=>onStop");
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so no menu items are added.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GKIMLog.l(Log.INFO, "onActivityResultonActivityResult");
        if (callbackManager != null) {
            // Lets the Facebook SDK deliver a login result to the callback registered in onCreate.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide transition is applied after super has handled back. finish() closes the
        // activity even if super only popped a fragment back-stack entry.
        overridePendingTransition(R.anim.slide_left_to_rightcurrent, R.anim.slide_current_left_to_right);
        finish();
    }

    /**
     * Disables each non-null view and re-enables it after the system long-animation duration,
     * blocking repeated taps meanwhile. Each re-enabled view increments ArirangApplication.nCount
     * once, so three views add three. A null or empty array does nothing, and any exception is
     * swallowed.
     */
    public void delayView(final View... views) {
        try {
            if (views != null && views.length > 0) {
                for (View viewDelay : views) {
                    if (viewDelay != null) {
                        viewDelay.setEnabled(false);
                        viewDelay.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ArirangApplication.nCount++;
                                viewDelay.setEnabled(true);
                                isShow = true;
                            }
                        }, getResources().getInteger(android.R.integer.config_longAnimTime));
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    @Subscribe
    public void onEvent(Object event) {

    }


    /**
     * Builds an unloaded ad with the unit id from resources. Closing it swaps mInterstitialAd for
     * a new one and loads it. A failed load is not retried here.
     */
    public InterstitialAd newInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdClosed() {
                mInterstitialAd = newInterstitialAd();
                loadInterstitial();
            }
        });
        return interstitialAd;
    }

    /**
     * Loads into whatever mInterstitialAd currently refers to, so that field must already be set.
     */
    public void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }
}
