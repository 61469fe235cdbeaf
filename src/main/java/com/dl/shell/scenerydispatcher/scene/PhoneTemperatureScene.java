/*
 * A scene that passes only when the temperature reported by the cooler trigger reaches a
 * threshold. It then launches ShellDialogActivity inside this app with the scene name, recommended
 * package and temperature as extras. shouldShow must run before show, because show sends the
 * temperature stored during the check.
 */
package com.dl.shell.scenerydispatcher.scene;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dl.shell.scenerydispatcher.ResIds;
import com.dl.shell.scenerydispatcher.SceneryLibrary;
import com.dl.shell.scenerydispatcher.trigger.cooler.CoolerTrigger;
import com.dl.shell.scenerydispatcher.ui.ShellDialogActivity;

public class PhoneTemperatureScene extends BaseScene {

    // 手机温度场景展示触发阈值
    public int temperatureThreshold = 40;

    /**
     * Written by shouldShow and read by show.
     */
    private int currentTemperature;

    @Override
    public String getName() {
        return "scenery_phonetemperture";
    }

    @Override
    public boolean shouldShow(Bundle bundle) {

        // 展示条件还要判断温度
        currentTemperature = CoolerTrigger.getInstance().getStatus().getTemperature();

        if (DEBUG) debugLog("config temp = " + temperatureThreshold + ", current temp = " + currentTemperature);
        if (currentTemperature < temperatureThreshold) return false;

        return super.shouldShow(bundle);
    }

    @Override
    public String getRecommendPackage() {
        // A null or empty recommendPackage falls back to a string resource.
        return TextUtils.isEmpty(recommendPackage)
                ? SceneryLibrary.getContext().getString(ResIds.StringIds.shell_dlsdk_pkgname_cooler)
                : recommendPackage;
    }

    @Override
    protected boolean show(Bundle bundle) {

        Context context = SceneryLibrary.getContext();

        Intent intent = new Intent(SceneryLibrary.getContext(), ShellDialogActivity.class);
        // Lets the start work from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("scenery_extra_name", getName());
        intent.putExtra("scenery_extra_recommend_package", getRecommendPackage());
        intent.putExtra("scenery_extra_phonetemperature", currentTemperature);
        // Limits resolution to this app's own ShellDialogActivity.
        intent.setPackage(context.getPackageName());

        try {
            context.startActivity(intent);
        } catch (Throwable e) {
            if (DEBUG) debugLog(e.getMessage());
        }

        // Reports success even if startActivity threw; the failure is only logged in debug builds.
        return true;

    }
}
