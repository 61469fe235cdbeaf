/*
 * Dialog fragment, hosted in CommonFragmentActivity, that offers to turn on the charging lock
 * screen. Tapping enable logs an analytics event chosen by the host's static display mode, resets
 * that mode, opens ChargingManager, shows a toast, removes the guide notification and finishes the
 * host. Tapping the close icon only finishes the host. On destroy it stamps
 * MainActivity.lastBackPressTime.
 */
package cn.garrilix.motu.lockscreen.guide;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import cn.garrilix.lib.ToastUtil;
import cn.garrilix.motu.photowonder.CommonFragmentActivity;
import cn.garrilix.motu.photowonder.MainActivity;
import cn.garrilix.motu.photowonder.PhotoWonderApplication;
import cn.garrilix.motu.utils.Analytics;

import com.daldato.lockscreen.ChargingManager;
import com.photo.beautycamera.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LockScreenBackFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private ImageView cancelButton;
    private Button enableButton;
    private Context mAppContext;

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context serves the ChargingManager and notification-service calls below,
        // which run just before the activity finishes.
        mAppContext = PhotoWonderApplication.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.lock_screen_back_dialog, container, false);

        cancelButton = (ImageView) rootView.findViewById(R.id.lockscreen_dialog_cancel);
        enableButton = (Button) rootView.findViewById(R.id.lockscreen_enable_bn);
        cancelButton.setOnClickListener(this);
        enableButton.setOnClickListener(this);
        return rootView;
    }


    @Override
    public void onDestroy() {
        // This runs on every destroy, whichever button was pressed or none, and records in
        // MainActivity's static when the dialog went away.
        MainActivity.lastBackPressTime = System.currentTimeMillis();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v == enableButton) {
            String event = "";
            // A centered dialog logs "lsexcl" and a bottom dialog logs "lstacl". Any other mode
            // leaves the string empty, so no event is sent.
            if (CommonFragmentActivity.currentMode == CommonFragmentActivity.MODE_DIALOG) {
                event = "lsexcl";
            } else if (CommonFragmentActivity.currentMode == CommonFragmentActivity.MODE_BOTTOM_DIALOG) {
                event = "lstacl";
            }

            if (!TextUtils.isEmpty(event)) {
                JSONObject props = new JSONObject();
                try {
                    props.put(event, 1);
                } catch (JSONException e) {
                }
                Analytics.getInstance(PhotoWonderApplication.getInstance()).logEvent("lsguide", props);
            }
            // The mode is reset after it is read, so the static value does not carry over to the
            // next screen started through CommonFragmentActivity.
            CommonFragmentActivity.currentMode = CommonFragmentActivity.MODE_DEFAULT;

            ChargingManager.getInstance(mAppContext).open();
            ToastUtil.show(R.string.lock_screen_started);

            final NotificationManager nm = (NotificationManager) mAppContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // 105 is the id LockScreenGuideHelper.showNotification posts under, so turning the
            // feature on here also removes a pending notification guide.
            nm.cancel(105);
            getActivity().finish();
        } else if (v == cancelButton) {
            getActivity().finish();
        }
    }
};
