/*
 * Scene page offering the flashlight: it supplies the flashlight icon, HTML texts and button
 * background, hides the warning icon, and wires the action button like the other scene pages. With
 * ad data a non-empty action is followed and reported. Without it, navigation and reporting happen
 * only when the recommended package matches the flashlight package name resource, and the page
 * closes after every click.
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
 * @desc 打开手电筒
 */
public class FlashlightFragment extends BaseSceneEntryPage {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base call binds warningIcon, so hiding it must come after; the base returns the same
        // rootView returned below.
        super.onCreateView(inflater, container, savedInstanceState);
        // 隐藏掉ICON左边的警告标识
        warningIcon.setVisibility(View.GONE);

        return rootView;
    }

    @Override
    protected int getIconRes() {
        return ResIds.ResourceIds.shell_scenery_dl_flashlight_icon;
    }

    @Override
    protected Spanned getContentText() {
        return Html.fromHtml(getString(ResIds.StringIds.shell_dlsdk_battery_flashlight_content));
    }

    @Override
    protected Spanned getButtonText() {
        return Html.fromHtml(getString(ResIds.StringIds.shell_dlsdk_battery_flashlight_button));
    }

    @Override
    protected int getButtonBg() {
        return ResIds.ResourceIds.shell_scenery_flashlight_button_bg;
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
                        // "usedefault" takes the navigate path with entry FlashlightEntry; any
                        // other action goes to openAction unchanged.
                        if ("usedefault".equals(adData.action)) {
                            EntryNavigator.navigate(context, recommendPkg, "FlashlightEntry", "a");
                        } else {
                            EntryNavigator.openAction(context, adData.action);
                        }
                        reportClick(context, recommendPkg, "FlashlightEntry");
                    }
                }else {
                    // Compared against a string resource, so a null recommendPkg never matches and
                    // the click only closes the page.
                    if (TextUtils.equals(context.getString(ResIds.StringIds.shell_dlsdk_pkgname_flashlight), recommendPkg)) {
                        EntryNavigator.navigate(context, recommendPkg, "FlashlightEntry", "a");
                        reportClick(context, recommendPkg, "FlashlightEntry");
                    }
                }
                getActivity().finish();
            }
        });
    }

    @Override
    protected void reportShow() {
        // Reports the showing under FlashlightEntry; the base onCreateView calls this once for
        // each view it creates.
        EntryReporter.reportShown(getActivity(), recommendPkg, "FlashlightEntry");
    }
}
