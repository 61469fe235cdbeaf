package com.duapps.scene;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.duapps.util.DebugLog;
import com.duapps.util.SceneReport;

/**
 * A scene notification's tap lands here first: the tap is counted, the scene's notification state
 * is cleared, and the page that the notification carries ("extra_real_intent": the CPU cooler or
 * the landing page) is opened.
 */
public class SceneEmptyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Intent realIntent = intent.getParcelableExtra("extra_real_intent");
        String sceneKey = intent.getStringExtra("scene_type");
        SceneType type = SceneType.fromKey(sceneKey);
        if (type != null) {
            SceneReport.getInstance(this).reportEvent("ds_sncl", type.key, 1);
            // A counted scene's notification state is cleared; an A_PLUS scene keeps its entry as
            // the last scene.
            if (ScenePriority.A_PLUS != type.priority) {
                SceneHistory.setLastScene(this, null);
            }
        }
        if (realIntent != null) {
            // The carried intent may fail to start; the failure is only logged and this page still
            // closes.
            try {
                startActivity(realIntent);
            } catch (RuntimeException e) {
                DebugLog.debug("DuScene", "cannot open scene page " + realIntent);
            }
        }
        // Reached on every path, so this page never stays on screen.
        finish();
    }
}
