/*
 * Shows a fake spam card as an alert dialog over a plain layout. The dialog text is chosen from
 * the total count that the registered CallScoreProvider reports. Each button press or cancel
 * dismisses the dialog and finishes the activity. The two buttons also report to the registered
 * CallEventListener. A static instance points at the activity while it is alive.
 */
package com.renrelix.callmonitor.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.renrelix.callmonitor.CallEventListener;
import com.renrelix.callmonitor.CallScoreProvider;
import com.renrelix.callmonitor.ResourceIds;
import com.renrelix.callmonitor.registry.ComponentRegistry;

public class FakeSpamDialogActivity extends Activity {
    /**
     * Set in onCreate and cleared in onDestroy only when it still points at this activity.
     */
    public static FakeSpamDialogActivity instance;

    AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.renrelix_fakespam_card_layout2);
        instance = this;
        // Throwable is caught, so a failure while building the dialog leaves the activity open
        // showing only its layout.
        try {
            showCardDialog();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    private void showCardDialog() {
        // The "d" strings are the default and stay in place for any count outside 0 to 3.
        String title = getString(ResourceIds.StringIds.du_caller_fake_card_title_d);
        String content = getString(ResourceIds.StringIds.du_caller_fake_card_content_d);
        int fakeSpamCardCount = 0;

        try {
            // onSpamCardOk fires each time the dialog is built. If either component lookup throws,
            // the count falls back to 0 and the "d" text is used.
            ComponentRegistry.getInstance().getComponent(CallEventListener.class).onSpamCardOk();
            fakeSpamCardCount = ComponentRegistry.getInstance().getComponent(CallScoreProvider.class).getTotalCount();
        } catch (Exception e) {
            e.printStackTrace();
            fakeSpamCardCount = 0;
        }
        // Example: a count of 2 selects the "b" title and content, and a count of 5 hits default
        // and keeps the "d" strings.
        switch (fakeSpamCardCount) {
            case 0:
                title = getString(ResourceIds.StringIds.du_caller_fake_card_title_d);
                content = getString(ResourceIds.StringIds.du_caller_fake_card_content_d);
                break;
            case 1:
                title = getString(ResourceIds.StringIds.du_caller_fake_card_title_c);
                content = getString(ResourceIds.StringIds.du_caller_fake_card_content_c);
                break;
            case 2:
                title = getString(ResourceIds.StringIds.du_caller_fake_card_title_b);
                content = getString(ResourceIds.StringIds.du_caller_fake_card_content_b);
                break;
            case 3:
                title = getString(ResourceIds.StringIds.du_caller_fake_card_title_a);
                content = getString(ResourceIds.StringIds.du_caller_fake_card_content_a);
                break;
            default:
                break;
        }

        // The negative button reports onStrangeCardDismiss and the positive one reports
        // onStrangeCardShow. Cancelling, for example with Back, reports nothing, but all three
        // paths finish the activity.
        dialog = new AlertDialog.Builder(this).setTitle(title).setMessage(content).
                setNegativeButton(ResourceIds.StringIds.du_caller_fake_card_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            ComponentRegistry.getInstance().getComponent(CallEventListener.class).onStrangeCardDismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        finish();
                    }
                }).setPositiveButton(ResourceIds.StringIds.du_caller_fake_card_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            ComponentRegistry.getInstance().getComponent(CallEventListener.class).onStrangeCardShow();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        finish();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        finish();
                    }
                }).show();

    }
}
