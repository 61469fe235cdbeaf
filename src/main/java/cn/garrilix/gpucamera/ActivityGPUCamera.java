/*
 * Runs a live camera screen that draws the preview through GPUImage with a selectable filter, and
 * takes the user from preview to capture, then to a confirm screen, then to a saved and filtered
 * photo. CameraController opens and configures the hardware camera, and FocusManager drives tap
 * and shutter focusing through callbacks on this activity. mHandler runs UI work in order on the
 * main thread, triggered by numbered messages. The cameraState codes and captureMode decide which
 * touches and clicks are honoured. Each shot writes the JPEG to one fixed file, reloads it small
 * for the confirm view, and reloads it larger for filtering and saving once confirmed.
 */
package cn.garrilix.gpucamera;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import cn.garrilix.camera.FocusManager;
import cn.garrilix.camera.ui.FocusRenderer;
import cn.garrilix.camera.ui.FocusStateListener;
import cn.garrilix.camera.ui.PEFilterContainer;
import cn.garrilix.camera.ui.RotateImageView;
import cn.garrilix.camera.ui.RotateTextView;
import cn.garrilix.camera.ui.StarsAnimView;
import cn.garrilix.camera.ui.SudokuView;
import cn.garrilix.camera.util.CameraSizeUtil;
import cn.garrilix.camera.util.CameraUtil;
import cn.garrilix.camera.util.OrientationUtil;
import cn.garrilix.camera.util.PreviewLayoutHelper;
import cn.garrilix.camera.util.PreviewSize;
import com.duapps.resultcard.anim.AnimationListenerAdapter;
import cn.garrilix.gpucamera.CountDownDelayShoot.CountDownpresenterImpl;
import cn.garrilix.lib.CameraUtils;
import cn.garrilix.lib.DeviceInfo;
import cn.garrilix.lib.DeviceUtils;
import cn.garrilix.lib.SettingsUtil;
import com.fenvevo.emergency.util.StorageUtils;
import cn.garrilix.lib.ToastUtil;
import cn.garrilix.lib.filters.BitmapFilters;
import cn.garrilix.lib.utils.ClickUtils;
import cn.garrilix.lib.utils.DensityUtils;
import cn.garrilix.lib.utils.ImageTaskManager;
import cn.garrilix.lib.view.TwoWaysRangeSeekBar;
import cn.garrilix.motu.ad.savead.SaveAdController;
import cn.garrilix.motu.dailog.CommonDialogFragment;
import cn.garrilix.motu.dailog.DialogFactory;
import cn.garrilix.motu.filterdown.FilterDownConfig;
import cn.garrilix.motu.imagepicker.ImagePickerActivity;
import cn.garrilix.motu.photowonder.AppKeys;
import cn.garrilix.motu.photowonder.BaseActivity;
import cn.garrilix.motu.photowonder.MainActivity;
import cn.garrilix.motu.photowonder.MainImageControl;
import cn.garrilix.motu.photowonder.MotuProgressDialog;
import cn.garrilix.motu.resultpage.SingleCardResultActivity;
import cn.garrilix.motu.resultpage.ad.ADCardControllerCache;
import cn.garrilix.motu.sdcard.FeatureFlags;
import cn.garrilix.motu.storage.keys.SecureKeyStore;
import cn.garrilix.motu.action.thread.TaskExecutor;
import cn.garrilix.motu.utils.Analytics;
import cn.garrilix.motu.utils.Logger;

import com.baidu.motucommon.log.LogUtil;
import com.daldato.dxservice.core.StatsServiceClient;
import com.photo.beautycamera.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.camera.CameraDeviceFactory;
import jp.co.cyberagent.android.gpuimage.camera.CameraFeatures;
import jp.co.cyberagent.android.gpuimage.camera.CameraHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the listener for zoom, click, touch, seek bar, focus, countdown and filter-tap
 * events, so each of them lands on one of the methods below.
 */
