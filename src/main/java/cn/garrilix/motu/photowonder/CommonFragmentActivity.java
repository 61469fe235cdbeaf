/*
 * Hosts a single fragment whose class name arrives in the fragment_name extra. The static start
 * method launches it in a new task. Only when the target is LockScreenBackFragment does it record
 * a display mode in the shared static currentMode: bottom dialog, which also clears the task, or
 * centered dialog. onCreate reads the extra back and, for that fragment, applies the dialog theme
 * and bottom gravity. It then inflates the container layout and puts in the fragment by class
 * name.
 */
package cn.garrilix.motu.photowonder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import cn.garrilix.motu.lockscreen.guide.LockScreenBackFragment;

import com.photo.beautycamera.R;

public class CommonFragmentActivity extends FragmentActivity {
    /**
     * Static and shared by every instance. Starting any other target leaves its previous value
     * unchanged.
     */
    public static int currentMode = 0;
    public static int MODE_DEFAULT = 0;
    public static int MODE_DIALOG = 1;
    public static int MODE_BOTTOM_DIALOG = 2;

    /**
     * @target(添加的Fragment类)
     * @bottomDialog(底部弹起或中间弹起 目前仅对锁屏返回页生效)
     */
    public static void start(Context context, String target, boolean bottomDialog) {
        Intent intent = new Intent(context, CommonFragmentActivity.class);
        // NEW_TASK lets callers pass a non-activity context such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // target must be non-null because equals is called on it.
        if (target.equals(LockScreenBackFragment.class.getName())) {
            if (bottomDialog) {
                currentMode = MODE_BOTTOM_DIALOG;
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else {
                currentMode = MODE_DIALOG;
            }
        }
        intent.putExtra("fragment_name", target);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (LockScreenBackFragment.class.getName().equals(getIntent().getStringExtra("fragment_name"))) {
            // Set before setContentView so the inflated layout picks up the dialog theme.
            setTheme(R.style.MyTheme_BackDialog);
            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Bottom gravity is applied whenever the target is LockScreenBackFragment; onCreate
            // does not consult currentMode, so the centered-dialog mode gets it too.
            window.setGravity(Gravity.BOTTOM);
            window.setAttributes(lp);
        }

        setContentView(R.layout.common_fragment_activity);

        replaceFragment(getIntent().getStringExtra("fragment_name"));
    }

    public boolean replaceFragment(String fragmentName) {
        boolean ret = false;
        // A null or empty name returns false and leaves the container empty.
        if (!TextUtils.isEmpty(fragmentName)) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment fragment = Fragment.instantiate(this, fragmentName);
            if (null != fragment) {
                ft.replace(R.id.fragment, fragment);
                // Allowing state loss lets the commit go through even after state has been saved,
                // at the cost of the change being lost on restore.
                ft.commitAllowingStateLoss();
                ret = true;
            }
        }
        return ret;
    }
}
