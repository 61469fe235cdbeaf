/*
 * Opens one image for editing. onCreate reads the launch extras and builds a MainImageControl
 * sized to the screen, or to a fixed 1800 by 1800 after a recorded crash, then asks it to load the
 * image named by the intent. The load outcome comes back through onBitmapLoaded. On success it
 * sets up the EditorPanel with the bitmap and a first checkpoint; on failure it finishes the
 * activity. The Back and Menu keys drive the panel's menu and editing state, and openResultPage
 * hands the saved or original image URI to the result screen.
 */
package cn.garrilix.motu.photowonder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;

import cn.garrilix.lib.AppChecker;
import cn.garrilix.lib.CameraUtils;
import cn.garrilix.lib.ToastUtil;
import cn.garrilix.motu.ad.savead.SaveAdController;
import cn.garrilix.motu.effectlib.BitmapFilterCache;
import cn.garrilix.motu.layout.EditorPanel;
import cn.garrilix.motu.material.utils.ProductType;
import cn.garrilix.motu.resultpage.SingleCardResultActivity;
import cn.garrilix.motu.resultpage.ad.ADCardControllerCache;
import cn.garrilix.motu.utils.Analytics;

import com.baidu.motucommon.log.LogUtil;
import com.photo.beautycamera.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoWonder extends BaseActivity implements MainImageControl.BitmapLoadListener {
    /**
     * Static and never changed in this class; onBitmapLoaded passes it to the panel's setup, so
     * every instance sees the same value.
     */
    public static int requestCode = -1;

    private EditorPanel layoutManager;
    private MainImageControl processor;
    /**
     * Both flags are static, so they are shared by every instance. onCreate sets them from the
     * intent and onDestroy clears them.
     */
    public static boolean fromCamera = false;
    public static boolean fromPwCamera = false;
    /**
     * Zero means no effect class; startPhotoWonder omits the extra for zero, and onCreate reads a
     * missing extra back as 0.
     */
    public int effectClass = 0;

    /**
     * Launches with request code 0. The effect class travels only when nonzero, and the caller's
     * entry code is copied across by putActivityEnter.
     */
    public static void startPhotoWonder(Activity activity, Uri intentData,
            boolean fromCamera, int effectClass, String from) {
        Intent intent = new Intent(activity, PhotoWonder.class);
        intent.putExtra("fromcamera", fromCamera);
        intent.putExtra("result_from", from);
        if (effectClass != 0) {
            intent.putExtra("EFFECT_CLASS_NAME", effectClass);
        }
        intent.setData(intentData);
        putActivityEnter(activity, intent);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Copies the caller's "activity_enter" code onto the new intent. A caller without an intent
     * gives 2, and a missing extra gives 0; for example, a caller launched with 5 passes 5 on.
     */
    private static void putActivityEnter(Activity activity, Intent intent) {
        if (activity == null || intent == null) {
            return;
        }

        Intent currentIntent = activity.getIntent();
        int enterCode = (currentIntent == null ? 2 : currentIntent.getIntExtra("activity_enter", 0));
        intent.putExtra("activity_enter", enterCode);
    }

    /**
     * onCreate replaces this with the "result_from" extra, and openResultPage logs it as the value
     * of the beauty event.
     */
    private String resultFrom = "default";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSONObject extras = new JSONObject();
        try {
            extras.put("page", "page_photowonder");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        resultFrom = getIntent().getStringExtra("result_from");
        Analytics.getInstance(this).logEvent("show", extras);
        try {
            SharedPreferences preferences = getSharedPreferences("SETTING", Context.MODE_PRIVATE);
            CameraUtils.setAutoFocus(false);
            layoutManager = new EditorPanel();
            getWindow().setFormat(PixelFormat.RGBA_8888);
            fromCamera = getIntent().getBooleanExtra("fromcamera", false);
            fromPwCamera = getIntent().getBooleanExtra("pwcamera", false);
            effectClass = getIntent().getIntExtra("EFFECT_CLASS_NAME", 0);
            // The context is handed to CrashSaver before loading starts, because the out-of-memory
            // paths in onBitmapLoaded save the editor image through it.
            CrashSaver.setContext(PhotoWonder.this);
            // 崩溃模式
            if (preferences.getInt("CRASH", 0) == 1) {
                // The crash flag is cleared with a synchronous commit before loading, so only the
                // next launch after a crash uses the reduced 1800 by 1800 size. Screen sizing and
                // the orientation lock are skipped in that mode.
                preferences.edit().putInt("CRASH", 0).commit();
                processor = new MainImageControl(1800, 1800);
            } else {
                // 设置横屏或竖屏
                Configuration config = getResources().getConfiguration();
                // Locks the activity to whichever of landscape or portrait it currently has. An
                // undefined orientation leaves the request unchanged.
                if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                int[] screen = CameraUtils.getScreenSize();
                processor = new MainImageControl(screen[0], screen[1]);
            }

            // The context, listener and handler are all attached before loadImage, since loading
            // reports its result through them.
            processor.setContext(this);
            processor.setBitmapListener(this);
            processor.setHandler(mHandler);
            processor.loadImage(MainImageControl.getImageUriFromIntent(getIntent()));
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
        SaveAdController.getInstance().preloadAd();
        LogUtil.d("PhotoWonder", "PhotoWonder Activity onCreate~~~");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the brightness floor is applied again after the activity returns
        // from the background.
        this.boostScreenBrightness();
        LogUtil.d("PhotoWonder", "PhotoWonder Activity onStart~~~");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtil.d("PhotoWonder", "PhotoWonder Activity onRestoreInstanceState~~~");
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        LogUtil.d("PhotoWonder", "PhotoWonder Activity onPostCreate~~~");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtil.d("PhotoWonder", "PhotoWonder Activity onRestart~~~");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!AppChecker.isRunnable(this)) {
            // finish does not return early, so the log line still runs.
            finish();
        }
        LogUtil.d("PhotoWonder", "PhotoWonder Activity onResume~~~");
    }

    /**
     * Without a call to super, no view or fragment state is written to outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存状态
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        LogUtil.d("PhotoWonder", "PhotoWonder Activity onPostResume()~~~");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.d("PhotoWonder", "PhotoWonder Activity onStop()~~~");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the processor's references to this activity, and the static flags go back to false
        // for the next launch.
        if (processor != null) {
            processor.setContext(null);
            processor.setBitmapListener(null);
        }
        fromCamera = false;
        fromPwCamera = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LogUtil.e("PhotoWonder", "!ORIENTATION_LANDSCAPE!");
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            LogUtil.e("PhotoWonder", "!ORIENTATION_PORTRAIT!");
        }
    }

    /**
     * The return value becomes onKeyUp's consumed flag. It returns false while the editor is
     * processing, and false after revealing a hidden menu. When the menu is already shown it
     * cancels editing and returns true. Any exception closes the panel's activity and returns
     * true.
     */
    public boolean handleBackKey() {
        try {
            // 正在处理图片时，不响应返回事件
            if (layoutManager.getImageEditor().imageProcessor != null
                    && layoutManager.getImageEditor().imageProcessor.isProcessing()) {
                return false;
            }
            // 如果没有显示按钮列表，则显示出来
            else if (!layoutManager.isMenuVisible()) {
                layoutManager.toggleMenuVisibility();
                return false;
            } else {
                layoutManager.cancelEditing();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            layoutManager.finishActivity();
            return true;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Starts as true, so the Search key and the Menu branch are always reported as consumed.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            result = handleBackKey();
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            // 搜索键直接消费
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            try {
                layoutManager.toggleMenuVisibility();
                // The hint appears only when the toggle has just hidden the menu.
                if (!layoutManager.isMenuVisible()) {
                    ToastUtil.showHint(R.string.press_menu_key);
                }
            } catch (Exception e) {
                e.printStackTrace();
                layoutManager.finishActivity();
            }

        } else {
            // Keys other than Back, Search and Menu fall through to the superclass key handling.
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void boostScreenBrightness() {
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        float preBrightness = wl.screenBrightness;
        // Raises a dim per-window brightness to 0.8. For example, 0.5 becomes 0.8, 0.9 stays 0.9,
        // and a negative value, which means the system default, is left alone.
        if (preBrightness < 0.8f && preBrightness > 0) {
            wl.screenBrightness = 0.8f;
        }
        getWindow().setAttributes(wl);
    }

    /**
     * Message 1 carries a result code in arg1 and a Bitmap in obj. If the cast or the notification
     * throws, notifyResult is called again with a null bitmap and the same code.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        processor.notifyResult(msg.arg1, (Bitmap) msg.obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                        processor.notifyResult(msg.arg1, null);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onBitmapLoaded(int result, Bitmap bitmap) {
        // A negative result or a null bitmap always ends the activity; -5 is the out-of-memory
        // code, so the current editor image is saved through CrashSaver and memory is
        // reclaimed before the error toast.
        if (result < 0 || bitmap == null) {
            try {
                if (result == -5) {
                    CrashSaver.saveCrashImage(layoutManager.getImageEditor());
                    System.gc();
                    ToastUtil.showError(R.string.oom);
                } else {
                    LogUtil.e("PhotoWonder", "open error!!!~~~ rst:" + result);
                    ToastUtil.showError(R.string.open_error);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            finish();
        } else if (result == 0) {
            try {
                // Success pins the editor to portrait, whatever orientation onCreate had locked.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                // The editor is attached and initialised before the saver keeps the first step
                // (the loaded picture), and filter preloading runs only after the editor holds the
                // bitmap.
                layoutManager.setup(this, requestCode);
                layoutManager.getImageEditor().initWith(layoutManager, bitmap);
                layoutManager.getSaver().addCheckPoint(bitmap);

                // 滤镜数据预加载
                BitmapFilterCache.getInstance().filterInBackground(PhotoWonder.this, bitmap);
                // Opens the effect menu on the portrait product type, with -1 passed as the second
                // argument.
                layoutManager.showEffectMenu(
                        ProductType.EFFECT_PORTRAIT, -1);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                CrashSaver.saveCrashImage(layoutManager.getImageEditor());
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }
    }

    public void openResultPage(Uri uri) {
        Intent intent = new Intent(this, SingleCardResultActivity.class);
        Bundle b = new Bundle();
        b.putBoolean("fromCG", getIntent().getBooleanExtra("fromCG", false));
        b.putBoolean("fromcamera",
                getIntent().getBooleanExtra("fromcamera", false));
        Uri mOriginalUri = MainImageControl.getImageUriFromIntent(getIntent());
        if (mOriginalUri != null) {
            b.putString("mOriginalPath", mOriginalUri.toString());
        }
        // Entry code 5, as copied in by putActivityEnter, marks the result page as opened from
        // "more motu".
        if (getIntent().getIntExtra("activity_enter", -1) == 5) {
            b.putBoolean("frommoremotu", true);
        }
        if (uri != null) {
            b.putString("share_uri", uri.toString());
        } else if (mOriginalUri != null) {
            b.putString("share_uri", mOriginalUri.toString());
        }
        // The result page always receives entry code 1, whatever code this activity was started
        // with.
        b.putInt("activity_enter", 1);
        intent.putExtras(b);
        startActivityForResult(intent, 6);
        Analytics.getInstance(this).logEventWithValue("beauty", resultFrom);
        // Fills the result-page ad card after the result activity has been requested.
        ADCardControllerCache.getController(AppKeys.EventIds.eventIdResultAd).fill();
    }

    @Override
    protected String getPageName() {
        // Matches the page name logged with the show event in onCreate.
        return "page_photowonder";
    }

}
