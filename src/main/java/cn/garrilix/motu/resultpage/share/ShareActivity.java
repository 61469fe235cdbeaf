package cn.garrilix.motu.resultpage.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.garrilix.lib.ToastUtil;
import cn.garrilix.motu.utils.AppUtils;

import com.photo.beautycamera.R;

/**
 * Takes the result page's share request (phototool://.../send_share with ShareURI, ShareText and
 * ShareID) and hands the picture and text to the target's app, or to the system chooser when that
 * app is missing.
 */
public class ShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without extras, ShareID reads 0. No target has that id, so the chooser opens.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        ShareTarget target = ShareTargetProvider.getShareTarget(this, extras.getInt("ShareID"));

        Intent send = new Intent(Intent.ACTION_SEND);
        String uri = extras.getString("ShareURI");
        if (!TextUtils.isEmpty(uri)) {
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
            // Lets the receiving app read the picture's uri.
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // Without a picture uri, only the text is shared.
            send.setType("text/plain");
        }
        send.putExtra(Intent.EXTRA_TEXT, extras.getString("ShareText"));

        Intent intent;
        // The target's app is used only when it is installed. Otherwise the system chooser opens.
        if (target != null && target.getPackageName() != null
                && AppUtils.isAppInstalled(this, target.getPackageName())) {
            intent = send.setPackage(target.getPackageName());
        } else {
            intent = Intent.createChooser(send, getString(R.string.share_to));
        }
        try {
            startActivity(intent);
            setResult(RESULT_OK);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(R.string.share_no_app);
            setResult(RESULT_CANCELED);
        }
        // This activity has no screen of its own; it finishes right after handing the request on.
        finish();
    }
}
