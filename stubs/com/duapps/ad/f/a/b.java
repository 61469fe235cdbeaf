// Stand-in for the DU ad SDK's charging screen settings (com.duapps.ad.f.a.b; the short names are
// the SDK's own). The SDK's charging screen is not rebuilt: the switch changes nothing.
package com.duapps.ad.f.a;

import android.content.Context;

public class b {
    private static b sInstance;

    public static synchronized b ha(Context context) {
        if (sInstance == null) {
            sInstance = new b();
        }
        return sInstance;
    }

    /** Whether the app's own switch for the charging screen is on. */
    public void ci(boolean open) {
    }
}
