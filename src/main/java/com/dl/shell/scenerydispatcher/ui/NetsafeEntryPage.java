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
import com.dl.shell.scenerydispatcher.report.SceneryReport;
import com.dl.shell.scenerydispatcher.utils.JumpUtils;

/**
 * Entry page for the net-safety scene; its content text takes no format arguments.
 */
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
        return Html.fromHtml(getString(ResIds.StringIds.shell_dlsdk_battery_netsafe_content));
    }

    @Override
    protected Spanned getButtonText() {
        return Html.fromHtml(getString(ResIds.StringIds.shell_dlsdk_battery_netsafe_button));
    }

    @Override
    protected int getButtonBackground() {
        return ResIds.ResourceIds.shell_scenery_batterysharpdec_button_bg;
    }

    @Override
    protected void setButtonClickListener() {
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getActivity();
                // With scene info, a click jumps only for a non-empty jumpTarget, and "usedefault"
                // picks the default destination.
                if(null != sceneInfo){
                    if(!TextUtils.isEmpty(sceneInfo.jumpTarget)){
                        if("usedefault".equals(sceneInfo.jumpTarget)) {
                            // The default jump passes "MemoryEntry" as its entry name, while the
                            // click and show reports use "NetsafeEntry".
                            JumpUtils.openDefault(context, pkgName, "MemoryEntry", "a");
                        }else {
                            JumpUtils.openTarget(context, sceneInfo.jumpTarget);
                        }
                        reportEntryClick(context, pkgName, "NetsafeEntry");
                    }
                }else{
                    // Without scene info, only the booster package name leads to a jump and a
                    // click report.
                    if(TextUtils.equals(context.getString(ResIds.StringIds.shell_dlsdk_pkgname_booster), pkgName)){
                        JumpUtils.openDefault(context, pkgName, "MemoryEntry", "a");
                        reportEntryClick(context,pkgName,"NetsafeEntry");
                    }
                }
                // The activity finishes on every click, whether or not a jump happened.
                getActivity().finish();
            }
        });
    }

    @Override
    protected void onShown() {
        SceneryReport.reportEntryShow(getActivity(), pkgName, "NetsafeEntry");
    }
}
