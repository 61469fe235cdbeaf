// Stand-in for the Facebook SDK's start (com.facebook.e, the SDK's short name): sets up nothing.
package com.facebook;

import android.content.Context;

public class e {

    /** Starts the SDK for deep links and app events. */
    public static void iu(Context context) {
    }
}
