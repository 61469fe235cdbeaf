package com.dl.shell.scenerydispatcher.trigger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dl.shell.scenerydispatcher.SceneryHandler;

/**
 * An app installed or uninstalled (not updated) raises the install or uninstall scene.
 */
public class PackageChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Updates (EXTRA_REPLACING) are skipped for both adds and removes, as are intents without
        // a package URI.
        if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false) || intent.getData() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // The package name rides in the extras, which BaseScene.show passes on to the page.
        bundle.putString("scenery_extra_package", intent.getData().getSchemeSpecificPart());
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            SceneryHandler.getInstance().onSceneryOccur("scenery_install", bundle);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            SceneryHandler.getInstance().onSceneryOccur("scenery_uninstall", bundle);
        }
    }
}
