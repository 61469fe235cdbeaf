/*
 * Supplies the network-safety scene page for BaseSceneEntryPage: a fixed icon, HTML-parsed content
 * and button strings, and the shared button background. The click handler follows the same path as
 * the other entry pages. With ad data, a non-empty action chooses between the default navigation
 * and openAction. Without ad data, a match against the booster package name decides whether to
 * jump. The activity is finished in every case. Clicks and shows are reported under
 * "NetsafeEntry", while navigation passes "MemoryEntry" as its label.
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

public class NetsafeEntryPage extends BaseSceneEntryPage {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = super.onCreateView(inflater, container, savedInstanceState);
        return result;
    }

    @Override
    protected int getIconRes() {
        return ResIds.ResourceIds.shell_scenery_dl_netsafe_icon;
    }

    @Override
    protected Spanned getContentText() {
        // The content string takes no format arguments, so unlike the memory page nothing is read
        // from mIntent.
        return Html.fromHtml(getString(ResIds.StringIds.shell_dlsdk_battery_netsafe_content));
    }

    @Override
    protected Spanned getButtonText() {
        return Html.fromHtml(getString(ResIds.StringIds.shell_dlsdk_battery_netsafe_button));
    }

    @Override
    protected int getButtonBg() {
        // Uses the same background drawable as the memory and temperature pages.
        return ResIds.ResourceIds.shell_scenery_batterysharpdec_button_bg;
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
                            // Navigation passes the "MemoryEntry" label and "a", the same values
                            // the memory page passes.
                            EntryNavigator.navigate(context, recommendPkg, "MemoryEntry", "a");
                        }else {
                            EntryNavigator.openAction(context, adData.action);
                        }
                        // Runs only after one of the two navigation calls; an empty action skips
                        // both the jump and the report.
                        reportClick(context, recommendPkg, "NetsafeEntry");
                    }
                }else{
                    // Without ad data, only the booster package name leads to a jump and a
                    // click report.
                    if(TextUtils.equals(context.getString(ResIds.StringIds.shell_dlsdk_pkgname_booster), recommendPkg)){
                        EntryNavigator.navigate(context, recommendPkg, "MemoryEntry", "a");
                        reportClick(context,recommendPkg,"NetsafeEntry");
                    }
                }
                // Finishes whether or not a jump happened.
                getActivity().finish();
            }
        });
    }

    @Override
    protected void reportShow() {
        // Show events for this page carry the "NetsafeEntry" tag.
        EntryReporter.reportShown(getActivity(), recommendPkg, "NetsafeEntry");
    }
}
