/*
 * Shows the launch screen, sets up attribution and analytics, asks the enter-ad controller to
 * fill, and starts loading a splash ad into the shared manager when the saved switch is on. A
 * main-thread timer set to the saved show time then picks the next screen. If the last callback
 * code said the ad loaded, it opens the splash ad screen, and otherwise the camera screen. Leaving
 * the screen stops the ad load and the timer, and coming back after that skips the ad and opens
 * the camera at once.
 */
package cn.garrilix.motu.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import cn.garrilix.gpucamera.ActivityGPUCamera;
import cn.garrilix.motu.ad.enter.EnterAdController;
import cn.garrilix.motu.photowonder.BaseActivity;
import cn.garrilix.motu.photowonder.MainActivity;
import cn.garrilix.motu.utils.Analytics;
import cn.garrilix.motu.utils.Logger;

import com.appsflyer.AppsFlyerLib;
import com.daldato.DXStatService.stat.TokenManager;
import com.daldato.outerads.ad.splash.SplashAdListener;
import com.daldato.outerads.ad.splash.SplashAdManager;
import com.daldato.outerads.ad.splash.SplashScreenAdActivity;
import com.photo.beautycamera.R;

/**
 * Splash Activity
 */
public class SplashActivity extends BaseActivity implements SplashAdListener {

    /**
     * getInstance() is called once per activity instance when the field initializer runs, so every
     * splash screen works with the same manager it later stops in onPause and the timeout.
     */
    SplashAdManager splashAdManager = SplashAdManager.getInstance();

    /**
     * Bound to the main looper, so the timeout runs on the UI thread, where it may start
     * activities and finish this one.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Holds the latest code from onSplashAdUpdate and stays -1 until the first callback, so a
     * timeout with no callback opens the camera.
     */
    private int adCode = -1;
    /**
     * Set in onPause and never cleared, so every later onResume of this instance takes the camera
     * branch.
     */
    private boolean paused = false;

    /**
     * Stops the ad load whichever way it goes, so the manager does not keep loading after this
     * screen has moved on.
     */
    Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.debug(SplashConfig.TAG,"Stop load splash with ad code " + adCode);
            splashAdManager.stopSplashAd();
            if (adCode == SplashAdManager.CODE_AD_LOADED) {
                Logger.info(SplashConfig.TAG,"to Splash Activity");
                startActivity(new Intent(SplashActivity.this, SplashScreenAdActivity.class));
                finish();
            } else {
                startCameraActivity();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAppsFlyer();
        Analytics.getInstance(getApplicationContext()).init();
        setContentView(R.layout.splash_activity_layout);
        EnterAdController.getInstance().fill();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (paused) {
            Logger.info(SplashConfig.TAG,"Re-enter detected.");
            startCameraActivity();
        } else {
            // With the switch off no ad is requested, but the timer below still runs, so the
            // screen stays up for the show time before the camera opens.
            if (SplashConfig.isSplashEnabled()) {
                Logger.info(SplashConfig.TAG,"splashAdSwitch，Start loading splash ads");
                splashAdManager.loadSplashAd(this, MainActivity.class);
            }
            // Removing first leaves only one pending timeout if this branch runs again before the
            // timer fires.
            handler.removeCallbacks(timeoutRunnable);
            handler.postDelayed(timeoutRunnable, SplashConfig.getSplashShowTime());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        Logger.info(SplashConfig.TAG,"Stop loading splash ads");
        // Stopping the load and dropping the timer means nothing navigates while the screen is
        // hidden; onResume then goes straight to the camera.
        splashAdManager.stopSplashAd();
        handler.removeCallbacks(timeoutRunnable);
    }

    @Override
    public void onSplashAdUpdate(int code) {
        Logger.debug(SplashConfig.TAG,"Splash updates callback code:" + code);
        // The code is only stored here and is read when the timeout fires, so codes that arrive
        // after that have no effect.
        adCode = code;
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored on the splash screen
        Logger.debug(SplashConfig.TAG,"Back pressing ignored");
    }

    @Override
    protected String getPageName() {
        return "splash";
    }

    /**
     * Opens the GPU camera screen, and finishes the splash so back does not return to it.
     */
    private void startCameraActivity() {
        Logger.info(SplashConfig.TAG,"Splash start main activity");
        Intent intent = new Intent(SplashActivity.this, ActivityGPUCamera.class);
        startActivity(intent);
        finish();
    }

    //初始化归因sdk
    private void initAppsFlyer() {
        // Reads the Secure ANDROID_ID key through Settings.System.getString.
        String android_id = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        AppsFlyerLib.getInstance().ba(false);
        // getDeviceId needs the READ_PHONE_STATE permission at runtime.
        AppsFlyerLib.getInstance().aP(((TelephonyManager)getSystemService(TELEPHONY_SERVICE)).getDeviceId());
        AppsFlyerLib.getInstance().aQ(android_id);
        AppsFlyerLib.getInstance().aS(TokenManager.getToken(this));
        AppsFlyerLib.getInstance().a(this.getApplication(), "YOUR_APPSFLYER_DEV_KEY");
    }

}
