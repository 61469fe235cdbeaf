package com.dl.shell.reflux;

import android.content.Context;
import android.text.TextUtils;

import com.dl.shell.reflux.scene.SceneHandler;
import com.dl.shell.scenerydispatcher.util.DebugLog;

/**
 * Entry of the reflux module: offers the apps it downloaded in the background to the user.
 */
public class RefluxLibrary {

    /**
     * Starts the module; its setup runs on the work looper after this returns.
     */
    public static boolean init(RefluxOptions options) {
        if (options == null || !options.validate()) {
            return false;
        }
        if (options.debug) {
            DebugLog.setEnabled(true);
        }
        RefluxContext.init(options);
        SceneHandler.getInstance().initialize();
        return true;
    }

    public static class RefluxOptions {
        public final Context context;
        // config data pipe id
        public String dataPipeId;
        // report sid
        public int sid = 0;
        public String env = "prod";
        public boolean debug = false;

        public RefluxOptions(Context context) {
            this.context = context;
        }

        /**
         * Either returns true or throws.
         */
        public boolean validate() {
            if (context == null) {
                throw new RuntimeException("context is null, Reflux is not initialize");
            }
            if (TextUtils.isEmpty(dataPipeId)) {
                throw new RuntimeException("reflux dataPipeId is empty");
            }
            if (sid == 0) {
                throw new RuntimeException("reflux sid is 0");
            }
            return true;
        }
    }
}
