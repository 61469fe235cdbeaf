/*
 * Fills in the uninstall scene page for BaseSceneEntryPage, using fixed resource strings and its
 * own button background rather than the shared battery one. On click, ad data with a non-empty
 * action chooses between the default navigation and openAction. Without ad data, a jump happens
 * only when recommendPkg equals the cleaner package name. Navigation and reports use
 * "UninstallEntry", and the activity is finished after every click.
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

public class UninstallEntryPage extends BaseSceneEntryPage{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = super.onCreateView(inflater, container, savedInstanceState);
        return result;
    }


    @Override
    protected int getIconRes() {
        return ResIds.ResourceIds.shell_scenery_dl_uninstall_icon;
    }

    @Override
    protected Spanned getContentText() {
        // No format arguments are passed, so nothing is read from mIntent for this page.
        return Html.fromHtml(getString(ResIds.StringIds.shell_dlsdk_battery_uninstall_content));
    }

    @Override
    protected Spanned getButtonText() {
        return Html.fromHtml(getString(ResIds.StringIds.shell_dlsdk_battery_uninstall_button));
    }

    @Override
    protected int getButtonBg() {
        // Of these four pages, only this one uses the uninstall button background.
        return ResIds.ResourceIds.shell_scenery_uninstall_button_bg;
    }

    @Override
    protected void setupClick() {
        googlePlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getActivity();
                // With ad data, a click jumps only for a non-empty action, and "usedefault"
                // picks the default destination.
                if(null != adData){
                    if(!TextUtils.isEmpty(adData.action)){
                        if("usedefault".equals(adData.action)) {
                            EntryNavigator.navigate(context, recommendPkg, "UninstallEntry", "a");
                        }else {
                            EntryNavigator.openAction(context, adData.action);
                        }
                        // Reported for either kind of jump, but skipped when action is empty.
                        reportClick(context, recommendPkg, "UninstallEntry");
                    }
                }else{
                    // Without ad data, only the cleaner package name leads to a jump and a
                    // click report.
                    if(TextUtils.equals(context.getString(ResIds.StringIds.shell_dlsdk_pkgname_cleaner), recommendPkg)){
                        EntryNavigator.navigate(context, recommendPkg, "UninstallEntry", "a");
                        reportClick(context,recommendPkg,"UninstallEntry");
                    }
                }
                // Finishes regardless of which branch ran.
                getActivity().finish();
            }
        });
    }

    @Override
    protected void reportShow() {
        EntryReporter.reportShown(getActivity(), recommendPkg, "UninstallEntry");
    }
}
