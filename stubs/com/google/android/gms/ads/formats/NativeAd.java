// Stand-in for AdMob's native ad (com.google.android.gms.ads.formats.NativeAd).
package com.google.android.gms.ads.formats;

public abstract class NativeAd {
}
