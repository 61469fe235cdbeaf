// Stand-in for AdMob's app install native ad (com.google.android.gms.ads.formats.NativeAppInstallAd).
package com.google.android.gms.ads.formats;

public abstract class NativeAppInstallAd extends NativeAd {
}
