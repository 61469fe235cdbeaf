// Stand-in for the context-wrapper library com.wrapper.ContextBuilder: builds a Context that shows
// another app identity (package name, label, version, signature) to the SDK it is handed to, and
// passes everything else through to the base context.
package com.wrapper;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;

public final class ContextBuilder {

    private final Context base;
    private String label;
    private String packageName;
    private String versionName;
    private int versionCode;
    private String signature;

    private ContextBuilder(Context base) {
        this.base = base;
    }

    public static ContextBuilder from(Context base) {
        return new ContextBuilder(base);
    }

    public ContextBuilder setLabel(String label) {
        this.label = label;
        return this;
    }

    public ContextBuilder setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public ContextBuilder setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    public ContextBuilder setVersionCode(int versionCode) {
        this.versionCode = versionCode;
        return this;
    }

    public ContextBuilder setSignature(String signature) {
        this.signature = signature;
        return this;
    }

    public Context build() {
        return new IdentityContext(base, label, packageName, versionName, versionCode, signature);
    }

    /** The built context; the version and signature are there for an SDK that asks for them. */
    public static final class IdentityContext extends ContextWrapper {
        private final String label;
        private final String packageName;
        public final String versionName;
        public final int versionCode;
        public final String signature;

        IdentityContext(Context base, String label, String packageName, String versionName,
                int versionCode, String signature) {
            super(base);
            this.label = label;
            this.packageName = packageName;
            this.versionName = versionName;
            this.versionCode = versionCode;
            this.signature = signature;
        }

        @Override
        public String getPackageName() {
            return packageName != null ? packageName : super.getPackageName();
        }

        @Override
        public Context getApplicationContext() {
            return this;
        }

        @Override
        public ApplicationInfo getApplicationInfo() {
            ApplicationInfo info = new ApplicationInfo(super.getApplicationInfo());
            info.packageName = getPackageName();
            if (label != null) {
                info.nonLocalizedLabel = label;
            }
            return info;
        }
    }
}
