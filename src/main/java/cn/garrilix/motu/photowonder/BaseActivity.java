/*
 * Base activity that reports a page_show analytics event on each start, but only for subclasses
 * that return a non-empty page name. The name goes into a JSON payload under the key page.
 */
package cn.garrilix.motu.photowonder;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import cn.garrilix.motu.utils.Analytics;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends FragmentActivity {
    protected String logTag = "BaseActivity";
    private Context mContext = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // getPageName is called again for the payload, so it should return the same value on both
        // calls.
        if (!TextUtils.isEmpty(getPageName())) {
            JSONObject object = new JSONObject();
            try {
                object.put("page", getPageName());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Analytics.getInstance(this).reportEvent("page_show", object);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Returns empty here, which turns off the page_show event; subclasses override it to opt in.
     */
    protected String getPageName() {
        return "";
    }
}
