package com.daldato.outerads.ad.splash;

/**
 * Hears how the splash ad load went: SplashAdManager.CODE_AD_LOADED or CODE_AD_FAILED.
 */
public interface SplashAdListener {
    void onSplashAdUpdate(int code);
}
