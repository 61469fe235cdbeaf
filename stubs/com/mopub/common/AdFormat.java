// Stand-in for MoPub's ad format (com.mopub.common.AdFormat).
package com.mopub.common;

public enum AdFormat {
    NATIVE
}