public class ActivityGPUCamera extends BaseActivity
		implements Camera.OnZoomChangeListener,
		View.OnClickListener,
		View.OnTouchListener,
		SeekBar.OnSeekBarChangeListener,
		FocusManager.FocusCallback,
		CountDownDelayShoot.OnCountdownListener,
		FilterListController.OnSelectedFilterClickListener,
		TwoWaysRangeSeekBar.RangeSeekBarListener
{
	private static final String TAG = ActivityGPUCamera.class.getName();
	/**
	 * Static lock held by updateZoom around its read and write of camera parameters, so two zoom
	 * updates never interleave their get and set.
	 */
	private static Object zoomLock = new Object();

	// default countdown time period
	private static final int COUNTDOWN_PERIOD = 1000;

	// 确认按钮的提示动画次数与间隔
	private static final int MAX_AUTO_SHOT = 2;
	/**
	 * The first confirm-button ripple plays this many milliseconds after startAutoShotTimer
	 * schedules it; SHOT_FREQUENCY is the gap between later ticks.
	 */
	private static final int SHOT_DELAYMILLIS = 1300;
	private static final int SHOT_FREQUENCY = 2000;

	/**
	 * Preference key under which CameraController.setFlashMode stores the chosen FLASH_MODE_* code
	 * and loadFlashMode reads it back, defaulting to auto.
	 */
	private static final String EXTRA_FLASH_MODE = "flahs_mode";

	/**
	 * 闪光灯状态
	 */
	private static final int FLASH_MODE_AUTO = 0;
	/**
	 * These codes are returned by currentFlashModeIndex and are also the entries of
	 * getSupportedFlashModes, so a mode code and its position in that list must be kept apart when
	 * cycling.
	 */
	private static final int FLASH_MODE_ON = 1;
	private static final int FLASH_MODE_OFF = 2;

	/**
	 * Message codes that mHandler switches on. MSG_BACK_TO_PREVIEW calls setPreviewState(false),
	 * which switches captureMode off and hides the grid and touch layouts.
	 */
	private final static int MSG_BACK_TO_PREVIEW = 1;
	private final static int MSG_SHOW_OOM_DIALOG = 2;
	private final static int ADJUST_SUDOKU_VIEW = 3;
	private final static int MSG_ON_CAMERA_READY = 4;
	private final static int ADJUST_TOUCH_CAP = 5;
	private final static int MSG_COUNT_DOWN = 6;
	private final static int MSG_SHOWN_PIC_CONFIRM = 7;
	private final static int MSG_LAYOUT_TOUCH_FOCUS = 8;

	/**
	 * MSG_APPLY_ZOOM carries the seek bar value in arg1, and MSG_SET_ZOOM_VISIBLE carries a
	 * Boolean in obj.
	 */
	private final static int MSG_APPLY_ZOOM = 400;
	private final static int MSG_SET_ZOOM_VISIBLE = 401;
	private final static int MSG_FADE_ZOOM = 402;
	/**
	 * MSG_NOTIFY_PREVIEW_CHANGED switches the screen to the confirm layout once mBitmap is ready;
	 * MSG_ENABLE_CAPTURE is sent 500 ms after a camera opens.
	 */
	private final static int MSG_NOTIFY_PREVIEW_CHANGED = 403;
	private final static int MSG_ENABLE_CAPTURE = 404;

	protected float density;
	/**
	 * Filtered copy of photoBitmap shown on the confirm screen; filterPhoto produces it and
	 * onDestroy recycles it.
	 */
	protected Bitmap mBitmap;

	private SoundPool soundPool;
	private int countdownSoundId;

	// 对焦框等辅助对焦元素展示处
	protected FocusRenderer focusRenderer;

	// 触屏对焦
	private boolean focusAreaSupported;
	private boolean meteringAreaSupported;

	protected PreviewLayoutHelper previewLayoutHelper;

	// 滤镜选择菜单
	private FilterListController filterManager;
	private LinearLayout filtersMenuLayout;
	private PEFilterContainer filterContainer;

	private CameraOrientationListener orientationListener;

	/**
	 * Unfiltered capture, loaded at defaultWidth and mirrored for the front camera; filterPhoto
	 * re-filters it whenever the filter changes on the confirm screen.
	 */
	protected Bitmap photoBitmap;
	/**
	 * Set by saveAndFinish when the saved file loads back with status 0, then used by
	 * onSaveFinished for the media scan and the result intent.
	 */
	protected Uri resultUri;
	/**
	 * Height in pixels given to the GL surface by configurePreviewSize, derived from the preview
	 * size's aspect ratio and the width it keeps.
	 */
	private int previewHeight;
	/**
	 * Only one re-filter task runs at a time: loadFilteredBitmapAsync creates a new one only when
	 * this is null or finished.
	 */
	private AsyncTask<Void, Void, Bitmap> loadBitmapTask;
	private MotuProgressDialog loadingDialog;
	protected MotuProgressDialog savingDialog;

	// 变焦相关
	private List<Integer> zoomRatios;
	/**
	 * Refreshed from the camera's maximum zoom index on every isZoomSupported call, and set to 1
	 * when zoom is unsupported; updateZoom scales the 0..100 bar value onto 0..maxZoom.
	 */
	private float maxZoom;

	/**
	 * Read from the launching intent. When true, onSaveFinished hands the saved uri back as the
	 * activity result instead of opening the result page.
	 */
	protected boolean returnDirectly;

	// 倒计时拍摄逻辑实现
	private CountDownpresenterImpl countdownPresenter;

	protected GPUCameraGLSurfaceView previewView;
	protected View topBar;
	private View bottomBar;

	// 闪光灯、分格控制、对焦、切前后置、计时拍摄
	protected RotateImageView flashButton;
	protected RotateImageView sudokuButton;
	protected RotateImageView touchFocusButton;
	protected RotateImageView countdownButton;
	protected RotateImageView switchCameraButton;
	protected RotateImageView albumButton;

	// 拍摄、退出按钮
	protected RotateImageView captureButton;
	protected RotateImageView closeButton;

	// 照片预览确认布局
	protected ImageView picConfirmImage;
	protected RotateImageView picCancelButton;
	protected RotateImageView picOkButton;
	protected View picConfirmLayout;

	/**
	 * updateRotationIcons turns every view in this set on an orientation change. Views inflated
	 * later (confirm buttons, tip text, countdown image) add themselves so they rotate too.
	 */
	protected Set<FocusStateListener> clickableViews;
	private RotateImageView filterToggleButton;
	private RotateImageView filterRedpointButton;

	/**
	 * Set when a second finger lands while zoom is supported in capture mode. While it is set,
	 * ACTION_MOVE drives the zoom bar and ACTION_UP only schedules the bar's fade.
	 */
	private boolean zoomGestureActive;
	/**
	 * Pinch baseline taken when the second finger lands: the finger distance and the zoom bar
	 * value at that moment, against which later moves are measured.
	 */
	private int zoomStartDistance;
	private int zoomStartValue;
	private boolean zoomMoved;

	/**
	 * False while the zoom bar's fade animation runs; setZoomBarVisible(true) checks it to cancel
	 * a running fade and keep the bar shown.
	 */
	protected boolean zoomFadeFinished;

	// 确认按钮的提示动画
	private Timer autoShotTimer;
	private TimerTask autoShotTask;
	/**
	 * Number of ripples already played by the current timer; it is reset only when a new Timer is
	 * created.
	 */
	private int autoShotCount;

	/**
	 * X of the last ACTION_DOWN; ACTION_UP subtracts it from touchUpX to tell a horizontal swipe
	 * from a tap.
	 */
	float touchDownX;
	float touchUpX;

	private int zoomLevel;

	// 变焦控制
	private TwoWaysRangeSeekBar zoomSeekBar;

	private int displayOrientation;

	// 相机方向相关
	protected GPUImage gpuImage;
	protected CameraOrientationHelper cameraInfoHelper;
	protected CameraController cameraController;

	// 滤镜
	private FilterItem currentFilter;
	/**
	 * Separate GPUImage that filterPhoto and filterBitmap use off-screen, created on first use, so
	 * still images are filtered apart from the live gpuImage.
	 */
	private GPUImage filterGpuImage;
	private RotateTextView filterTipText;

	protected View previewContainer;
	protected FocusManager focusManager;
	// 自动对焦
	protected boolean autoFocusSupported;

	/**
	 * True from ACTION_DOWN until a tap focus or a second finger. Only while it is set can
	 * ACTION_UP treat a short tap as a focus request.
	 */
	private boolean touchDownFlag;

	// 九宫格辅助线
	private SudokuView sudokuView;
	// 触屏取景框分格布局
	private View touchFocusLayout;

	// 倒计时Layout
	private View countdownLayout;
	// 显示倒计时资源Image
	private RotateImageView countdownImage;

	private StarsAnimView starsEffectView;
	private View filterTipView;

	/**
	 * Entry source from the "extra_from" extra, -1 when absent. Values 2 and 1 set the analytics
	 * entrance, 2 also animates the redpoint, and the value is reported after a save.
	 */
	private int fromFlag = -1;

	// 九宫格尺寸 和 触屏取景框尺寸
	private float sudokuSizeX = 0.0f;
	private float sudokuSizeY = 0.0f;

	// 底部过滤器菜单总高度
	private float filterMenuHeight = 0.0f;

	/**
	 * Posted 3 s after a tap focus starts and removed when the focus callback arrives; if it runs,
	 * focusing is cancelled and treated as failed.
	 */
	private final Runnable autoFocusTimeoutTask = new CancelFocusRunnable();

	/**
	 * 自动对焦超时后直接拍照
	 */
	private final Runnable shotTimeoutTask = new TakePictureRunnable();

	// 应用界面旋转方向
	private int orientationIndex = 0;
	/**
	 * Smoothed device orientation in degrees, or ORIENTATION_UNKNOWN until the listener first
	 * reports; newly inflated rotating views are set to it.
	 */
	private int mOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;

	/**
	 * 裁剪获取照片的尺寸
	 */
	private int DEFAULT_PREVIEW_WIDTH = 800;
	/**
	 * Width and height bound passed to the image loader for the confirm-screen copy of a capture;
	 * a confirmed save reloads at 1200 instead.
	 */
	private int defaultWidth = DEFAULT_PREVIEW_WIDTH;

	/**
	 * True while the live preview shows, false while the confirm screen is up. It decides whether
	 * onResume reopens the camera, and whether a filter change updates the live preview or
	 * re-filters the still.
	 */
	protected boolean captureMode = true;

	public final int stateIdle = 0;
	public final int stateFocusing = 1;
	public final int stateFocused = 2;

	private final int zoomModeOff = 0;
	private final int zoomModeOn = 1;
	private final int zoomModeAuto = 2;

	private final int maxZoomSteps = 10;

	private int countdownLevel = 2;

	private boolean mZoomEnabled = false;

	// 照片旋转方向
	private int photoRotation = 0;

	// 前置摄像头
	protected boolean frontCameraMode = false;

	protected CameraSettings cameraSettings = new CameraSettings();

	/**
	 * Cleared while a countdown runs and set again when it reaches zero; onBackPressed does
	 * nothing while it is false.
	 */
	protected boolean canPressShutter = true;

	private final int countdownShotOne = 1;
	private final int countdownShotTwo = 2;

	// 0: 无相机 1: 就绪 2: 对焦中 3: 拍照中 4: 切换相机
	private int cameraState = 0;

	/**
	 * Swaps the confirm image around the star effect. The unfiltered capture shows when the effect
	 * starts; when it ends, the filtered mBitmap fades from 0.7 to full opacity over 1.7 s and the
	 * ripple hint timer starts.
	 */
	StarsAnimView.AnimationListener starsAnimListener = new StarsAnimView.AnimationListener() {

		@Override
		public void start() {
			if (picConfirmLayout != null && photoBitmap != null) {
				picConfirmImage.setImageBitmap(photoBitmap);
			}
		}

		@Override
		public void finish() {
			if (picConfirmLayout != null && mBitmap != null) {
				picConfirmImage.setImageBitmap(mBitmap);
				ObjectAnimator pscAnim = ObjectAnimator.ofFloat(picConfirmImage, "alpha", 0.7f, 1f);
				pscAnim.setDuration(1700);
				pscAnim.start();
			}
			startAutoShotTimer();
		}
	};

	/**
	 * Created on the thread that constructs the activity, so every case below runs there.
	 * Callbacks from the camera, the loaders and the timers hand UI work back by sending messages,
	 * which run one at a time in order.
	 */
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_BACK_TO_PREVIEW:
				setPreviewState(false);
				break;
			case MSG_SHOW_OOM_DIALOG:
				showExitDialog();
				break;
			case ADJUST_SUDOKU_VIEW:
				// When the grid is off the view is only hidden. When it is on, the view is looked
				// up lazily and laid out again against the current preview size, so the lines
				// match the preview.
				if (!cameraSettings.sudokuOn) {
					if (sudokuView != null) {
						sudokuView.setVisibility(View.GONE);
					}
				} else {
					if (sudokuView == null) {
						sudokuView = (SudokuView) findViewById(R.id.sudoku_view);
					}
					sudokuView.setVisibility(View.VISIBLE);
					sudokuView
							.layoutGrid(previewLayoutHelper.isPortrait(),
									previewLayoutHelper.getPreviewWidth(),
									previewLayoutHelper.getPreviewHeight());
					sudokuView.invalidate();
				}
				break;
			case MSG_ON_CAMERA_READY:
				onCameraReady();
				break;
			case ADJUST_TOUCH_CAP:
				// The touch-shutter frame follows the same pattern: it is looked up on first use,
				// then refreshTouchLayout recomputes its bottom margin before it is shown.
				if (!cameraSettings.touchFocusOn) {
					if (touchFocusLayout != null) {
						touchFocusLayout.setVisibility(View.GONE);
					}
				} else {
					if (touchFocusLayout == null) {
						onTouchLayoutReady();
					}
					refreshTouchLayout();
					touchFocusLayout.setVisibility(View.VISIBLE);
				}
				break;
			case MSG_COUNT_DOWN:
				// Each countdown step is queued by the end of the previous step's animation, so
				// the chain runs down to 0 with one message per step.
				runCountdown(msg.arg1, false);
				break;
			case MSG_SHOWN_PIC_CONFIRM: {
				// The confirm layout is inflated on the first capture only; later captures just
				// resync the filter toggle icon.
				if (picConfirmLayout == null) {
					inflatePicConfirm();
				} else {
					updateFilterButton();
				}
			}
				break;
			case MSG_LAYOUT_TOUCH_FOCUS:
				// update touched layout position
				layoutTouchFocus();
				break;
			case MSG_APPLY_ZOOM:
				updateZoom(msg.arg1);
				break;
			case MSG_SET_ZOOM_VISIBLE:
				setZoomBarVisible((Boolean) msg.obj);
				break;
			case MSG_FADE_ZOOM:
				if (isZoomSupported())
					fadeZoomBar();
				break;
			case MSG_NOTIFY_PREVIEW_CHANGED:
				// In the confirm state, the image scaling follows the orientation the photo was
				// taken in. Then the preview is hidden, the confirm layout is shown, the star
				// effect starts and the confirm buttons are unlocked.
				if (mBitmap != null && !captureMode)
					applyPreviewScale(photoRotation);
				setPreviewVisible(false);
				starsEffectView.setListener(starsAnimListener);
				starsEffectView.startAnimation();
				// 此时应该解开确认layout上按钮的点击事件
				enablePicButtons();
				break;
			case MSG_ENABLE_CAPTURE:
				enableCapture();
				break;
			default:
				break;
			}
		}
	};

	protected boolean cameraReady = false;
	private boolean resumeDone = false;
	private boolean zoomBarHiding = false;

	private final FocusCallbackImpl focusCallback = new FocusCallbackImpl();

	/**
	 * Starts the camera with the entry source in "extra_from". A context that is not an activity
	 * needs FLAG_ACTIVITY_NEW_TASK to start an activity at all; source 2 gets the flag regardless.
	 */
	public static void launch(Context context, int from) {
		Intent intent = new Intent(context, ActivityGPUCamera.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtra("extra_from", from);
		if (from == 2) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	// 程序内存不足提示用户关闭程序
	public void showExitDialog() {
		// Both the confirm and the cancel callback finish the activity, so either choice ends the
		// camera screen. It is used for camera open failures and out-of-memory cases.
		DialogFactory.createExitDialog(new CommonDialogFragment.CancelCallback() {
			@Override
			public void onClicked() {
				ActivityGPUCamera.this.finish();
			}
		}, new CommonDialogFragment.FailureCallback() {
			@Override
			public void onCancel() {
				ActivityGPUCamera.this.finish();
			}
		}).show(getFragmentManager(), "");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			SecureKeyStore.loadOrCreateKey(this);
		} catch (StackOverflowError e) {
			e.printStackTrace();
		}

		StatsServiceClient.getInstance(this).init();
		StatsServiceClient.getInstance(this).reportEvent("act2", Integer.valueOf(1));

		// Read before initCamera, because initCamera's findViews runs initRedpoint, which uses
		// this value to choose between animating the redpoint and showing it plainly.
		fromFlag = getIntent().getIntExtra("extra_from", -1);

		// Created before initCamera, whose last step passes the stored countdown seconds to it.
		countdownPresenter = new CountDownpresenterImpl(this);

		initCamera();
		SaveAdController.getInstance().preloadAd();
		Logger.log("extra_from", "mFromFlag==" + fromFlag);

		JSONObject logExtraKeys = new JSONObject();

		try {
			logExtraKeys.put("show_in_camrera", "enter_camera");
			Analytics.getInstance(this).logEvent("in_camera", logExtraKeys);
		} catch (JSONException e) {
		}
		sendEntryStatistics();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// A reused instance does not run onCreate again, so it re-reads the source here and redoes
		// the redpoint and the filter list.
		fromFlag = intent.getIntExtra("extra_from", -1);
		sendEntryStatistics();
		// 判断是否更新红点
		initRedpoint();
		if (filterManager != null) {
			// 红点控制
			filterManager.refreshDownloadedFilters();
		} else {
			initFilterMenu();
		}
	}

	private void sendEntryStatistics() {
		// 上报来源
		if (fromFlag == 2 || fromFlag == 1) {
			Analytics.getInstance(this).setEntrance(2);
		}
	}

	private void initRedpoint() {
		filterRedpointButton = (RotateImageView) findViewById(R.id.retract_redpoint);
		// The redpoint appears only when the filter download config asks for it. Entries from
		// source 2 pop it in with animateRedpoint after 500 ms; other entries show it at once.
		if (FilterDownConfig.isCameraRedpointShown()) {
			if (fromFlag == 2) {
				filterRedpointButton.postDelayed(new Runnable() {
					@Override
					public void run() {
						animateRedpoint();
					}

				}, 500);
			} else {
				filterRedpointButton.setVisibility(View.VISIBLE);
			}
		}
	}

	protected void initCamera() {
		returnDirectly = getIntent().getBooleanExtra("GPUCamera.ReturnDirectly", false);

		if (CameraUtils.isGuideShown()) {
			CameraUtils.setGuideShown(false);
		}

		// The steps below run in dependency order. The layout must be set before any findViewById,
		// settings must load before initCameraInfo reads frontCameraDefault, and views must be
		// found before listeners are bound and the filter menu is built.
		setContentView(R.layout.activity_camera);
		density = getResources().getDisplayMetrics().density;
		gpuImage = new GPUImage(this);
		// gpuImage renders into the layout's GLSurfaceView; CameraController hands it the opened
		// camera later.
		gpuImage.setGLSurfaceView(
				(GLSurfaceView) findViewById(R.id.camera_preview));

		cameraSettings.loadSettings();

		cameraInfoHelper = new CameraOrientationHelper(this);
		cameraController = new CameraController();
		cameraController.initCameraInfo();

		DensityUtils.init(this);
		previewLayoutHelper = new PreviewLayoutHelper(true);

		findViews();
		bindListeners();

		initFilterMenu();

		if (cameraSettings.soundOn)
			initSound();

		updateModeIcons();

		// 滤镜提示TIP
		if (CameraUtils.getBoolean(24, true)) {
			// Shown while the stored tip flag is true. Touching it in onTouch hides it and stores
			// false, so it does not show on later entries.
			filterTipView.setVisibility(View.VISIBLE);
			filterTipView.setOnTouchListener(this);
		}

		// 默认倒计时配置
		countdownPresenter.setCountdownSeconds(cameraSettings.countdownSeconds);
	}

	protected void updateModeIcons() {

		if (cameraSettings.sudokuOn && sudokuButton != null) {
			if (cameraSettings.sudokuOn) {
				sudokuButton
						.setImageResource(R.drawable.ic_camera_sudoku_selected_pic);
			} else {
				sudokuButton.setImageResource(R.drawable.ic_camera_sudoku);
			}
		}

		if (cameraSettings.touchFocusOn) {
			if (touchFocusButton != null) {
				touchFocusButton
						.setImageResource(R.drawable.ic_camera_touch_selected);
			} else {
				touchFocusButton.setImageResource(R.drawable.ic_camera_touch);
			}
		}

		if (cameraSettings.countdownOn) {
			if (countdownButton != null) {
				countdownButton
						.setImageResource(R.drawable.ic_camera_countdown_3);
			} else {
				countdownButton.setImageResource(R.drawable.ic_camera_countdown_off);
			}
		}
	}

	protected void findViews() {
		previewContainer = findViewById(R.id.preview_layout);
		focusRenderer = (FocusRenderer) findViewById(R.id.focus_renderer);
		previewView = (GPUCameraGLSurfaceView) findViewById(R.id.camera_preview);
		bottomBar = findViewById(R.id.bottom_bar);
		topBar = findViewById(R.id.top_bar);

		flashButton = (RotateImageView) findViewById(R.id.ibtn_flash);
		sudokuButton = (RotateImageView) findViewById(R.id.ibtn_sudoku);
		touchFocusButton = (RotateImageView) findViewById(R.id.ibtn_touch);
		countdownButton = (RotateImageView) findViewById(R.id.ibtn_countdown);
		switchCameraButton = (RotateImageView) findViewById(R.id.ibtn_switch);
		albumButton = (RotateImageView) findViewById(R.id.btn_photo_album);
		captureButton = (RotateImageView) findViewById(R.id.ibtn_capture);
		closeButton = (RotateImageView) findViewById(R.id.ibtn_close);

		filterToggleButton = (RotateImageView) findViewById(R.id.ibtn_filtermenu_retract);
		filterTipView = findViewById(R.id.filter_tip);

		zoomSeekBar = (TwoWaysRangeSeekBar) findViewById(R.id.seekbar_alpha);
		// Zoom starts at 0 and the bar stays hidden until a pinch or MSG_SET_ZOOM_VISIBLE shows
		// it.
		zoomSeekBar.setSelectedValue(0);
		zoomSeekBar.setVisibility(View.GONE);

		// Runs here so filterRedpointButton is found before it is added to clickableViews below.
		initRedpoint();

		// Views in this set are turned together by updateRotationIcons whenever the orientation
		// quadrant changes.
		clickableViews = new HashSet<FocusStateListener>();
		clickableViews.add(flashButton);
		clickableViews.add(sudokuButton);
		clickableViews.add(touchFocusButton);
		clickableViews.add(countdownButton);
		clickableViews.add(albumButton);
		clickableViews.add(switchCameraButton);
		clickableViews.add(closeButton);
		clickableViews.add(captureButton);
		clickableViews.add(filterToggleButton);
		clickableViews.add(filterRedpointButton);
	}

	private void animateRedpoint() {
		filterRedpointButton.setVisibility(View.VISIBLE);
		// The redpoint grows from nothing to full size around its centre over 250 ms. When that
		// ends, a 50 ms grow to 1.2x plays once forward and once reversed, giving a small bounce.
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(250);
		scaleAnimation.setInterpolator(new LinearInterpolator());
		scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// 出现后再轻微弹动一次
				ScaleAnimation scaleAnimation1 = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				scaleAnimation1.setRepeatCount(1);
				scaleAnimation1.setInterpolator(new LinearInterpolator());
				scaleAnimation1.setRepeatMode(Animation.REVERSE);

				scaleAnimation1.setDuration(50);
				filterRedpointButton.startAnimation(scaleAnimation1);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		filterRedpointButton.startAnimation(scaleAnimation);
	}

	protected void bindListeners() {
		// The orientation listener is only created here; onResume enables it and onPause disables
		// it.
		orientationListener = new CameraOrientationListener(this);

		captureButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		previewView.setOnClickListener(this);

		// 单点对焦 & 触屏拍摄
		previewView.setOnTouchListener(this);

		flashButton.setOnClickListener(this);
		switchCameraButton.setOnClickListener(this);
		sudokuButton.setOnClickListener(this);
		touchFocusButton.setOnClickListener(this);
		countdownButton.setOnClickListener(this);
		albumButton.setOnClickListener(this);

		previewView.setOnClickListener(this);

		// 滤镜相关
		filterToggleButton.setOnClickListener(this);

		// 变焦展示
		zoomSeekBar.setOnRangeSeekBarChangeListener(this);
	}

	private void initSound() {
		// One stream is enough for the single countdown tick. The sound is loaded from the assets
		// folder, and the descriptor is closed after load has been called.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		AssetFileDescriptor afd;
		try {
			afd = getResources().getAssets().openFd("raw/countdown.ogg");
			countdownSoundId = soundPool.load(afd, 1);
			afd.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	protected void inflatePicConfirm() {
		// A ViewStub can be inflated only once, so the layout is kept and later calls only look up
		// its children again.
		if (picConfirmLayout == null) {
			picConfirmLayout = ((ViewStub) findViewById(R.id.stub_picconfirm))
					.inflate();
			picConfirmLayout.setVisibility(View.GONE);
		}
		picConfirmImage = (ImageView) picConfirmLayout
				.findViewById(R.id.iv_picconfirm);

		picCancelButton = (RotateImageView) picConfirmLayout
				.findViewById(R.id.iv_piccancel);
		picOkButton = (RotateImageView) picConfirmLayout
				.findViewById(R.id.iv_picok);
		starsEffectView = (StarsAnimView) picConfirmLayout
				.findViewById(R.id.stars_effect_view);
		starsEffectView.initActivity(this);
		// filter menu
		updateFilterButton();

		if (clickableViews != null) {
			clickableViews.add(picCancelButton);
			clickableViews.add(picOkButton);
		}

		// The new buttons missed earlier orientation updates, so they are turned to the current
		// orientation now, without animation.
		picCancelButton.onOrientationChanged(mOrientation, false);
		picOkButton.onOrientationChanged(mOrientation, false);

		picConfirmImage.setOnTouchListener(this);
		picCancelButton.setOnClickListener(this);
		picOkButton.setOnClickListener(this);
	}

	private void updateFilterButton() {
		// When hideContainerIfShown returns true, the toggle icon is set to the closed image.
		if (filterManager.hideContainerIfShown()) {
			filterToggleButton
					.setImageResource(R.drawable.ic_filter_close);
		}
	}

	// 滤镜确认预览界面的设置
	private void applyPreviewScale(int rotation) {
		// rotation is the orientation quadrant saved at capture. Quadrants 0 and 2 fill the frame
		// and crop; 1 and 3 show the whole photo letterboxed on black at full height.
		if (picConfirmImage == null) {
			return;
		}

		if (rotation == 0 || rotation == 2) {
			picConfirmImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			picConfirmImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
			picConfirmImage.setBackgroundColor(getResources().getColor(R.color.black));
			// 适应宽度
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) picConfirmImage
					.getLayoutParams();
			params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
			picConfirmImage.setLayoutParams(params);
		}

		int bottomBarHeight = (int) getResources().getDimension(
				R.dimen.camera_bottom_btn_bar_height);

		// The filter menu's bottom margin is set to 0 unless it already equals the bottom bar
		// height.
		if (filtersMenuLayout != null) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) filtersMenuLayout
					.getLayoutParams();
			if (bottomBarHeight != params.bottomMargin) {
				LogUtil.d(TAG, "bottomMargin = " + bottomBarHeight);
				params.bottomMargin = 0;
				filtersMenuLayout.setLayoutParams(params);
			}
		}
	}

	// 滤镜初始化
	private void initFilterMenu() {
		// The filter strip is built inside the menu layout and starts with its filters hidden.
		filtersMenuLayout = (LinearLayout) findViewById(R.id.llyt_filters_menu);
		filterContainer = (PEFilterContainer) filtersMenuLayout
				.findViewById(R.id.hsv_filters);
		filterContainer.setupViews();
		filterContainer.hideFilters(false);

		// The change listener applies each selection to the live preview or to the still. The name
		// tip appears only while the list is hidden, for example after a swipe on the preview. The
		// trailing this routes taps on filter entries to onFilterClicked, which shoots.
		filterManager = new FilterListController(ActivityGPUCamera.this,
				filterContainer, new FilterListController.OnFilterChangeListener() {
					@Override
					public void onFilterSelected(FilterItem info) {
						if (cameraReady) {
							LogUtil.d(TAG, "onFilterChanged info.label" +
									info.label);
						}

						ActivityGPUCamera.this.applyFilter(info);
						if (filterManager != null && !filterManager.isContainerShown()) {
							// 添加滤镜提示
							ActivityGPUCamera.this.showTip(true, true, info.name);
						}
					}
				}, this);
	}

	private void startAutoShotTimer() {
		// The ripple hint plays twice, first 1300 ms after scheduling and again 2000 ms later; the
		// third tick cancels and drops the timer. Counts 0 and 1 ripple, and count 2 cancels.
		if (autoShotTimer == null) {
			autoShotTimer = new Timer();
			autoShotCount = 0;
		}
		autoShotTask = new TimerTask() {
			@Override
			public void run() {
				// The pulse is an animator, which runs only on a Looper thread: it is posted to the
				// main thread instead of running on the Timer thread.
				TaskExecutor.postToMain(new Runnable() {

					@Override
					public void run() {
						if (autoShotCount < MAX_AUTO_SHOT) {
							picOkButton.startRippleAnimation();
							autoShotCount++;
						} else {
							// The timer is cancelled from the main thread and set to null, so
							// onDestroy and the cancel button find it already gone.
							if (autoShotTimer != null) {
								autoShotTimer.cancel();
								autoShotTimer.purge();
								autoShotTimer = null;
							}
						}
					}
				});
			}
		};
		autoShotTimer.schedule(autoShotTask, SHOT_DELAYMILLIS, SHOT_FREQUENCY);
	}

	private void toggleFilterMenu() {
		// toggleContainer returns the new open state. The touch frame and the zoom bar margins
		// depend on whether the list is open, so both are laid out again after every toggle.
		if (filterManager.toggleContainer()) {
			filterToggleButton
					.setImageResource(R.drawable.ic_filter_on);
		} else {
			filterToggleButton
					.setImageResource(R.drawable.ic_filter_close);
		}

		// update focus
		mHandler.obtainMessage(MSG_LAYOUT_TOUCH_FOCUS, Boolean.valueOf(true)).sendToTarget();

		layoutZoomBar(false);
	}

	private void readCameraParams() {
		// Runs after each camera open. The front camera is treated as having no focus areas, no
		// metering areas and no auto focus, which also turns off tap focus and the shutter-time
		// autofocus. Otherwise the flags follow the camera's parameters, and AUTO focus mode is
		// set when it is available.
		if (cameraController == null || cameraController.camera == null) {
			return;
		}
		Camera.Parameters params = cameraController.camera.getParameters();
		if (params == null) {
			return;
		}
		if (frontCameraMode) {
			focusAreaSupported = meteringAreaSupported = autoFocusSupported = false;
		} else {
			focusAreaSupported = CameraUtil.isFocusAreaSupported(params);
			meteringAreaSupported = CameraUtil.isMeteringAreaSupported(params);

			List<String> supportedFocus = params.getSupportedFocusModes();
			if (supportedFocus != null && supportedFocus.size() > 0) {
				autoFocusSupported = supportedFocus.contains(Camera.Parameters.FOCUS_MODE_AUTO);
			} else {
				autoFocusSupported = false;
			}
		}

		if (autoFocusSupported) {
			params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			cameraController.camera.setParameters(params);
		}
	}

	private void initFocusManager() {
		// One FocusManager is kept across camera opens: later opens reset it and update its
		// mirroring for the new facing. The support flags from readCameraParams must already be
		// set.
		if (focusManager == null) {
			focusManager = new FocusManager(this, frontCameraMode,
					getMainLooper(), this);
			focusManager.setFocusRenderer(focusRenderer);
		} else {
			focusManager.reset();
			focusManager.setMirror(frontCameraMode);
		}

		focusManager.enableFocus(focusAreaSupported,
				meteringAreaSupported, autoFocusSupported);
	}

	private void applyZoomIfSupported() {
		if (isZoomSupported()) {
			resetZoom();
		}
	}

	/**
	 * Reads the parameters on every call and refreshes maxZoom and zoomRatios along the way. Zoom
	 * counts as usable only on the back camera, with a maximum above 1 and exactly maxZoom + 1
	 * ratios, one per index; a maximum of 30 needs 31 ratios. Parameter failures are logged and
	 * answer false.
	 */
	public boolean isZoomSupported() {
		boolean supported = false;
		if (!frontCameraMode) {
			try {
				Camera.Parameters params = cameraController.camera
						.getParameters();
				if (params != null) {
					// check if the Camera hardware supports the Zoom feature
					if (!params.isZoomSupported()) {
						maxZoom = 1;
						zoomRatios = null;
					} else {
						maxZoom = params.getMaxZoom();
						zoomRatios = params.getZoomRatios();
						supported = !(maxZoom <= 1 || zoomRatios == null
								|| zoomRatios.size() != maxZoom + 1);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return supported;
	}

	private void resetZoom() {
		zoomLevel = 0;
	}

	/**
	 * The front camera, and any camera with fewer than two flash modes, get a disabled button and
	 * the disabled icon. Otherwise the saved mode is restored when the camera supports it, or else
	 * auto when supported. The button is enabled only in capture mode.
	 */
	private void initFlashMode() {
		boolean enable = true;
		boolean iconEnabled = false;
		if (frontCameraMode) {
			flashButton.setEnabled(false);
		} else {
			List<Integer> fm = cameraController
					.getSupportedFlashModes();
			LogUtil.e("GPUCam", "initFlashStatus mIsCaptureMode="
					+ captureMode + "  fm.size()=" + fm.size());
			if (fm.size() >= 2) {
				if (!captureMode) {
					flashButton.setEnabled(false);
					enable = false;
				} else {
					flashButton.setEnabled(true);
				}
				// 点亮闪光灯
				if (clickableViews != null)
					clickableViews.add(flashButton);

				int flashMode = loadFlashMode();
				if (fm.contains(flashMode))
					cameraController.setFlashMode(flashMode);
				else if (fm.contains(FLASH_MODE_AUTO))
					cameraController.setFlashMode(FLASH_MODE_AUTO);
				iconEnabled = enable;
			} else {
				flashButton.setEnabled(false);
			}
		}
		setFlashIcon(iconEnabled);
	}

	public int loadFlashMode() {
		return PreferenceManager.getDefaultSharedPreferences(this).getInt(EXTRA_FLASH_MODE, FLASH_MODE_AUTO);
	}

	protected void setPreviewState(boolean preview) {

		if (preview) {
			// Entering the preview hides and clears the confirm image, resets zoom, applies flash
			// again for a camera that may be new, and shows the touch frame again through
			// ADJUST_TOUCH_CAP.
			captureMode = true;
			if (picConfirmLayout != null)
				picConfirmLayout.setVisibility(View.GONE);

			if (picConfirmImage != null)
				picConfirmImage.setImageBitmap(null);

			applyZoomIfSupported();
			initFlashMode();

			updateSwitchButton();
			mHandler.sendEmptyMessage(ADJUST_TOUCH_CAP);
		} else {
			// Leaving the preview hides the grid and the touch frame but keeps their settings, so
			// later layout messages can show them again.
			captureMode = false;
			if (sudokuView != null) {
				sudokuView.setVisibility(View.GONE);
			}
			if (touchFocusLayout != null) {
				touchFocusLayout.setVisibility(View.GONE);
			}
		}
	}

	protected void updateSwitchButton() {
		// The switch button needs both a front and a back camera.
		if (CameraUtil.hasCamera(true) && CameraUtil.hasCamera(false)) {
			switchCameraButton.setVisibility(View.VISIBLE);
			clickableViews.add(switchCameraButton);
		} else {
			switchCameraButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Moves to the next supported mode, wrapping round; it is ignored while capturing or
	 * switching. The current mode code is turned into its position in the supported list. With
	 * AUTO and OFF supported and OFF active, code 2 sits at position 1, and (1 + 1) % 2 = 0
	 * selects AUTO. An unknown current mode starts at the first entry.
	 */
	private void cycleFlashMode() {
		if (cameraState != 4 && cameraState != 3) {
			int index = currentFlashModeIndex();
			List<Integer> indexes = cameraController
					.getSupportedFlashModes();
			if (indexes.size() == 0)
				return;
			try {
				index = indexes.indexOf(index);
			} catch (Exception e) {
				e.printStackTrace();
				index = -1;
			}

			if (index == -1) {
				index = 0;
			} else {
				index = (index + 1) % indexes.size();
			}
			cameraController.setFlashMode(indexes.get(index));
			setFlashIcon(true);
		}
	}

	/**
	 * Returns the FLASH_MODE_* code of the camera's current flash mode. It returns -1 for the
	 * front camera, for a camera without flash modes, for missing parameters, and for any other
	 * mode string.
	 */
	protected int currentFlashModeIndex() {
		int index = -1;
		if (frontCameraMode)
			return index;
		List<Integer> indexes = cameraController
				.getSupportedFlashModes();
		if (indexes.size() > 0) {
			Camera.Parameters params = cameraController.camera
					.getParameters();
			if (params == null) {
				return index;
			}
			String flashMode = params.getFlashMode();
			if (flashMode != null) {
				if (flashMode.equals(Camera.Parameters.FLASH_MODE_AUTO)) {
					index = 0;
				} else if (flashMode.equals(Camera.Parameters.FLASH_MODE_ON)) {
					index = 1;
				} else if (flashMode.equals(Camera.Parameters.FLASH_MODE_OFF)) {
					index = 2;
				}
			}
		}
		return index;
	}

	/**
	 * When enabled, an unknown mode (-1) matches no case and leaves the previous icon in place.
	 */
	protected void setFlashIcon(boolean enable) {
		if (!enable) {
			flashButton
					.setImageResource(R.drawable.ic_camera_flash_disable);
		} else {
			switch (currentFlashModeIndex()) {
			case FLASH_MODE_AUTO:
				flashButton
						.setImageResource(R.drawable.ic_camera_flash_auto);
				break;
			case FLASH_MODE_ON:
				flashButton
						.setImageResource(R.drawable.ic_camera_flash_on);
				break;
			case FLASH_MODE_OFF:
				flashButton
						.setImageResource(R.drawable.ic_camera_flash_off);
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Capture is disabled first; once a camera opens, MSG_ENABLE_CAPTURE turns it back on 500
		// ms later. On the confirm screen the camera stays closed and capture is enabled at once.
		canPressShutter = true;
		// 读取默认倒计时
		cameraSettings.refreshCountdownSeconds();
		if (countdownPresenter == null) {
			countdownPresenter = new CountDownpresenterImpl(ActivityGPUCamera.this);
		}
		countdownPresenter.setCountdownSeconds(cameraSettings.countdownSeconds);

		disableCapture();
		if (captureMode) {
			try {
				// An open failure, including the IllegalStateException for a missing camera id,
				// shows the exit dialog and skips the rest of resume.
				cameraController.openCamera(true);
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(MSG_SHOW_OOM_DIALOG);
				return;
			}
		} else {
			enableCapture();
		}
		if (orientationListener != null) {
			orientationListener.enable();
		}
		if (cameraController.camera != null) {
			previewView.setOnClickListener(this);
		}

		if (gpuImage != null)
			gpuImage.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// A running countdown is stopped and its queued steps removed, so it cannot fire after the
		// camera is released.
		if (countdownImage != null && countdownLayout != null) {
			countdownImage.clearAnimation();
			countdownImage.setImageDrawable(null);
			countdownLayout.setVisibility(View.GONE);
			mHandler.removeMessages(MSG_COUNT_DOWN);
		}
		try {
			// If releasing the camera throws, the settings below are not saved.
			cameraController.onPause();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		// 退出当前页面存储倒计时拍摄参数
		cameraSettings.countdownSeconds = countdownPresenter
				.getCountdownSeconds();
		// Saves the presenter's countdown seconds, the countdown switch and the current camera
		// facing, which becomes the default on the next launch.
		cameraSettings.saveSettings();
		if (orientationListener != null) {
			orientationListener.disable();
		}

		if (gpuImage != null)
			gpuImage.adm();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stops the ripple timer, detaches and releases the filter list and the focus manager, and
		// recycles both bitmaps; recycling errors are only logged.
		if (autoShotTimer != null) {
			autoShotTimer.cancel();
			autoShotTimer.purge();
			autoShotTimer = null;
		}

		if (filterManager != null) {
			filterManager.setChangeListener(null);
			filterManager.release();
			filterManager = null;
		}

		if (focusManager != null) {
			focusManager.release();
			focusManager = null;
		}

		try {
			if (photoBitmap != null && !photoBitmap.isRecycled()) {
				photoBitmap.recycle();
			}
			if (mBitmap != null && !mBitmap.isRecycled()) {
				mBitmap.recycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		countdownPresenter.release();
	}

	// Touch Zoom
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Returns true when the event was used for zoom, or when touches are blocked during
		// capture or switching. Taps and swipes return false, so the view's own click handling
		// still runs.
		boolean handled = false;

		// Any touch on the filter tip dismisses it for good and stores that choice.
		if (view.getId() == R.id.filter_tip) {
			filterTipView.setVisibility(View.GONE);
			filterTipView.setOnTouchListener(null);
			// 关闭滤镜引导
			CameraUtils.putBoolean(24, false);
		} else if (cameraState != 3 && cameraState != 4) {
			// Touches forwarded from the filter strip are ignored here.
			if (view.getId() != R.id.hsv_filters) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					LogUtil.v(TAG, "MotionEvent.ACTION_DOWN");
					touchDownX = event.getX();
					touchDownFlag = true;
					break;
				case MotionEvent.ACTION_UP: {
					// Lifting the fingers after a pinch only schedules the zoom bar to fade in 3
					// s, replacing any pending fade.
					if (isZoomSupported() && zoomGestureActive) {
						if (mHandler.hasMessages(MSG_FADE_ZOOM))
							mHandler.removeMessages(MSG_FADE_ZOOM);
						mHandler.sendEmptyMessageDelayed(MSG_FADE_ZOOM, 3000);
						zoomGestureActive = false;
						handled = true;
						break;
					}

					touchUpX = event.getX();
					float touchUpY = event.getY();
					// The swipe threshold is 60 dp in pixels, for example 180 px at density 3.
					// topMargin keeps the bottom 110 dp of the screen out of tap focus and menu
					// closing.
					float density = 60 * this.density;
					int x = (int) (touchUpX - touchDownX);
					int topMargin = DensityUtils.screenHeight - DensityUtils.dpToPx(110.0f);
					boolean isFilterMenuShown = filterManager.isContainerShown();

					// The branches are tried in order. A long horizontal swipe changes the filter
					// once the strip's animation is done: positive dx selects the next one,
					// negative the previous. A tap above the bottom area focuses when the list is
					// closed, or closes the list when it is open. Anything else may fire the touch
					// shutter, if that mode is on and the point is inside the preview.
					if (Math.abs(x) > density) { // change filter
						ClickUtils.shouldThrottle();
						if (filterContainer.isAnimationDone()) {
							if (x > 0) {
								filterManager.selectNextFilter();
							} else if (x < 0) {
								filterManager.selectPreviousFilter();
							}
						}
					} else if (touchDownFlag && !isFilterMenuShown
							&& touchUpY < topMargin) { // focus
						// Cleared so that one ACTION_DOWN gives at most one focus request.
						touchDownFlag = false;
						focusAt((int) event.getX(), (int) event.getY());
					} else if (Math.abs(x) < density && isFilterMenuShown
							&& touchUpY < topMargin) {
						toggleFilterMenu();
					} else if (cameraSettings.touchFocusOn
							&& previewLayoutHelper.isInPreview(event.getX(), event.getY())) {
						// capture
						touchShutter();
					}
				}
					break;
				case MotionEvent.ACTION_MOVE:
					if (captureMode && zoomGestureActive
							&& event.getPointerCount() == 2) {
						zoomMoved = true;
						// Every 5 px of change in finger distance moves the zoom bar one step from
						// its start value. Spreading the fingers by 100 px from a start value of
						// 20 gives 20 + 20 = 40.
						int progress = (getPointerDistance(event) - zoomStartDistance) / 5;
						int newValue = zoomStartValue + progress;
						LogUtil.d(TAG, "MotionEvent.ACTION_MOVE progress = " + progress);
						LogUtil.d(TAG, "MotionEvent.ACTION_MOVE progress = " + newValue);
						if (zoomStartValue != -1) {
							zoomSeekBar.setSelectedValue(newValue);
						}
						handled = true;
					}
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
				case MotionEvent.ACTION_POINTER_2_DOWN:
					// A second finger cancels tap focus. In capture mode with zoom support it also
					// starts a pinch, keeps the zoom bar shown and records the baseline.
					touchDownFlag = false;
					if (captureMode && zoomSeekBar != null && isZoomSupported()) {
						zoomGestureActive = true;
						mHandler.removeMessages(MSG_FADE_ZOOM);
						mHandler.obtainMessage(MSG_SET_ZOOM_VISIBLE, Boolean.valueOf(true)).sendToTarget();
						if (event.getPointerCount() == 2) {
							zoomStartDistance = getPointerDistance(event);
							zoomStartValue = zoomSeekBar.getSelectedValue();
						}
						handled = true;
					}
					break;
				default:
					break;
				}
			}
		} else {
			handled = true;
		}
		return handled;
	}

	/**
	 * Euclidean distance between the first two pointers, truncated to int; (0,0) and (30,40) give
	 * 50. Both callers check that exactly two pointers are down.
	 */
	private int getPointerDistance(MotionEvent event) {
		return (int) Math.sqrt((event.getX(0) - event.getX(1))
				* (event.getX(0) - event.getX(1)) + (event.getY(0) - event.getY(1))
				* (event.getY(0) - event.getY(1)));
	}

	/**
	 * Touch-screen shutter. Repeats within the throttle are dropped and the zoom bar is hidden.
	 * Then either a fixed 3-second countdown starts, or FocusManager.onShutterClick is called
	 * after clearing any tap focus. Outside capture mode it returns false.
	 */
	protected boolean touchShutter() {
		boolean handled = true;
		if (captureMode) {
			if (!ClickUtils.shouldThrottle()) {
				LogUtil.e("GPUCam", "\u89e6\u5c4f\u62cd\u7167");
				mHandler.removeMessages(MSG_FADE_ZOOM);
				mHandler.removeMessages(MSG_SET_ZOOM_VISIBLE);
				mHandler.obtainMessage(MSG_SET_ZOOM_VISIBLE, Boolean.valueOf(false)).sendToTarget();

				if (cameraSettings.countdownOn) {
					canPressShutter = false;
					disableCapture();
					mHandler.removeMessages(MSG_COUNT_DOWN);
					mHandler.obtainMessage(MSG_COUNT_DOWN, 3, 0).sendToTarget();
				} else {
					focusManager.clearFocus();
					focusManager.onShutterClick(frontCameraMode);
				}
			}
		} else {
			handled = false;
		}
		return handled;
	}

	/**
	 * Handles three cases: it lays out and shows a hidden bar, or hides a shown one. A show
	 * request during a running fade cancels the fade and sets zoomBarHiding, so the fade's end
	 * handler leaves the bar visible.
	 */
	private void setZoomBarVisible(boolean visible) {
		if (zoomSeekBar != null) {
			if (visible && zoomSeekBar.getVisibility() != View.VISIBLE) {
				layoutZoomBar(true);
				zoomSeekBar.setVisibility(View.VISIBLE);
			} else if (!visible && zoomSeekBar.getVisibility() != View.GONE) {
				zoomSeekBar.setVisibility(View.GONE);
			} else if (visible && !zoomFadeFinished) {
				if (zoomSeekBar.getAnimation() != null)
					zoomSeekBar.getAnimation().cancel();
				zoomBarHiding = true;
				zoomSeekBar.clearAnimation();
				mHandler.removeMessages(MSG_SET_ZOOM_VISIBLE);
				layoutZoomBar(true);
				zoomSeekBar.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Fades a visible bar out over 1 s. At the end the bar is hidden through MSG_SET_ZOOM_VISIBLE,
	 * unless setZoomBarVisible set zoomBarHiding in the meantime; zoomFadeFinished marks the end
	 * either way.
	 */
	private void fadeZoomBar() {
		if (zoomSeekBar.getVisibility() == View.VISIBLE) {
			if (!zoomFadeFinished)
				zoomSeekBar.clearAnimation();
			AlphaAnimation alpha = new AlphaAnimation(1, 0);
			alpha.setInterpolator(new DecelerateInterpolator());
			alpha.setDuration(1000);
			alpha.setAnimationListener(new AnimationListenerAdapter() {
				@Override
				public void onAnimationEnd(Animation animation) {
					if (!zoomBarHiding) {
						if (zoomSeekBar.getVisibility() == View.VISIBLE) {
							mHandler.obtainMessage(MSG_SET_ZOOM_VISIBLE, Boolean.valueOf(false))
									.sendToTarget();
						}
					}
					zoomFadeFinished = true;
				}
			});
			// Both flags are reset before the animation starts, so the end listener sees the state
			// of this fade.
			zoomFadeFinished = false;
			zoomBarHiding = false;
			zoomSeekBar.startAnimation(alpha);
		}
	}

	// zoom when touch
	private void updateZoom(int value) {

		// isZoomSupported also refreshes maxZoom, which the mapping below needs.
		if (!isZoomSupported()) {
			return;
		}

		if ((value >= 0)) {
			LogUtil.d(TAG, "updateZoomValue \uff1atry to get synchronized LOCK.");
			synchronized (zoomLock) {
				LogUtil.d(TAG,
						"updateZoomValue \uff1aget synchronized LOCK successfully.");
				// Zoom is applied only after onCameraReady has run and while a camera is open.
				if (cameraReady && cameraController.camera != null) {
					LogUtil.d(TAG, "updateZoomValue \uff1azoom value before is "
							+ value);
					Camera.Parameters params = cameraController.camera
							.getParameters();
					if (params != null) {
						LogUtil.d(TAG,
								"updateZoomValue \uff1azoom is " + params.getZoom());

						// Maps the 0..100 bar value onto a zoom index: value 50 with maxZoom 30
						// gives 50 * 30 / 100 = 15. Values above 100 are clamped to 100.
						int zoomIndex = (int) (Math.min(Math.max(value, 0), 100)
								* maxZoom / 100);
						if (zoomIndex < 0) {
							zoomIndex = 0;
						} else if (zoomIndex > maxZoom) {
							zoomIndex = (int) maxZoom;
						}

						LogUtil.d(TAG, "updateZoomValue \uff1aratio is "
								+ 100);

						// Parameter failures are only logged, leaving the previous zoom in place.
						try {
							params.setZoom(zoomIndex);
							cameraController.camera
									.setParameters(params);
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (RuntimeException e) {
							e.printStackTrace();
						}

						LogUtil.d(TAG, "updateZoomValue \uff1azoom value after is "
								+ zoomIndex);
					}
				}
			}
		}
	}

	// 自动对焦后拍照
	protected void shootPhoto() {
		// Shutter path for the capture button and for filter taps. It logs the filter and hides
		// the zoom bar, then runs the presenter's countdown if enabled. Otherwise it marks the
		// shot as pending in FocusManager when FocusManager asks for that, or starts the shot
		// directly.
		JSONObject logExtraKeys = new JSONObject();

		try {
			logExtraKeys.put("filter_selected_in_camera",
					currentFilter.name);
			Analytics.getInstance(this).logEvent("in_camera",
					logExtraKeys);
		} catch (JSONException e) {
		}

		// shutter pressed
		mHandler.removeMessages(MSG_FADE_ZOOM);
		mHandler.removeMessages(MSG_SET_ZOOM_VISIBLE);
		mHandler.obtainMessage(MSG_SET_ZOOM_VISIBLE, Boolean.valueOf(false)).sendToTarget();

		int mSeconds = countdownPresenter.getCountdownSeconds();
		if (cameraSettings.countdownOn) {
			canPressShutter = false;
			mHandler.removeMessages(MSG_COUNT_DOWN);
			mHandler.obtainMessage(MSG_COUNT_DOWN, mSeconds, 0).sendToTarget();
		} else {
			if (autoFocusSupported && focusManager.shouldSetDoSnapAfterShutterDown()) {
				focusManager.setShutterDownPending(true);
			} else {
				startShot();
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Clicks in quick succession are dropped by the throttle, and all clicks are ignored while
		// a picture is being taken or the camera is switching.
		if (ClickUtils.shouldThrottle()) {
			return;
		}

		if (cameraState == 3 || cameraState == 4) {
			return;
		}

		switch (view.getId()) {
		case R.id.ibtn_close:
			exitCamera();
			break;
		case R.id.ibtn_capture: {
			LogUtil.e("GPUCam", "===========btn_capture click");
			// Controls are disabled before shooting; enableCapture brings them back on a failure
			// or after the camera reopens.
			disableCapture();
			shootPhoto();

			JSONObject logExtraKeys = new JSONObject();
			try {
				logExtraKeys.put("click_in_camrera",
						"take_photo_click_at_bottom");
				Analytics.getInstance(this).logEvent("in_camera",
						logExtraKeys);
			} catch (JSONException e) {
			}
		}
			break;
		case R.id.ibtn_flash:
			// The camera setting buttons act only on the live preview, not while the confirm
			// screen is showing.
			if (!isPicConfirmShowing())
				cycleFlashMode();
			break;
		case R.id.ibtn_switch: {
			JSONObject logExtraKeys = new JSONObject();

			try {
				logExtraKeys.put("click_in_camrera",
						"switch_camera_click");
				Analytics.getInstance(this).logEvent("in_camera",
						logExtraKeys);
			} catch (JSONException e) {
			}

			if (!isPicConfirmShowing() && cameraController != null && cameraState != 4
					&& cameraState != 3) {
				// Switching is allowed only from the live preview and outside capture or switch
				// states, and it also hides the zoom bar.
				cameraController.switchCamera();
				setZoomBarVisible(false);
			}
		}
			break;
		case R.id.ibtn_sudoku:
			if (!isPicConfirmShowing())
				toggleSudoku();
			break;
		case R.id.ibtn_touch:
			if (!isPicConfirmShowing()) {
				toggleTouchFocus();
			}
			break;
		case R.id.ibtn_countdown:
			if (!isPicConfirmShowing())
				toggleCountdown();
			break;
		case R.id.btn_photo_album: {
			Intent intent = new Intent(ActivityGPUCamera.this,
					ImagePickerActivity.class);
			intent.putExtra("is_from", "from_photo");
			startActivity(intent);
		}
			break;
		// 下拉滤镜菜单
		case R.id.ibtn_filtermenu_retract: {
			JSONObject logExtraKeys = new JSONObject();
			try {
				logExtraKeys.put("click_in_camrera",
						"toggle_filters_click");
				Analytics.getInstance(this).logEvent("in_camera",
						logExtraKeys);
			} catch (JSONException e) {
			}

			toggleFilterMenu();

			// 隐藏红点
			if (filterRedpointButton.getVisibility() == View.VISIBLE) {
				filterRedpointButton.setVisibility(View.GONE);
				FilterDownConfig.setCameraRedpointShow(false);
			}
		}
			break;
		// 照片预览确认取消
		case R.id.iv_piccancel:
			LogUtil.e("GPUCam", "===========btn_back click");
			// Cancelling a shot stops the ripple hint before going back to the live preview.
			if (autoShotTimer != null) {
				autoShotTimer.cancel();
				autoShotTimer.purge();
				autoShotTimer = null;
			}
			backToPreview();
			break;
		// 确认选取图片
		case R.id.iv_picok: {
			// The confirm buttons are locked while the larger photo is filtered and saved, so a
			// second tap cannot start another save.
			disablePicButtons();
			JSONObject logExtraKeys = new JSONObject();
			try {
				logExtraKeys.put("click_in_camrera",
						"confirm_after_shoot");
				Analytics.getInstance(this).logEvent("in_camera",
						logExtraKeys);
			} catch (JSONException e) {
			}
			confirmPicture();
			// 填充广告
			ADCardControllerCache.getController(AppKeys.EventIds.eventIdI).fill();
		}
			break;
		default:
			break;
		}
	}

	private void exitCamera() {
		MainActivity.start(this);
		finish();
	}

	private boolean isPicConfirmShowing() {
		return picConfirmLayout != null
				&& picConfirmLayout.getVisibility() == View.VISIBLE;
	}

	/**
	 * Tap focus runs only with a focus manager, a ready camera in state 1, the back camera and
	 * auto focus support. The tap is passed on in view coordinates.
	 */
	private void focusAt(int x, int y) {

		if (cameraController == null || focusManager == null) {
			return;
		}

		if (cameraState == 3 || cameraState == 4) {
			return;
		}

		if (cameraState == 0 || cameraState == 2) {
			return;
		}

		if (this.frontCameraMode || !autoFocusSupported) {
			return;
		}

		focusManager.onSingleTapUp(x, y, true, true);
	}

	/**
	 * Flips the grid setting, queues the grid view update through the handler and swaps the button
	 * icon to match.
	 */
	private void toggleSudoku() {
		cameraSettings.sudokuOn = !cameraSettings.sudokuOn;
		mHandler.sendEmptyMessage(ADJUST_SUDOKU_VIEW);
		if (sudokuButton != null) {
			if (cameraSettings.sudokuOn) {
				sudokuButton
						.setImageResource(R.drawable.ic_camera_sudoku_selected_pic);
			} else {
				sudokuButton.setImageResource(R.drawable.ic_camera_sudoku);
			}
		}
	}

	/**
	 * Flips the touch-shutter setting, queues the frame update through the handler and swaps the
	 * button icon to match.
	 */
	private void toggleTouchFocus() {
		cameraSettings.touchFocusOn = !cameraSettings.touchFocusOn;
		mHandler.sendEmptyMessage(ADJUST_TOUCH_CAP);

		if (touchFocusButton != null) {
			if (cameraSettings.touchFocusOn) {
				touchFocusButton
						.setImageResource(R.drawable.ic_camera_touch_selected);
			} else {
				touchFocusButton.setImageResource(R.drawable.ic_camera_touch);
			}
		}
	}

	/**
	 * The presenter owns the cycle of countdown lengths. This method only copies whether the
	 * countdown is now on into cameraSettings and asks the presenter to refresh the icon.
	 */
	private void toggleCountdown() {
		// 轮询倒计时
		if (countdownPresenter != null)
			countdownPresenter.cycleCountdown();
		if (countdownPresenter != null && countdownPresenter.isCountdownOn()) {
			cameraSettings.countdownOn = true;
		} else if (countdownPresenter != null
				&& !countdownPresenter.isCountdownOn()) {
			cameraSettings.countdownOn = false;
		}

		if (countdownButton != null) {
			// 轮询倒计时图标展示
			countdownPresenter.refreshCountdownIcon();
		}
	}

	/**
	 * Picks the picture size for the screen height, then the preview size whose aspect ratio
	 * matches it, and sizes the GL surface to keep that ratio at full width. The width never drops
	 * below the last stored width: a wider screen is stored, a narrower one keeps the stored
	 * value. Null parameters show the exit dialog; other failures are logged.
	 */
	private void configurePreviewSize() {
		try {
			Camera.Parameters params = cameraController.camera.getParameters();
			if (params == null) {
				LogUtil.e("GPUCam", "updatePreviewAndPictureSize params == null");
				mHandler.sendEmptyMessage(MSG_SHOW_OOM_DIALOG);
			} else {
				List<Camera.Size> supportedPictureSizes = params.getSupportedPictureSizes();
				List<Camera.Size> supportedPreviewSizes = params.getSupportedPreviewSizes();

				PreviewSize pictureSize = CameraSizeUtil.getBestPictureSize(this,
						supportedPictureSizes, frontCameraMode, DeviceInfo.getScreenHeight(this));
				if (pictureSize != null) {
					Camera.Size bestPreviewSize = CameraSizeUtil.getBestPreviewSize(
							this, supportedPreviewSizes,
							(double) (pictureSize.width)
									/ pictureSize.height, true);
					// 以宽度为准 保持预览尺寸比例
					int screenWidth = DeviceInfo.getScreenWidth(this);
					int width = CameraUtils.getLastWidth();
					if (screenWidth < width) {
						LogUtil.d("GPUCam", "width < lastWidth;  width=" + screenWidth + ";lastWidth=" + width);
					} else {
						CameraUtils.setLastWidth(screenWidth);
						width = screenWidth;
					}
					// The preview size is taken as landscape, so its width-to-height ratio gives
					// the portrait surface height: 1280x720 at width 1080 gives 1280 * 1080 / 720
					// = 1920.
					previewHeight = bestPreviewSize.width
							* width / bestPreviewSize.height;

					LogUtil.d("GPUCam", "previewSize = " + bestPreviewSize.width + "x"
							+ bestPreviewSize.height + "  pictureSize = "
							+ pictureSize.toString() + "  ScreenWidth = " + width);
					params.setPreviewSize(bestPreviewSize.width,
							bestPreviewSize.height);
					params.setPictureSize(pictureSize.width, pictureSize.height);

					previewLayoutHelper.setPreviewSize(bestPreviewSize.width,
							bestPreviewSize.height);

					// 设置预览尺寸
					cameraController.camera.setParameters(params);

					// update GLSurfaceView
					previewView.setSurfaceSize(width, previewHeight);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 从预览界面重新返回，再次拍摄使用
	protected void backToPreview() {
		// The live filter is put back because the confirm screen may have changed currentFilter
		// without touching gpuImage. The camera is then released and reopened, which queues
		// onCameraReady again.
		if (gpuImage != null && currentFilter != null
				&& currentFilter.gpuFilter != null) {
			gpuImage.setFilter(currentFilter.gpuFilter);
		}
		starsEffectView.stopAnimation();
		picConfirmImage.setImageBitmap(null);
		setPreviewVisible(true);

		cameraController.releaseCamera();
		cameraController.openCamera(false);

		if (cameraController.camera != null) {
			setPreviewState(true);
			previewView.setOnClickListener(this);
		}

		filtersMenuLayout.setGravity(Gravity.BOTTOM);
	}

	/**
	 * Shows either the live preview with its bars or the confirm layout, never both; the confirm
	 * layout must already be inflated.
	 */
	private void setPreviewVisible(boolean b) {
		topBar.setVisibility(b ? View.VISIBLE : View.GONE);
		bottomBar.setVisibility(b ? View.VISIBLE : View.GONE);
		previewContainer.setVisibility(b ? View.VISIBLE : View.GONE);
		picConfirmLayout.setVisibility(b ? View.GONE : View.VISIBLE);
	}

	private void takePicture() {
		Camera.ShutterCallback shutterCallback = null;
		LogUtil.e("GPUCam", "takePicture==============");
		if (cameraController == null || cameraController.camera == null) {
			enableCapture();
			return;
		}

		// Blocks a second call while state 3 is set. For example, the focus callback and the 3 s
		// shot timeout can both reach this method.
		if (isCapturing()) {
			LogUtil.e("GPUCam", "isCapturing==============");
			return;
		}

		// The picture's rotation is fixed now from the current device orientation, which also
		// records photoRotation for the confirm view.
		cameraController.applyCameraRotation();

		final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		Camera.ShutterCallback soundCallback = new Camera.ShutterCallback() {
			@Override
			public void onShutter() {
			}
		};
		// 静音模式下关闭快门声
		if (CameraUtils.getShutterSoundMode() == 0) {
			// In silent mode, three audio streams are muted around the capture. They are unmuted
			// in the picture callback, or in the catch below if takePicture throws.
			audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, true);
			audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
			audioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, true);
		} else {
			shutterCallback = soundCallback;
		}

		// State 3 blocks touches, clicks, focus and another takePicture until the callback sets
		// the state to 0.
		setState(3);
		try {
			System.gc();

			cameraController.camera.takePicture(
					shutterCallback,
					null,
					null,
					new Camera.PictureCallback() {
						@Override
						public void onPictureTaken(byte[] data, Camera camera) {
							LogUtil.e("GPUCam", "onPictureTaken=============");
							if (CameraUtils.getShutterSoundMode() == 0) {
								audioManager.setStreamMute(
										AudioManager.STREAM_SYSTEM, false);
								audioManager.setStreamMute(
										AudioManager.STREAM_MUSIC, false);
								audioManager.setStreamMute(
										AudioManager.STREAM_NOTIFICATION, false);
							}

							// The JPEG always goes to the same file in the save directory and is
							// overwritten by each shot; confirmPicture reads it again from there.
							File outOriginal = new File(new File(
									SettingsUtil.getSaveDirectory()), "camera_original");

							// The bytes are written, then loaded back at defaultWidth for the
							// confirm screen; any failure turns the controls back on.
							try {
								outOriginal.getParentFile().mkdirs();
								FileOutputStream outStream = new FileOutputStream(outOriginal);
								outStream.write(data);
								outStream.close();

								// 读取拍摄照片并缓存文件
								processPhotoFile(outOriginal.getAbsolutePath(), defaultWidth, false);
							} catch (FileNotFoundException e) {
								e.printStackTrace();
								enableCapture();

								LogUtil.e("GPUCam",
										"File not found: " + e.getMessage());
							} catch (IOException e) {
								e.printStackTrace();
								enableCapture();

								LogUtil.e("GPUCam",
										"Error accessing file: " + e.getMessage());
							} catch (Exception e) {
								e.printStackTrace();
								enableCapture();

								LogUtil.e("GPUCam",
										"Error Exception: " + e.getMessage());
							}

							// After the write and the load are started, the confirm layout is
							// inflated and capture mode is left through queued messages. Then the
							// preview stops and the state returns to 0.
							mHandler.sendEmptyMessage(MSG_SHOWN_PIC_CONFIRM);

							mHandler.sendEmptyMessage(MSG_BACK_TO_PREVIEW);
							camera.stopPreview();
							setState(0);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			enableCapture();

			if (CameraUtils.getShutterSoundMode() == 0) {
				audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, false);
				audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
				audioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, false);
			}
		}
	}

	/**
	 * 拍照开始，检查SDCARD是否存在
	 */
	protected void startShot() {
		// Storage must be mounted and not full; each failure shows a toast and turns capture back
		// on. The preview's click listener is detached while shooting.
		if (!StorageUtils.isExternalStorageMounted()) {
			ToastUtil.showToast(R.string.sdcard_error);
			enableCapture();
			return;
		} else if (FeatureFlags.isStorageFull()) {
			ToastUtil.showToast(R.string.sdcard_full_text);
			enableCapture();
			return;
		}
		if (cameraController == null || cameraController.camera == null) {
			enableCapture();
			return;
		}
		previewView.setOnClickListener(null);

		Camera.Parameters mParameters = cameraController.camera
				.getParameters();
		if (mParameters == null) {
			takePicture();
		} else {
			// With auto focus, the shot waits for one focus pass, but for at most 3 s. Whichever
			// comes first takes the picture, the focus callback or shotTimeoutTask, and the
			// callback removes the timeout.
			if (autoFocusSupported) {
				cameraController.camera
						.autoFocus(new Camera.AutoFocusCallback() {
							@Override
							public void onAutoFocus(boolean success, Camera camera) {
								mHandler.removeCallbacks(shotTimeoutTask);
								try {
									takePicture();
								} catch (Exception e) {
									e.printStackTrace();
									takePicture();
								}
							}
						});
				mHandler.postDelayed(shotTimeoutTask, 3000);
			} else {
				takePicture();
			}
		}
	}

	/**
	 * Loads the file bounded to width by width. With save false this is the confirm copy: it is
	 * stored as photoBitmap, mirrored for the front camera and filtered by onPhotoLoaded, and any
	 * error there shows the exit dialog. With save true it is the confirmed copy, which is
	 * mirrored, filtered and saved. A failed load finishes the activity with an out-of-memory
	 * toast.
	 */
	private void processPhotoFile(String fullPath, int width, final boolean save) {

		Uri uri = Uri.fromFile(new File(fullPath));
		ImageTaskManager loader = new ImageTaskManager();
		loader.loadImage(this, uri, width, width, new ImageTaskManager.LoadCallback() {

			@Override
			public void onLoaded(int status, Bitmap bitmap, Object data) {
				LogUtil.e("GPUCam", "onFileLoaded========");

				if (bitmap == null) { // 图片加载失败
					ActivityGPUCamera.this.finish();
					ToastUtil.showErrorToast(R.string.oom_retry);
					// 解锁：点击状态恢复可用
					enableCapture();
				} else {
					LogUtil.e("GPUCam", "onFileLoaded======== bm " + bitmap.getWidth() + ":" + bitmap.getHeight());
					if (save) {
						if (frontCameraMode) {
							bitmap = BitmapFilters.flipBitmap(bitmap, true);
						}

						if (bitmap == null) { // 图片加载失败
							ActivityGPUCamera.this.finish();
							ToastUtil.showErrorToast(R.string.oom_retry);
						} else { // 直接保存
							try {
								Bitmap filteredBmp = filterBitmap(bitmap);

								if (filteredBmp != null) {
									savePhoto(filteredBmp);
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					} else {
						photoBitmap = bitmap;

						if (frontCameraMode) { // 前置摄像头：左右互置
							photoBitmap = BitmapFilters.flipBitmap(photoBitmap, true);
						}

						try {
							onPhotoLoaded();
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(MSG_SHOW_OOM_DIALOG);
						} catch (Exception e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(MSG_SHOW_OOM_DIALOG);
						}
					}
				}
			}
		});
	}

	/**
	 * Filters photoBitmap off-screen with a filter built from currentFilter's label. With no
	 * current filter, filterGpuImage keeps whatever filter it last had. Returns null when
	 * photoBitmap is missing or recycled.
	 */
	public Bitmap filterPhoto() throws InterruptedException {
		Bitmap newBitmap = null;
		if (filterGpuImage == null) {
			filterGpuImage = new GPUImage(this);
		}
		if (currentFilter != null) {
			filterGpuImage.setFilter(FilterListController
					.createGpuFilter(this, currentFilter.label));
		}
		if (photoBitmap != null && !photoBitmap.isRecycled() && photoBitmap != null) {
			newBitmap = filterGpuImage.getBitmapWithFilterApplied(photoBitmap);
		}
		return newBitmap;
	}

	/**
	 * Works like filterPhoto for any bitmap, but exceptions and OutOfMemoryError are logged and
	 * give null, in which case the caller saves nothing.
	 */
	public Bitmap filterBitmap(Bitmap bitmap) throws InterruptedException {
		if (filterGpuImage == null) {
			filterGpuImage = new GPUImage(this);
		}
		if (currentFilter != null) {
			filterGpuImage.setFilter(FilterListController
					.createGpuFilter(this, currentFilter.label));
		}
		Bitmap newBitmap = null;
		if (bitmap != null) {
			try {
				newBitmap = filterGpuImage.getBitmapWithFilterApplied(bitmap);
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
		return newBitmap;
	}

	/**
	 * Shows the saving dialog and writes the bitmap to a fixed file name in the save directory at
	 * the configured save width. Status -7 is reported as a memory failure, -1 as an unknown
	 * failure, and 0 goes on to saveAndFinish; other codes leave the dialog as it is.
	 */
	public void savePhoto(Bitmap bitmap) {
		showSavingDialog();

		ImageTaskManager loader = new ImageTaskManager();

		loader.saveImage(this, bitmap,
				SettingsUtil.getSaveDirectory() + "PhotoEditorCamera.jpg",
				CameraUtils.getSaveWidth(), new ImageTaskManager.SaveCallback() {

					@Override
					public void onSaved(int status, Uri uri) {
						switch (status) {
						case -7:
							if (savingDialog != null) {
								savingDialog.showErrorAndDismiss(
										R.string.save_to_local_fail,
										R.string.save_fail_memory);
							}
							break;
						case -1:
							if (savingDialog != null) {
								savingDialog.showErrorAndDismiss(
										R.string.save_to_local_fail,
										R.string.save_fail_unkown);
							}
							break;
						case 0:
							saveAndFinish(uri);
							break;
						default:
							break;
						}
					}
				});
	}

	/**
	 * Reads the same original file again at 1200 instead of the confirm view's 800, with save set,
	 * so the saved image comes from a larger decode than the one shown.
	 */
	protected void confirmPicture() {
		File outOriginal = new File(new File(SettingsUtil.getSaveDirectory()),
				"camera_original");

		processPhotoFile(outOriginal.getAbsolutePath(), 1200, true);
	}

	/**
	 * A failed filter leaves mBitmap null. The confirm screen is still requested, and the star
	 * listener then skips the filtered image.
	 */
	protected void onPhotoLoaded() {
		try {
			mBitmap = filterPhoto();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		mHandler.sendEmptyMessage(MSG_NOTIFY_PREVIEW_CHANGED);

		JSONObject logExtraKeys = new JSONObject();
		try {
			logExtraKeys.put("show_in_camrera", "camera_confirm");
			Analytics.getInstance(this).logEvent("in_camera", logExtraKeys);
		} catch (JSONException e) {
		}
	}

	/**
	 * A selection is applied only when its label differs from the current one. A null info, a null
	 * incoming label or a current filter with no label change nothing, while the first selection
	 * always applies. On the live preview gpuImage gets the filter at once; on the confirm screen
	 * the still is re-filtered in the background.
	 */
	private void applyFilter(FilterItem info) {
		if (info == null) {
			return;
		}

		boolean changeFilter = false;

		if (currentFilter == null) {
			changeFilter = true;
		} else if (currentFilter.label == null) {

		} else if (info.label != null) {
			if (!currentFilter.label.equals(info.label)) {
				changeFilter = true;
			}
		}

		if (changeFilter) {
			if (!captureMode) {
				currentFilter = info;
				loadFilteredBitmapAsync();
			} else {
				currentFilter = info;
				gpuImage.setFilter(currentFilter.gpuFilter);
			}
		}
	}

	/**
	 * Asks the media scanner to index the saved file, so gallery apps can see it.
	 */
	private void scanMediaFile(Uri uri) {
		// broadcast the latest file to the media core
		Intent intent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
		sendBroadcast(intent);
	}

	/**
	 * Creates a non-cancelable dialog only when none is showing. Its success callback leads to
	 * onSaveFinished, and a cancel drops the reference.
	 */
	private void showSavingDialog() {
		if (savingDialog == null || !savingDialog.isShowing()) {
			savingDialog = MotuProgressDialog.show(this, 0,
					R.string.share_saving_file);
			savingDialog.setCancelable(false);
			savingDialog
					.setListener(new MotuProgressDialog.ProgressListener() {
						@Override
						public void onSuccess() {
							ActivityGPUCamera.this.onSaveFinished();
						}

						@Override
						public void onCancel() {
							savingDialog = null;
						}

						@Override
						public void onError() {
						}
					});
		}
	}

	/**
	 * Last step of a save. It indexes the file, then either returns its uri to the caller or opens
	 * the result page with it and reports the entry source. captureMode is set back so the next
	 * resume reopens the camera.
	 */
	protected void onSaveFinished() {
		savingDialog = null;

		// 将图片扫描到媒体相册
		scanMediaFile(resultUri);

		// return directly
		if (returnDirectly) {
			Intent intent = new Intent();
			intent.setData(resultUri);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			// 跳转到单卡片结果页面
			Intent intent = new Intent(this, SingleCardResultActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("share_uri", (null == resultUri ? null : resultUri.toString()));
			bundle.putInt("activity_enter", 2);
			intent.putExtras(bundle);
			startActivity(intent);
			// 上传CAMERA统计信息
			Analytics.getInstance(this).reportEvent("camera", "" + fromFlag);
		}

		captureMode = true;
	}

	/**
	 * Loads the saved uri back through MainImageControl. Status 0 stores the uri, finishes the
	 * dialog and shows a long toast; -8 and -1 report an unknown failure and -7 a memory failure.
	 */
	protected void saveAndFinish(Uri uri) {
		MainImageControl loader = new MainImageControl();
		loader.loadFromUri(this, uri, null, new MainImageControl.ImageLoadListener() {
			@Override
			public void onImageLoaded(int status, Uri loadedUri, Object data) {
				switch (status) {
				case -8:
				case -1:
					if (savingDialog != null) {
						savingDialog.showErrorAndDismiss(
								R.string.save_to_local_fail,
								R.string.save_fail_unkown);
					}
					break;
				case -7:
					if (savingDialog != null) {
						savingDialog.showErrorAndDismiss(
								R.string.save_to_local_fail,
								R.string.save_fail_memory);
					}
					break;
				case 0:
					resultUri = loadedUri;
					if (savingDialog != null) {
						if (SettingsUtil.getAppMode() == SettingsUtil.getDefaultAppMode()
								&& DeviceUtils.isTabletDevice(ActivityGPUCamera.this)) {
							savingDialog.finish();
							Toast.makeText(
									ActivityGPUCamera.this,
									R.string.result_page_card_title_text_str,
									Toast.LENGTH_LONG).show();
							break;
						}
						savingDialog.finish();
						Toast.makeText(
								ActivityGPUCamera.this,
								R.string.result_page_card_title_text_str,
								Toast.LENGTH_LONG).show();
					}
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Zoom input comes through the range callbacks further down, not through these SeekBar
	 * callbacks.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Presenter callbacks, one per countdown length. The 3, 5 and 10 callbacks set the icon only
	 * if the presenter confirms that length, while the off callback also clears the setting.
	 */
	@Override
	public void onCountdownOff() {
		if (countdownButton != null) {
			countdownButton
					.setImageResource(R.drawable.ic_camera_countdown_off);
		}
		cameraSettings.countdownOn = false;
	}

	@Override
	public void onCountdown3() {
		if (countdownPresenter != null && countdownPresenter.isCountdown3()) {
			countdownButton.setImageResource(R.drawable.ic_camera_countdown_3);
		}
	}

	@Override
	public void onCountdown5() {
		if (countdownPresenter != null && countdownPresenter.isCountdown5()) {
			countdownButton.setImageResource(R.drawable.ic_camera_countdown_5);
		}
	}

	@Override
	public void onCountdown10() {
		if (countdownPresenter != null && countdownPresenter.isCountdown10()) {
			countdownButton.setImageResource(R.drawable.ic_camera_countdown_10);
		}
	}

	/**
	 * Tapping a filter entry takes a photo through the same path as the capture button.
	 */
	@Override
	public void onFilterClicked() {
		disableCapture();

		JSONObject logExtraKeys = new JSONObject();

		try {
			logExtraKeys.put("click_in_camrera",
					"take_photo_click_in_filter");
			Analytics.getInstance(this).logEvent("in_camera",
					logExtraKeys);
		} catch (JSONException e) {
		}
		// 拍照
		shootPhoto();
	}

	/**
	 * switch camera state
	 */
	private void setState(int newState) {
		this.cameraState = newState;
	}

	/**
	 * True exactly when cameraState is 3.
	 */
	private boolean isCapturing() {
		boolean state = true;
		if (cameraState == 3) {
			if (cameraController.camera.isTakingPicture()) {
			}
		} else {
			state = false;
		}
		return state;
	}

	/**
	 * 面板旋转方向变化
	 */
	private void updateRotationIcons(int orientation, int switchOrientation) {
		// Turns every registered view to the new orientation, with animation.
		for (FocusStateListener listener : clickableViews) {
			listener.onOrientationChanged(orientation, true);
		}
	}

	@Override
	public void onZoomChange(int zoomValue, boolean stopped, Camera camera) {
	}

	/**
	 * Runs from MSG_ON_CAMERA_READY after each open. A missing camera finishes the activity with a
	 * toast. Otherwise it sizes the focus area to the screen, prepares the tip text, queues the
	 * grid layout, marks the camera ready for zoom, places the touch frame and enters the preview
	 * state.
	 */
	private void onCameraReady() {

		if (cameraController == null || cameraController.camera == null) {
			finish();
			ToastUtil.showErrorToast(R.string.oom_retry);
			return;
		}

		int sudokuOffset = DensityUtils.dpToPx(sudokuSizeX);
		DensityUtils.dpToPx(sudokuSizeY);

		// update layout
		previewLayoutHelper.setOffset(0, 0);

		cameraController.camera.getParameters();
		focusManager.setPreviewSize(
				DeviceInfo.getScreenWidth(ActivityGPUCamera.this),
				DeviceInfo.getScreenHeight(ActivityGPUCamera.this));

		focusRenderer.updateStartFromTop(false, sudokuOffset);

		// 滤镜效果提示
		initTipView();

		// sudoku view ready
		mHandler.sendEmptyMessage(ADJUST_SUDOKU_VIEW);
		cameraReady = true;

		layoutTouchFocus();

		setPreviewState(true);
	}

	/**
	 * The tip text is looked up once, hidden, turned to the current orientation and registered for
	 * later rotations.
	 */
	protected void initTipView() {
		if (filterTipText == null) {
			filterTipText = (RotateTextView) findViewById(R.id.rttv_tip);
			filterTipText.setVisibility(View.GONE);

			filterTipText.onOrientationChanged(mOrientation, false);
			clickableViews.add(filterTipText);
		}
	}

	/**
	 * Shows the text and animates it, fading to transparent when isName and staying opaque
	 * otherwise, for 2 s when isBottomText and 1 s otherwise. Either way the end listener clears
	 * and hides it.
	 */
	private void showTip(boolean isName, boolean isBottomText, String filterName) {
		if (filterTipText != null) {
			float endAlpha = isName ? 0.0f : 1.0f;
			long duration = isBottomText ? 2000 : 1000;
			AlphaAnimation alpha = new AlphaAnimation(1, endAlpha);
			alpha.setDuration(duration);
			alpha.setAnimationListener(new AnimationListenerAdapter() {
				@Override
				public void onAnimationEnd(Animation animation) {
					filterTipText.setText("");
					filterTipText.setVisibility(View.GONE);
				}
			});

			filterTipText.setText(filterName);
			filterTipText.setVisibility(View.VISIBLE);
			filterTipText.startAnimation(alpha);
		}
	}

	@Override
	public void onRangeStart(TwoWaysRangeSeekBar seekBar, int value) {
		// A pending fade is cancelled while the bar is being dragged.
		if (mHandler.hasMessages(MSG_FADE_ZOOM)) {
			mHandler.removeMessages(MSG_FADE_ZOOM);
		}
	}

	@Override
	public void onRangeChanged(TwoWaysRangeSeekBar seekBar, int value, boolean fromUser) {
		LogUtil.v(TAG, "onRangeSeekBarValuesChanged  value = " + value);
		// Only the newest value stays queued, so a fast drag applies a single zoom per handler
		// pass.
		mHandler.removeMessages(MSG_APPLY_ZOOM);
		mHandler.obtainMessage(MSG_APPLY_ZOOM, value, 0).sendToTarget();
	}

	@Override
	public void onRangeEnd(TwoWaysRangeSeekBar seekBar, int value) {
		if (mHandler.hasMessages(MSG_FADE_ZOOM)) {
			mHandler.removeMessages(MSG_FADE_ZOOM);
		}
		// After a drag ends, the bar fades 3 s later.
		mHandler.sendEmptyMessageDelayed(MSG_FADE_ZOOM, 3000);
	}

	/**
	 * Called by FocusManager to start a focus pass. State 2 blocks new taps, and
	 * autoFocusTimeoutTask gives up after 3 s if the hardware callback never comes.
	 */
	@Override
	public void onAutoFocusStarted() {
		if (!autoFocusSupported || cameraState == 0) {
			return;
		}
		setState(2);
		cameraController.autoFocus(focusCallback);
		mHandler.postDelayed(autoFocusTimeoutTask, 3000);
	}

	/**
	 * Acts only while focusing. It returns to the ready state, cancels the hardware focus and
	 * applies the focus and metering areas again.
	 */
	@Override
	public void cancelAutoFocus() {
		if (!autoFocusSupported || cameraState != 2) {
			return;
		}
		setState(1);
		cameraController.cancelAutoFocus();
		prepareForCapture();
	}

	/**
	 * FocusManager callback; it marks the camera ready again.
	 */
	@Override
	public void onFocusFinished() {
		setState(1);
	}

	@Override
	public void onContinuousCaptureFinished() {
	}

	/**
	 * FocusManager callback; it starts the shot.
	 */
	@Override
	public void onShutterDownCaptureFinished() {
		startShot();
	}

	@Override
	public void startFaceDetection() {
	}

	@Override
	public void stopFaceDetection() {
	}

	@Override
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void prepareForCapture() {
		// Needs the ready state, the API 14 flag and an open camera. It copies FocusManager's
		// areas into the parameters for each kind of area the camera supports.
		if (cameraState != 1 || !CameraFeatures.sdkApi14D
				|| cameraController == null || cameraController.camera == null)
			return;
		Camera.Parameters params = cameraController.camera.getParameters();
		if (params == null)
			return;

		if (focusAreaSupported) {
			params.setFocusAreas(focusManager.getFocusAreas());
		}
		if (meteringAreaSupported) {
			params.setMeteringAreas(focusManager
					.getMeteringAreas());
		}
		cameraController.camera.setParameters(params);
	}

	// ------------ 倒计时拍照功能 ----------------
	private void runCountdown(int index, boolean countdown) {
		// Shows the digit for index; the countdown layout is inflated and made visible only at 3,
		// 5 and 10. Index 0 hides the layout, presses the shutter through FocusManager (clearing a
		// tap focus first in touch mode) and allows shutter and back presses again. Every other
		// index animates and queues index - 1.
		switch (index) {
		case 0:
			countdownImage.clearAnimation();
			countdownImage.setImageDrawable(null);
			countdownLayout.setVisibility(View.GONE);
			if (cameraSettings.touchFocusOn) {
				focusManager.clearFocus();
			}
			focusManager.onShutterClick(frontCameraMode);
			canPressShutter = true;
			break;
		case 1:
			countdownImage.clearAnimation();
			countdownImage.setImageResource(R.drawable.img_countdown_one);
			break;
		case 2:
			countdownImage.clearAnimation();
			countdownImage.setImageResource(R.drawable.img_countdown_two);
			break;
		case 3:
			if (countdownImage == null) {
				inflateCountdown();
			}
			countdownImage.clearAnimation();
			countdownImage.setImageResource(R.drawable.img_countdown_three);
			if (countdownLayout.getVisibility() != View.VISIBLE) {
				countdownLayout.setVisibility(View.VISIBLE);
			}
			break;
		case 4:
			countdownImage.clearAnimation();
			countdownImage.setImageResource(R.drawable.img_countdown_four);
			break;
		case 5:
			if (countdownImage == null) {
				inflateCountdown();
			}
			countdownImage.clearAnimation();
			countdownImage.setImageResource(R.drawable.img_countdown_five);
			if (countdownLayout.getVisibility() != View.VISIBLE) {
				countdownLayout.setVisibility(View.VISIBLE);
			}
			break;
		case 6:
			countdownImage.clearAnimation();
			countdownImage.setImageResource(R.drawable.img_countdown_six);
			break;
		case 7:
			countdownImage.clearAnimation();
			countdownImage.setImageResource(R.drawable.img_countdown_seven);
			break;
		case 8:
			countdownImage.clearAnimation();
			countdownImage.setImageResource(R.drawable.img_countdown_eight);
			break;
		case 9:
			countdownImage.clearAnimation();
			countdownImage.setImageResource(R.drawable.img_countdown_nine);
			break;
		case 10:
			if (countdownImage == null) {
				inflateCountdown();
			}
			countdownImage.clearAnimation();
			countdownImage.setImageResource(R.drawable.img_countdown_ten);
			if (countdownLayout.getVisibility() != View.VISIBLE) {
				countdownLayout.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}

		if (0 != index) {
			// 动画结束后进入下一秒
			playCountdownAnimation(index);
		}

		// The tick sound plays only for 3, 2 and 1, and only when sound is on and the pool exists.
		if (cameraSettings.soundOn && soundPool != null && index > 0 && index <= 3) {
			soundPool.play(countdownSoundId, 1, 1, 0, 0, 1);
		}
	}

	/**
	 * Sets every animation in the blink set to one second; when the set ends, the next step is
	 * queued in place of any step already queued. Index 3 queues 2, 2 queues 1, and 1 queues 0,
	 * which shoots.
	 */
	private void playCountdownAnimation(int index) {
		AnimationSet animSet = (AnimationSet) AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.countdown_eyeblink);
		for (Animation anim : animSet.getAnimations()) {
			anim.setDuration(COUNTDOWN_PERIOD);
		}

		final int newIndex = index - 1;
		animSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mHandler.removeMessages(MSG_COUNT_DOWN);
				mHandler.obtainMessage(MSG_COUNT_DOWN, newIndex, 0)
						.sendToTarget();
			}
		});

		countdownImage.clearAnimation();
		countdownImage.startAnimation(animSet);
	}

	/**
	 * Clicks and swipes on the filter strip follow whether capture is enabled.
	 */
	private void setTouchEnabled(boolean enabled) {
		if (filterContainer != null && filterManager != null) {
			filterManager.setClickable(enabled);
			filterContainer.setOnTouchListener(enabled ? this : null);
		}
	}

	/**
	 * Locks every control that could start another action, and detaches the preview and filter
	 * toggle listeners so touches reach neither onTouch nor onClick. The confirm buttons are left
	 * alone.
	 */
	protected void disableCapture() {
		LogUtil.e("GPUCam", "---> captureDisEnabled");
		flashButton.setEnabled(false);
		setTouchEnabled(false);
		captureButton.setEnabled(false);
		countdownButton.setEnabled(false);
		albumButton.setEnabled(false);
		switchCameraButton.setEnabled(false);
		closeButton.setEnabled(false);
		filterToggleButton.setEnabled(false);

		filterToggleButton.setOnClickListener(null);
		previewView.setOnTouchListener(null);
	}

	protected void disablePicButtons() {
		picCancelButton.setEnabled(false);
		picOkButton.setEnabled(false);
	}

	protected void enablePicButtons() {
		picCancelButton.setEnabled(true);
		picOkButton.setEnabled(true);
	}

	/**
	 * Undoes disableCapture. The work is wrapped in runOnUiThread, so callers on any thread can
	 * use it.
	 */
	protected void enableCapture() {
		LogUtil.e("GPUCam", "---> captureEnabled");
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				flashButton.setEnabled(true);
				setTouchEnabled(true);
				captureButton.setEnabled(true);
				countdownButton.setEnabled(true);
				albumButton.setEnabled(true);
				switchCameraButton.setEnabled(true);
				closeButton.setEnabled(true);
				filterToggleButton.setEnabled(true);
				filterToggleButton.setOnClickListener(ActivityGPUCamera.this);
				previewView.setOnTouchListener(ActivityGPUCamera.this);
			}
		});
	}

	// 初始化倒计时布局
	private void inflateCountdown() {
		// The stub inflates once; the image joins the rotating views and takes the current
		// orientation.
		countdownLayout = ((ViewStub) findViewById(R.id.viewstub_countdown))
				.inflate();

		countdownImage = (RotateImageView) countdownLayout
				.findViewById(R.id.rotiv_countdown);

		clickableViews.add(countdownImage);
		countdownImage.onOrientationChanged(mOrientation, false);
	}

	private void onTouchLayoutReady() {
		touchFocusLayout = findViewById(R.id.touch_focus_layout);
	}

	/**
	 * Lays out only after the frame has been looked up.
	 */
	private void refreshTouchLayout() {
		if (touchFocusLayout != null) {
			layoutTouchFocus();
		}
	}

	/**
	 * Sets the touch frame's bottom margin from how far the preview reaches into the bottom panel,
	 * plus the open filter list. With the panel shown, paddingTop 100 and a 1600 preview give a
	 * bottom of 1700 under an 1800 maximum; with paddingBottom 200 the offset is 200 - (1800 -
	 * 1700) = 100.
	 */
	private void layoutTouchFocus() {
		int panelOffset = 0;
		if (touchFocusLayout != null) {
			int offset = filterManager.isContainerShown() ? DensityUtils.dpToPx(filterMenuHeight) : 0;

			if (previewLayoutHelper.isBottomPanelVisible()) {
				// 预览区域底部位置，不超过最大预览高度
				float realHeight = previewLayoutHelper.getPaddingTop()
						+ previewLayoutHelper.getPreviewHeight();
				float bottom = realHeight >= previewLayoutHelper.getMaxPreviewHeight()
						? previewLayoutHelper.getMaxPreviewHeight() : realHeight;
				panelOffset = (int) (previewLayoutHelper.getPaddingBottom()
						- (previewLayoutHelper.getMaxPreviewHeight() - bottom));
			}

			int finalHeight = panelOffset + offset;
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) touchFocusLayout
					.getLayoutParams();
			if (finalHeight != layoutParams.bottomMargin) {
				layoutParams.bottomMargin = finalHeight;
				touchFocusLayout.setLayoutParams(layoutParams);
			}

			// The touch area checked by isInPreview spans the panel width, from the preview top
			// down to the preview bottom less the same margin.
			previewLayoutHelper.setTouchArea(
					0.0f,
					previewLayoutHelper.getPaddingTop(),
					previewLayoutHelper.getPanelWidth(),
					previewLayoutHelper.getPaddingTop()
							+ previewLayoutHelper
									.getPreviewHeight() - finalHeight);
		}
	}

	/**
	 * Skipped unless the bar is visible or force is set. With the bottom panel hidden, the margin
	 * is the gap between the preview bottom and the bottom bar, plus the filter list height when
	 * the list is open. A maximum of 1800, a 200 bottom bar and a 1400 preview give 200.
	 */
	private void layoutZoomBar(boolean force) {
		int panelOffset = 0;
		if (zoomSeekBar.getVisibility() == View.VISIBLE || force) {
			RelativeLayout movingPointLayout = (RelativeLayout) findViewById(R.id.seekbar_tip_rl);
			LogUtil.d(TAG, "resizeZoomBarParams");
			// change the margin of zoom bar
			int offset = filterManager.isContainerShown() ? DensityUtils.dpToPx(filterMenuHeight) : 0;

			int finalHeight = (!previewLayoutHelper.isBottomPanelVisible()
					? (int) (previewLayoutHelper.getMaxPreviewHeight()
							- previewLayoutHelper.getBottomBarHeight()
							- previewLayoutHelper.getPreviewHeight())
					: panelOffset) + offset;
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) movingPointLayout
					.getLayoutParams();
			if (finalHeight != layoutParams.bottomMargin) {
				layoutParams.bottomMargin = finalHeight;
				LogUtil.d(TAG, "layoutParamsTouchcap.bottomMargin = "
						+ layoutParams.bottomMargin);
				movingPointLayout.setLayoutParams(layoutParams);
			}
		}
	}

	/**
	 * Passes the focus result to FocusManager and returns to the ready state.
	 */
	private void onFocusDone(boolean success) {
		if (focusManager != null)
			focusManager.onAutoFocus(success, false, true);

		setState(1);
	}

	/**
	 * Re-filters the still in the background behind a loading dialog, and a failed or recycled
	 * result finishes the activity with a toast. A request made while a task is running starts
	 * nothing, though currentFilter has already been updated.
	 */
	private void loadFilteredBitmapAsync() {
		if (loadBitmapTask == null
				|| loadBitmapTask.getStatus() == AsyncTask.Status.FINISHED) {
			loadBitmapTask = new AsyncTask<Void, Void, Bitmap>() {
				@Override
				protected void onPreExecute() {
					showLoading(0);
				}

				@Override
				protected Bitmap doInBackground(Void... params) {
					try {
						// mBitmap is written off the main thread here and read back in
						// onPostExecute.
						mBitmap = filterPhoto();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					return mBitmap;
				}

				@Override
				protected void onPostExecute(Bitmap result) {
					dismissLoading();

					if (mBitmap == null || mBitmap.isRecycled()) { // 图片加载失败
						ActivityGPUCamera.this.finish();
						ToastUtil.showErrorToast(R.string.oom_retry);
					}

					mHandler.sendEmptyMessage(MSG_NOTIFY_PREVIEW_CHANGED);
				}

			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		}
	}

	private void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	private void showLoading(int resId) {
		// At most one loading dialog exists at a time; resId 0 picks the plain loading dialog.
		if (loadingDialog == null) {
			if (resId != 0) {
				loadingDialog = MotuProgressDialog.show(ActivityGPUCamera.this,
						0, resId);
			} else {
				loadingDialog = MotuProgressDialog.showLoading(this);
			}
		}
	}

	/**
	 * Ignored while a countdown holds canPressShutter false. On the preview, back closes an open
	 * filter list before leaving; on the confirm screen it returns to the preview.
	 */
	@Override
	public void onBackPressed() {
		if (canPressShutter == true) {

			if (captureMode) {
				if (filterManager.isContainerShown()) {
					updateFilterButton();
				} else {
					exitCamera();
				}

			} else {
				if (picConfirmLayout != null && picConfirmLayout.isShown()) {
					backToPreview();
				} else
					exitCamera();
			}
		}
	}

	@Override
	protected String getPageName() {
		return "page_filter_camera";
	}

	/**
	 * Shot timeout posted by startShot: it stops any focus pass and shoots anyway.
	 */
	private final class TakePictureRunnable implements Runnable {
		@Override
		public void run() {
			cancelAutoFocus();
			takePicture();
		}
	}

	/**
	 * Focus timeout: it cancels the pass and reports it as failed.
	 */
	private final class CancelFocusRunnable implements Runnable {
		@Override
		public void run() {
			cancelAutoFocus();
			onFocusDone(false);
		}
	}

	/**
	 * Hardware focus result: it removes the timeout and passes the outcome on.
	 */
	private final class FocusCallbackImpl implements Camera.AutoFocusCallback {

		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			mHandler.removeCallbacks(autoFocusTimeoutTask);
			onFocusDone(success);
		}
	}

	// 相机配置参数
	public class CameraSettings {

		// 相机模式切换按钮状态 用以控制按钮图标变化
		public boolean sudokuOn = false;
		public boolean touchFocusOn = false;
		public boolean countdownOn = false;

		// 声音
		public boolean soundOn = false;

		public boolean frontCameraDefault = false;

		// 倒计时拍摄默认为关闭0s
		public int countdownSeconds = 0;

		/**
		 * Reads the countdown switch, the default facing (true when unset) and the countdown
		 * seconds from CameraUtils storage. soundOn follows the shutter sound mode and is never
		 * cleared here.
		 */
		public void loadSettings() {
			countdownOn = CameraUtils.getBoolean(22);
			frontCameraDefault = CameraUtils.getBoolean(23, true);
			countdownSeconds = CameraUtils.getInt(30, 0);

			// sound
			if (CameraUtils.getShutterSoundMode() != 0) {
				soundOn = true;
			}
		}

		/**
		 * The current facing is saved as the default for the next launch.
		 */
		void saveSettings() {
			CameraUtils.putBoolean(22, countdownOn);
			CameraUtils.putBoolean(23, ActivityGPUCamera.this.frontCameraMode);
			CameraUtils.putInt(30, countdownSeconds);
		}

		void refreshCountdownSeconds() {
			countdownSeconds = CameraUtils.getInt(30, 0);
		}
	}

	private class CameraOrientationListener extends OrientationEventListener {
		private int lastRotationBase = OrientationUtil.getInitialOrientation();

		public CameraOrientationListener(Context context) {
			super(context);
		}

		@Override
		public void onOrientationChanged(int orientation) {
			if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
				// The orientation is taken relative to the starting rotation and smoothed against
				// the last value, then rounded to the nearest quadrant. 100° gives (100 + 45) %
				// 360 / 90 = 1, and 350° gives 395 % 360 / 90 = 0.
				int orientationCal = CameraUtil.smoothOrientation(orientation - lastRotationBase, mOrientation);
				int orientationTemp = orientationIndex;
				if (mOrientation != orientationCal) {
					mOrientation = orientationCal;
					orientationTemp = (mOrientation + 45) % 360 / 90;
				}
				if (orientationIndex != orientationTemp) {
					orientationIndex = orientationTemp;
					// Views and the filter list are updated only when the quadrant changes.
					// rotateDirection counts the other way: quadrant 1 gives 3 and quadrant 0
					// gives 4.
					int rotateDirection = 4 - orientationIndex % 4;
					updateRotationIcons(mOrientation, rotateDirection);

					if (filterManager != null) {
						filterManager.setRotateDirection(rotateDirection);
					}
				}
			}
		}
	}

	/**
	 * Owns the open camera device and its facing id; every open goes through openCameraInternal
	 * and every close through releaseCamera.
	 */
	public class CameraController {

		private CameraDeviceFactory.CameraDevice camera;

		private int cameraFacingId = Camera.CameraInfo.CAMERA_FACING_BACK;

		/**
		 * Starts on the front camera only when that is the saved default and a front camera
		 * exists; otherwise it keeps the back camera.
		 */
		public void initCameraInfo() {
			try {
				if (cameraSettings.frontCameraDefault && CameraUtil.hasCamera(true)) {
					frontCameraMode = true;
					cameraFacingId = CameraUtil.getCameraId(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
				cameraFacingId = Camera.CameraInfo.CAMERA_FACING_BACK;
			}
		}

		public void openCamera(boolean begin) {
			openCameraInternal(cameraFacingId, begin);
		}

		public void onPause() {
			releaseCamera();

			if (focusManager != null) {
				focusManager.reset();
			}
		}

		/**
		 * The choice is saved before the parameters are read, so it persists even when the camera
		 * returns no parameters. Codes outside the three modes leave the flash mode unchanged.
		 */
		public void setFlashMode(int mode) {
			PreferenceManager.getDefaultSharedPreferences(ActivityGPUCamera.this)
					.edit().putInt(EXTRA_FLASH_MODE, mode).commit();
			Camera.Parameters params = camera.getParameters();
			if (params == null) {
				LogUtil.e("GPUCam", "setFlashMode params is null.");
				return;
			}
			switch (mode) {
			case FLASH_MODE_AUTO:
				params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
				break;
			case FLASH_MODE_ON:
				params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
				break;
			case FLASH_MODE_OFF:
				params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				break;
			}

			camera.setParameters(params);
		}

		/**
		 * Maps the camera's flash mode strings to codes in the fixed order AUTO, ON, OFF; a
		 * failure or a missing camera gives an empty list.
		 */
		private List<Integer> getSupportedFlashModes() {
			List<Integer> fms = new ArrayList<Integer>();
			if (camera != null) {
				List<String> flashModes;
				try {
					Camera.Parameters params = camera.getParameters();
					if (params == null) {
						return fms;
					}
					flashModes = params.getSupportedFlashModes();
				} catch (Exception e) {
					e.printStackTrace();
					flashModes = null;
				}
				if (flashModes != null) {
					if (flashModes.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
						fms.add(FLASH_MODE_AUTO);
					}
					if (flashModes.contains(Camera.Parameters.FLASH_MODE_ON)) {
						fms.add(FLASH_MODE_ON);
					}
					if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
						fms.add(FLASH_MODE_OFF);
					}
				}
			}
			return fms;
		}

		/**
		 * Releases the camera first, then stays in state 4 until the reopen sets state 1. If the
		 * other facing is missing it reopens the same one; if neither exists the exit dialog shows
		 * and the state stays 4.
		 */
		public void switchCamera() {
			releaseCamera();

			// prevent from switching too fast if hardware doesn't work
			// properly.
			setState(4);

			boolean newMode = !frontCameraMode;
			if (!CameraUtil.hasCamera(newMode)) {
				newMode = !newMode;
				if (!CameraUtil.hasCamera(newMode)) {
					mHandler.sendEmptyMessage(MSG_SHOW_OOM_DIALOG);
					return;
				}
			}

			if (focusManager != null) {
				focusManager.reset();
			}

			frontCameraMode = newMode;

			cameraFacingId = CameraUtil.getCameraId(newMode);
			openCameraById(cameraFacingId);
		}

		private void autoFocus(Camera.AutoFocusCallback callback) {
			try {
				camera.autoFocus(callback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void cancelAutoFocus() {
			camera.cancelAutoFocus();
		}

		/**
		 * Computes the JPEG rotation from the display rotation, the facing and the current
		 * quadrant. It records that quadrant in photoRotation so the confirm view can pick its
		 * scaling.
		 */
		private void applyCameraRotation() {
			int rotation = CameraUtil.getDefaultDisplayRotation(ActivityGPUCamera.this);
			int cameraDisplayOrientation = CameraUtil.calcCameraRotation(rotation, cameraFacingId);
			Camera.Parameters params = camera.getParameters();
			if (params == null)
				return;
			// Set the right degree to rotate the output image.
			int pictureRotation = CameraUtil.getPictureRotation(ActivityGPUCamera.this, frontCameraMode,
					orientationIndex, cameraDisplayOrientation);
			params.setRotation(pictureRotation);
			photoRotation = orientationIndex;
			camera.setParameters(params);
		}

		private void openCameraById(int cameraId) {
			openCameraInternal(cameraId, false);
		}

		@SuppressLint("NewApi")
		private void openCameraInternal(int cameraId, boolean first) {
			camera = findCameraDevice(cameraId);
			if (camera == null) {
				mHandler.sendEmptyMessage(MSG_SHOW_OOM_DIALOG);
				return;
			}

			// On one device model, auto exposure lock is set to the front-camera flag.
			if ("Nexus 5".equals(Build.MODEL)) {
				Camera.Parameters params = camera.getParameters();
				if (params != null && params.isAutoExposureLockSupported()) {
					params.setAutoExposureLock(frontCameraMode);
					camera.setParameters(params);
				}
			}

			configurePreviewSize();

			readCameraParams();
			initFocusManager();

			// to correct the camera preview screen orientation.
			displayOrientation = CameraUtil.getCameraDisplayOrientation(
					cameraInfoHelper, ActivityGPUCamera.this, frontCameraMode);
			// cameraController is the activity's reference to this same object.
			if (cameraController.camera != null) {
				cameraController.camera.setDisplayOrientation(displayOrientation);
			}

			// to correct the focus rect draws.
			if (focusManager != null) {
				// FocusManager receives the camera's rotation for the current display, so its
				// focus rectangles line up with the preview.
				int rotation = CameraUtil
						.getDefaultDisplayRotation(ActivityGPUCamera.this);
				int cameraOrientation = CameraUtil.calcCameraRotation(rotation,
						cameraFacingId);
				focusManager.setDisplayOrientation(cameraOrientation);
			}

			CameraOrientationHelper.CameraInfoResult info = new CameraOrientationHelper.CameraInfoResult();
			cameraInfoHelper.fillCameraInfo(cameraFacingId, info);

			boolean flipHorizontal = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
			gpuImage.a(camera, displayOrientation, flipHorizontal, false);

			setState(1);
			mHandler.sendEmptyMessage(MSG_ON_CAMERA_READY);
			mHandler.sendEmptyMessageDelayed(MSG_ENABLE_CAPTURE, 500);

			// notify focusManager onPreviewStarted
			if (focusManager != null) {
				focusManager.resetState();
			}
		}

		/**
		 * An id of -1 throws. An open failure is logged and returns null, which openCameraInternal
		 * turns into the exit dialog.
		 */
		private CameraDeviceFactory.CameraDevice findCameraDevice(
				int cameraId) {
			if (-1 == cameraId) {
				throw new IllegalStateException("Can't find any camera device.");
			}
			CameraDeviceFactory.CameraDevice device;
			try {
				device = CameraUtil.openCamera(ActivityGPUCamera.this, cameraId);
			} catch (Exception e) {
				e.printStackTrace();
				device = null;
			}
			return device;
		}

		/**
		 * Removing the queued ready message first keeps onCameraReady from running against a
		 * released camera, which would finish the activity. Afterwards the state is 0, the focus
		 * manager is told the preview stopped, and the controls stay disabled until the next open.
		 */
		private void releaseCamera() {
			mHandler.removeMessages(MSG_ON_CAMERA_READY);
			if (camera != null) {
				try {
					camera.setPreviewCallback(null);
					camera.stopPreview();
					CameraHolder.getInstance().release();
					camera = null;
					setState(0);

					if (focusManager != null) {
						focusManager.onPreviewStopped();
					}

					disableCapture();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
