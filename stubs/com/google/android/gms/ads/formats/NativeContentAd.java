// Stand-in for AdMob's content native ad (com.google.android.gms.ads.formats.NativeContentAd).
package com.google.android.gms.ads.formats;

public abstract class NativeContentAd extends NativeAd {
}
