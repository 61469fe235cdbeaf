/*
 * Scene page for a sudden battery drop: it supplies the battery icon, HTML texts and button
 * background to the shared page and wires the action button. A click with ad data follows the ad's
 * action and reports it. Without ad data it navigates and reports only when the recommended
 * package equals the battery package name resource, and the Activity is finished after every
 * click.
 */
package com.dl.shell.scenerydispatcher.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dl.shell.scenerydispatcher.ResIds;
import com.dl.shell.scenerydispatcher.report.EntryReporter;
import com.dl.shell.scenerydispatcher.util.EntryNavigator;

/**
 * @desc 对应电量骤减至某一阀值的提醒影响
 */
public class BatterySharpDecFragment extends BaseSceneEntryPage {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Adds nothing to the base view, so the warning icon stays visible, unlike on the
        // flashlight page.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getIconRes() {
        return ResIds.ResourceIds.shell_scenery_dl_batterysharpdec_icon;
    }

    @Override
    protected Spanned getContentText() {
        return Html.fromHtml(getString(ResIds.StringIds.shell_dlsdk_battery_sharpdec_content));
    }

    @Override
    protected Spanned getButtonText() {
        return Html.fromHtml(getString(ResIds.StringIds.shell_dlsdk_battery_sharpdec_button));
    }

    @Override
    protected int getButtonBg() {
        return ResIds.ResourceIds.shell_scenery_batterysharpdec_button_bg;
    }

    @Override
    protected void setupClick() {
        googlePlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getActivity();
                // 进行广告数据的点击事件安装，若为空，则进行安装包，进行上报
                if(adData != null){
                    if(!TextUtils.isEmpty(adData.action)){
                        // "usedefault" takes the same navigate call as the no-ad path; any other
                        // value goes to openAction unchanged.
                        if ("usedefault".equals(adData.action)) {
                            EntryNavigator.navigate(context, recommendPkg, "BatterySharpDecEntry", "a");
                        } else {
                            EntryNavigator.openAction(context, adData.action);
                        }
                        reportClick(context, recommendPkg, "BatterySharpDecEntry");
                    }
                }else {
                    // A null recommendPkg never equals the resource string, so such a click only
                    // closes the page.
                    if (TextUtils.equals(context.getString(ResIds.StringIds.shell_dlsdk_pkgname_battery), recommendPkg)) {
                        EntryNavigator.navigate(context, recommendPkg, "BatterySharpDecEntry", "a");
                        reportClick(context, recommendPkg, "BatterySharpDecEntry");
                    }
                }
                // Runs whether or not anything was opened or reported.
                getActivity().finish();
            }
        });

    }

    @Override
    protected void reportShow() {
        EntryReporter.reportShown(getActivity(), recommendPkg, "BatterySharpDecEntry");
    }
}
