/*
 * Switches GPS on or off through reflection on framework classes that exist only on some system
 * builds. setGpsStatus gets a manager object from a static getDefault and looks up a
 * changeGpsStatus method. It caches both in the one shared instance, then invokes the method with
 * the requested state. loadChangeGpsMethod only checks that the method can be resolved, so callers
 * can test for support first.
 */
package com.daldato.lazyswipe.utils;

import java.lang.reflect.Method;

public class GpsStatusHelper {
    private static GpsStatusHelper sInstance = new GpsStatusHelper();
    private Method mChangeGpsMethod;
    private Object mFrameworkManager;

    private GpsStatusHelper() {
    }

    public static GpsStatusHelper getInstance() {
        return sInstance;
    }

    /**
     * Returns true once the method is cached; a failed lookup caches nothing, so each later call
     * tries again.
     */
    public boolean loadChangeGpsMethod() {
        if (mChangeGpsMethod == null) {
            try {
                Class cls = Class.forName("android.app.IDXFrameworkManager");
                mChangeGpsMethod = cls.getMethod("changeGpsStatus", boolean.class);
            } catch (Exception e) {
                Logger.debug("DxSDKCaller", "can not get the class IDXFrameworkManager ");
                return false;
            }
        }
        return true;
    }

    public boolean setGpsStatus(boolean isUp) {
        try {
            if (mFrameworkManager == null) {
                Class localClass = Class.forName("android.app.DXFrameworkManagerNative");
                Method getDefault = localClass.getMethod("getDefault", (Class[]) null);
                // getDefault is static, so the class passed as receiver is ignored; the manager is
                // fetched only while the field is still null.
                mFrameworkManager = getDefault.invoke(localClass);
            }
            if (mChangeGpsMethod == null) {
                Class cls = Class.forName("android.app.IDXFrameworkManager");
                mChangeGpsMethod = cls.getMethod("changeGpsStatus", boolean.class);
            }
            // Any reflection failure, including an exception thrown inside changeGpsStatus itself,
            // goes to the catch and yields false.
            mChangeGpsMethod.invoke(mFrameworkManager, isUp);
            Logger.debug("DxSDKCaller", "set GPS status " + isUp);
            return true;
        } catch (Exception e) {
            Logger.debug("DxSDKCaller",
                    "can not get the class DXFrameworkManagerNative or IDXFrameworkManager ");
            return false;
        }
    }
}
