// Stand-in for the DU ad SDK's transfer app settings (com.duapps.ad.AdConfig): the app whose name,
// version and signature the SDK's ad requests carry.
package com.duapps.ad;

import android.content.pm.Signature;

public class AdConfig {
    public final String mLabel;
    public final String packageName;
    public final String versionName;
    public final int versionCode;
    /** The app's signing certificate, as hex chars. */
    public final String signature;

    public AdConfig(String packageName, String label, String versionName, int versionCode, Signature[] signature) {
        this.packageName = packageName;
        this.mLabel = label;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.signature = signature != null && signature.length > 0 ? signature[0].toCharsString() : null;
    }
}
