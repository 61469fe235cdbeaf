package cn.garrilix.motu.photowonder;

import android.content.Context;
import android.content.ContextWrapper;

import cn.garrilix.lib.utils.ClickUtils;

import com.duapps.scene.SceneContextProvider;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** What the editor's tests share. */
public final class EditorTestSupport {

    /**
     * The editor reads the app meta-data (the recipes' engine version) through
     * PhotoWonderApplication.getInstance(): hand it one on the test's application, without the
     * app's own start; the result page's ad cards take the scene SDK's context, which that start
     * sets too. Also resets the app-wide click throttle, which outlives a test's looper.
     */
    public static void setUp() {
        PhotoWonderApplication instance = new PhotoWonderApplication();
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, instance, "attachBaseContext",
                ReflectionHelpers.ClassParameter.from(Context.class, RuntimeEnvironment.getApplication()));
        ReflectionHelpers.setStaticField(PhotoWonderApplication.class, "instance", instance);
        ReflectionHelpers.setStaticField(SceneContextProvider.class, "appContext", RuntimeEnvironment.getApplication());
        ReflectionHelpers.setStaticField(ClickUtils.class, "sInstance", null);
    }

    private EditorTestSupport() {
    }
}
