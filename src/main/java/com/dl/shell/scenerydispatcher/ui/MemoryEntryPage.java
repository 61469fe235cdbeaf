/*
 * Fills in the memory-usage scene page on top of BaseSceneEntryPage. It supplies the icon, the
 * content and button text as HTML-parsed resource strings, the button background, the click
 * handling and the show report. The memory percentage comes from mIntent and appears both in the
 * content text and, when that view exists, in headerText. A click either follows the ad data's
 * action or navigates to recommendPkg, reports under the "MemoryEntry" tag, and then finishes the
 * activity.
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

public class MemoryEntryPage extends BaseSceneEntryPage{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The override adds nothing to the base view and returns it unchanged.
        View result = super.onCreateView(inflater, container, savedInstanceState);
        return result;
    }

    @Override
    protected int getIconRes() {
        return ResIds.ResourceIds.shell_scenery_dl_memory_icon;
    }

    @Override
    protected Spanned getContentText() {
        // Falls back to 85 when the intent has no "scenery_extra_memorypercent" extra; an extra of
        // 72 gives percText "72%".
        int perc = mIntent.getIntExtra("scenery_extra_memorypercent", 85);
        String percText = perc + "%";
        // headerText may be null here, so only the formatted string is returned in that case.
        if(null != headerText) {
            headerText.setVisibility(View.VISIBLE);
            headerText.setText(percText);
        }
        // The resource string is formatted with percText first and then parsed as HTML, so any
        // markup in it becomes styled spans.
        return Html.fromHtml(getString(ResIds.StringIds.shell_dlsdk_battery_memory_content,percText));
    }

    @Override
    protected Spanned getButtonText() {
        return Html.fromHtml(getString(ResIds.StringIds.shell_dlsdk_battery_memory_button));
    }

    @Override
    protected int getButtonBg() {
        return ResIds.ResourceIds.shell_scenery_batterysharpdec_button_bg;
    }

    @Override
    protected void setupClick() {
        // googlePlayButton must already be non-null when setupClick runs, and this replaces any
        // listener set on it before.
        googlePlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getActivity();
                // With ad data, a click jumps only when action is non-empty, and
                // "usedefault" sends it to the default destination instead of action.
                if(null != adData){
                    if(!TextUtils.isEmpty(adData.action)){
                        if("usedefault".equals(adData.action)) {
                            EntryNavigator.navigate(context, recommendPkg, "MemoryEntry", "a");
                        }else {
                            EntryNavigator.openAction(context, adData.action);
                        }
                        // The click is reported for both the default jump and a custom action, but
                        // not when action is empty.
                        reportClick(context, recommendPkg, "MemoryEntry");
                    }
                }else{
                    // Without ad data, a click jumps and reports only when recommendPkg equals the
                    // booster package name from resources.
                    if(TextUtils.equals(context.getString(ResIds.StringIds.shell_dlsdk_pkgname_booster), recommendPkg)){
                        EntryNavigator.navigate(context, recommendPkg, "MemoryEntry", "a");
                        reportClick(context,recommendPkg,"MemoryEntry");
                    }
                }
                // The page closes after every click, even when neither branch navigated or
                // reported.
                getActivity().finish();
            }
        });
    }

    @Override
    protected void reportShow() {
        // The show report uses the same "MemoryEntry" tag as the click reports.
        EntryReporter.reportShown(getActivity(), recommendPkg, "MemoryEntry");
    }
}
