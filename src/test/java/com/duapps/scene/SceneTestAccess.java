package com.duapps.scene;

import android.app.Application;

/** Lets the tests of the other scene packages start the scene part. */
public final class SceneTestAccess {

    /**
     * Uses the shared CONFIG. Each call needs a matching finish() afterwards.
     */
    public static Application start() throws Exception {
        return SceneTestSupport.start(SceneTestSupport.CONFIG);
    }

    public static void finish() throws Exception {
        SceneTestSupport.finish();
    }
}
