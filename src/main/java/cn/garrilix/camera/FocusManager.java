/*
 * Drives tap-to-focus for a camera preview: a tap or a shutter release becomes focus and metering
 * rectangles, autofocus is started through FocusCallback, and progress is drawn on a
 * FocusRenderer. Progress is tracked in mState: onSingleTapUp sets it and startAutoFocus moves it
 * to FOCUSING, and onAutoFocus, which the host must call with the hardware result, records SUCCESS
 * or FAIL. After a result, a Handler built on the given Looper resets touch focus after a delay.
 * Pending captures run as short-lived threads that post messages, so their cancel work runs on the
 * Looper's thread. Preview size, mirror flag and display orientation feed an inverted matrix that
 * maps tap rectangles out of preview pixels.
 */
package cn.garrilix.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera.Area;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import cn.garrilix.camera.ui.FaceView;
import cn.garrilix.camera.ui.FocusRenderer;
import cn.garrilix.camera.ui.OrientationListener;
import cn.garrilix.camera.util.CameraUtil;

import com.baidu.motucommon.log.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FocusManager {

    private static final String TAG = "CAM_FocusManager";
    /**
     * FOCUSING, SUCCESS and FAIL have the same values as STATE_FOCUSING, STATE_SUCCESS and
     * STATE_FAIL, so updateFocusUI treats them as those states.
     */
    private static final int FOCUSING = 1;
    private static final int SUCCESS = 3;
    private static final int FAIL = 4;
    /**
     * Message codes read by FocusHandler; they are compared with msg.what, not with mState, so
     * sharing a number with a state code does not mix them.
     */
    private static final int COUNTINOUS_CAPTURE = 2;
    private static final int CAPTURE_SHUTTER_DOWN = 3;
    /**
     * State entered by onSingleTapUp just before startAutoFocus; a tap that finds the manager
     * still in it returns without effect.
     */
    private static final int SNAPE_AFTER_CHOOSE_FOCUS_MODE = 5;
    private static final int RESET_TOUCH_FOCUS = 0;
    private FocusCallback mCallback;
    private SoundPool soundPool;
    private int focusSoundId;
    private boolean mirror;
    private boolean mInitialized;
    /**
     * Holds the inverse of the matrix built by CameraUtil.prepareMatrix; it stays the identity
     * until both preview dimensions are nonzero.
     */
    private Matrix mMatrix;
    private int previewWidth;
    private int previewHeight;
    private int displayOrientation;
    private FaceView mFaceView;
    private FocusRenderer mFocusRenderer;
    private int mState = STATE_IDLE;
    private Handler mHandler;
    /**
     * Last focus point in preview pixels; (0, 0) means none is set, and onShutterClick then falls
     * back to doFocus.
     */
    private int focusCenterX;
    private int focusCenterY;
    /**
     * When true, onAutoFocus cancels and restarts the continuous capture thread;
     * cancelContinuousCapture clears it.
     */
    private volatile boolean continuousCapturePending;
    private volatile boolean shutterDownPending;
    /**
     * False from startAutoFocus until onAutoFocus or enableFocus; shouldSetDoSnapAfterShutterDown
     * reads it.
     */
    private volatile boolean autoFocusAllowed;
    private boolean focusEnabled;
    private boolean focusAreaEnabled;
    private boolean meteringAreaEnabled;
    /**
     * Each list holds a single Area of weight 1 whose rect is rewritten in place; null means no
     * touch area, and clearFocus sets both lists back to null.
     */
    private List<Area> focusAreas;
    private List<Area> meteringAreas;
    /**
     * A Thread can be started only once, so restartCapture replaces these fields with new
     * instances.
     */
    private CaptureThread continuousCapture = new ContinuousCaptureThread();
    private CaptureThread shutterDownCapture = new ShutterDownCaptureThread();

    public FocusManager(FocusCallback callback, boolean mirror, Looper looper,
            Context context) {
        mHandler = new FocusHandler(looper);
        this.mMatrix = new Matrix();
        this.mCallback = callback;
        this.setMirror(mirror);
        // One stream at a time; if the asset cannot be opened, focusSoundId keeps its default of
        // 0.
        this.soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        try {
            AssetFileDescriptor afd = context.getResources().getAssets().openFd(
                    "raw/focus_success.ogg");
            this.focusSoundId = this.soundPool.load(afd, 1);
            afd.close();
        } catch (IOException e) {
            // Without the sound file no focus sound is played.
        }
    }

    public void setFocusRenderer(FocusRenderer focusRenderer) {
        this.mFocusRenderer = focusRenderer;
        // mMatrix is created in the constructor and is not set to null anywhere here, so this
        // marks the manager initialized once a renderer arrives.
        this.mInitialized = this.mMatrix != null;
    }

    /**
     * Sets whether focus areas, metering areas and touch focus are enabled.
     */
    public void enableFocus(boolean focusArea, boolean meteringArea, boolean enable) {
        this.focusAreaEnabled = focusArea;
        this.meteringAreaEnabled = meteringArea;
        this.focusEnabled = enable;
        // Marks the manager initialized even if no renderer has been set yet.
        this.mInitialized = true;
        this.autoFocusAllowed = true;
    }

    public void setPreviewSize(int width, int height) {
        Log.info(TAG, "setPreviewSize[" + width + "," + height + "]");
        // The matrix is rebuilt only when the size changes, but the focus center is reset on every
        // call; mFocusRenderer must already be set. Example: a 1080x1440 preview with start top
        // 120 gives the center (540, 840).
        if (this.previewWidth != width || this.previewHeight != height) {
            this.previewWidth = width;
            this.previewHeight = height;
            this.updateMatrix();
        }
        this.focusCenterX = this.previewWidth / 2;
        this.focusCenterY = this.previewHeight / 2 + this.mFocusRenderer.getStartTop();
    }

    public void updateFocusCenter() {
        this.focusCenterX = this.previewWidth / 2;
        this.focusCenterY = this.previewHeight / 2 + this.mFocusRenderer.getStartTop();
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
        this.updateMatrix();
    }

    public void setDisplayOrientation(int displayOrientation) {
        this.displayOrientation = displayOrientation;
        this.updateMatrix();
    }

    private void updateMatrix() {
        // Without a preview size the matrix cannot be built, so mMatrix keeps its earlier value.
        if (previewWidth == 0 || previewHeight == 0) {
            return;
        }
        Matrix matrix = new Matrix();
        CameraUtil.prepareMatrix(matrix, this.mirror, this.displayOrientation,
                this.previewWidth, this.previewHeight);
        // Inverting makes mapRect carry rectangles from preview pixels into the coordinates
        // prepareMatrix maps from.
        matrix.invert(this.mMatrix);
        this.mInitialized = this.mFocusRenderer != null;
    }

    /**
     * press true cancels a shutter-down capture, also cancelling autofocus and the reset timer;
     * press false focuses and meters at the last center and asks for capture preparation. Both are
     * ignored while a shutter-down capture is pending.
     */
    public void onShutterClick(boolean press) {
        if (this.shutterDownPending) {
            // no effect if on snap op is executing
        } else {
            if (!press) {
                Log.debug(TAG, "FocusOverlayManager--doSanpAfterShutterClick");

                this.shutterDownPending = true;
                // With no stored center, doFocus focuses at the preview center without touch
                // flags, so prepareForCapture is not called.
                if (this.focusCenterX == 0 && this.focusCenterY == 0) {
                    this.doFocus();
                } else {
                    this.onSingleTapUp(this.focusCenterX, this.focusCenterY, true, true);
                }
            } else {
                this.cancelShutterDownCapture(true);
            }
        }
    }

    public void doFocus() {
        Log.debug(TAG, "FocusOverlayManager--doFocus");
        // The vertical center is offset by the renderer's start top, the same way setPreviewSize
        // and updateFocusCenter do it.
        this.onSingleTapUp(this.previewWidth / 2, this.previewHeight / 2 + this.mFocusRenderer.getStartTop(), false, false);
    }

    public void setShutterDownPending(boolean shutterDownPending) {
        this.shutterDownPending = shutterDownPending;
    }

    /**
     * False whenever the renderer is hidden. While autofocus runs, the result is true only if the
     * shutter-down thread has been started and not cancelled, because a new CaptureThread reports
     * cancelled until start.
     */
    public boolean shouldSetDoSnapAfterShutterDown() {
        boolean shouldSnap = false;
        if (this.mFocusRenderer.getVisibility() == View.VISIBLE){
            shouldSnap = this.autoFocusAllowed ? !this.shutterDownCapture.isCanceled() : true;
        }
        Log.info(TAG, "shouldSetDoSnapAfterShutterDown--" + shouldSnap);
        return shouldSnap;
    }

    public void onAutoFocus(boolean focused, boolean v1, boolean playSound) {
        Log.debug(TAG, "onAutoFocus");
        // Results that arrive outside FOCUSING change no state, but onFocusFinished is still
        // called at the end.
        if (this.mState == FOCUSING) {
            Log.info(TAG, "onAutoFocus--" + this.continuousCapturePending + "--" + this.shutterDownPending);

            boolean removeMessage = false;
            // A restarted thread sets mState to STATE_FOCUSING_SNAP_ON_FINISH and posts a message
            // that cancels the capture on the handler thread.
            if (this.continuousCapturePending) {
                this.continuousCapture.cancel();
                this.continuousCapture.restartCapture();
                removeMessage = true;
            } else if (this.shutterDownPending) {
                this.shutterDownCapture.cancel();
                this.shutterDownCapture.restartCapture();
                removeMessage = true;
            } else {
                // No need to wait
            }

            this.autoFocusAllowed = true;
            // State is set before updateFocusUI so the renderer shows success or failure.
            if (focused) {
                this.mState = SUCCESS;
            } else {
                this.mState = FAIL;
            }
            this.updateFocusUI("onAutoFocus--STATE_FOCUSING");
            if (focused && playSound) {
                this.soundPool.play(this.focusSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
            }
            // The touch-focus reset comes 300 ms later when a capture thread was restarted, and
            // 1500 ms later otherwise; any earlier reset is removed first, so only one is queued.
            if (removeMessage) {
                this.mHandler.removeMessages(RESET_TOUCH_FOCUS);
                this.mHandler.sendEmptyMessageDelayed(RESET_TOUCH_FOCUS, 300);
            } else {
                this.mHandler.removeMessages(RESET_TOUCH_FOCUS);
                this.mHandler.sendEmptyMessageDelayed(RESET_TOUCH_FOCUS, 1500);
            }
        } else if (this.mState == STATE_IDLE) {
            this.autoFocusAllowed = true;
        }

        this.mCallback.onFocusFinished();
    }

    /**
     * Returns null until a tap with focus areas enabled, and again after clearFocus.
     */
    public List<Area> getFocusAreas() {
        return this.focusAreas;
    }

    public List<Area> getMeteringAreas() {
        return this.meteringAreas;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void initializeFocusAreas(int focusWidth, int focusHeight,
            int x, int y, int previewWidth,
            int previewHeight, boolean resetTag) {
        // The list is built once; later taps overwrite the same Rect.
        if (this.focusAreas == null) {
            this.focusAreas = new ArrayList();
            this.focusAreas.add(new Area(new Rect(), 1));
        }

        calculateTapArea(focusWidth, focusHeight, 1f, x, y, previewWidth, previewHeight,
                this.focusAreas.get(0).rect);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void initializeMeteringAreas(int focusWidth, int focusHeight,
            int x, int y, int previewWidth,
            int previewHeight, boolean resetTag) {
        if (this.meteringAreas == null) {
            this.meteringAreas = new ArrayList<Area>();
            this.meteringAreas.add(new Area(new Rect(), 1));
        }

        // The metering area is larger than the focus area.
        calculateTapArea(focusWidth, focusHeight, 1.5f, x, y, previewWidth, previewHeight,
                this.meteringAreas.get(0).rect);
    }

    /**
     * Scales the renderer's focus size by areaMultiple, passes left and top to CameraUtil.clamp
     * with bounds 0 and preview size minus area size, maps the result through mMatrix and writes
     * it into rect. Example: focus width 200 at 1.5 gives 300; a tap at x=100 on a 1080 wide
     * preview passes -50 with bounds 0 and 780.
     */
    private void calculateTapArea(int focusWidth, int focusHeight, float areaMultiple,
            int x, int y, int previewWidth, int previewHeight, Rect rect) {
        int areaWidth = (int) (focusWidth * areaMultiple);
        int areaHeight = (int) (focusHeight * areaMultiple);
        int left = CameraUtil.clamp(x - areaWidth / 2, 0, previewWidth - areaWidth);
        int top = CameraUtil.clamp(y - areaHeight / 2, 0, previewHeight - areaHeight);
        RectF rectF = new RectF(left, top, left + areaWidth, top + areaHeight);
        this.mMatrix.mapRect(rectF);
        CameraUtil.rectFToRect(rectF, rect);

    }

    /**
     * Returns early when focus is disabled, the manager is uninitialized or autofocus is running;
     * otherwise it stores the point, computes areas, moves the renderer, pauses faces and starts
     * autofocus.
     */
    public void onSingleTapUp(int x, int y, boolean touchFocus,
            boolean touchMetering) {
        if (this.focusEnabled) {
            if (!mInitialized) {
                return;
            }
            if (this.mState == FOCUSING) {
                return;
            }
            Log.debug(TAG, "FocusOverlayManager--onSingleTapUp");
            // A finished focus result is wiped before the new tap is used.
            if (this.focusAreas != null && (this.mState == SUCCESS || this.mState == FAIL)) {
                Log.debug(TAG, "FocusOverlayManager--onSingleTapUp--resetTouchFocus");
                this.clearFocus();
            }
            if (this.mState == SNAPE_AFTER_CHOOSE_FOCUS_MODE) {
                return;
            }
            this.mState = SNAPE_AFTER_CHOOSE_FOCUS_MODE;
            this.focusCenterX = x;
            this.focusCenterY = y;

            int focusWidth = this.mFocusRenderer.getFocusWidth();
            int focusHeight = this.mFocusRenderer.getFocusHeight();
            int previewWidth = this.previewWidth;
            int previewHeight = this.previewHeight;

            if (this.focusAreaEnabled) {
                Log.debug(TAG, "FocusOverlayManager--onSingleTapUp--initializeFocusAreas");
                initializeFocusAreas(focusWidth, focusHeight, x, y, previewWidth, previewHeight,
                        touchFocus);
            }

            if (this.meteringAreaEnabled) {
                Log.debug(TAG, "FocusOverlayManager--onSingleTapUp--initializeMeteringAreas");
                initializeMeteringAreas(focusWidth, focusHeight, x, y, previewWidth, previewHeight,
                        touchMetering);
            }

            // Without focus areas the indicator is centered, since no area follows the tap.
            if(!this.focusAreaEnabled) {
                this.mFocusRenderer.centerFocus(previewWidth, previewHeight);
            } else {
                this.mFocusRenderer.setFocusAt(x, y, previewWidth, previewHeight);
            }
            // A global config flag decides whether face detection is stopped during touch focus.
            if (jp.co.cyberagent.android.gpuimage.camera.CameraConfig.faceDetectionEnabled) {
                this.mCallback.stopFaceDetection();
            }
            this.clearAndPauseFaceView();
            // doFocus passes false for both, so only touch requests ask the host to prepare for
            // capture.
            if (touchFocus || touchMetering) {
                this.mCallback.prepareForCapture();
            }
            Log.debug(TAG, "FocusOverlayManager--onSingleTapUp--autoFocus");
            this.startAutoFocus();
        }

    }

    /**
     * Hooks through which the host starts and stops face detection, starts and cancels autofocus,
     * prepares capture and learns that a capture or focus has finished.
     */
    public interface FocusCallback {

        public void startFaceDetection();

        public void stopFaceDetection();

        public void onAutoFocusStarted();

        public void cancelAutoFocus();

        public void prepareForCapture();

        public void onContinuousCaptureFinished();

        public void onShutterDownCaptureFinished();

        public void onFocusFinished();
    }


    /**
     * Resets only the state; areas, renderer and queued messages are left as they are.
     */
    public void resetState() {
        this.mState = STATE_IDLE;
    }

    /**
     * Drops the pending shutter-down flag and any focus areas, then redraws for the idle state.
     */
    public void onPreviewStopped() {
        this.shutterDownPending = false;
        this.mState = STATE_IDLE;
        this.clearFocus();
        this.updateFocusUI("onPreviewStopped");
    }

    public void reset() {
        // onPreviewStopped runs first, while mInitialized is still true, so clearFocus really
        // clears the renderer and areas.
        this.onPreviewStopped();
        focusCenterX = 0;
        focusCenterY = 0;
        // Until enableFocus, setFocusRenderer or updateMatrix runs again, taps, clearFocus and
        // updateFocusUI do nothing.
        this.mInitialized = false;
    }

    public void release() {
        if (this.soundPool != null) {
            this.soundPool.release();
        }
    }

    private static final int STATE_IDLE = 0; // Focus is not active.
    private static final int STATE_FOCUSING = 1; // Focus is in progress.
    /**
     * Set by the capture threads; updateFocusUI has no branch for it, so the indicator is left
     * unchanged.
     */
    private static final int STATE_FOCUSING_SNAP_ON_FINISH = 2;
    private static final int STATE_SUCCESS = 3; // Focus finishes and succeeds.
    private static final int STATE_FAIL = 4; // Focus finishes and fails.

    private final class ContinuousCaptureThread extends CaptureThread {

        /**
         * Starts a new thread in place of this one, because a thread that has run cannot be
         * started again.
         */
        @Override
        public void restartCapture() {
            FocusManager.this.continuousCapture = new ContinuousCaptureThread();
            FocusManager.this.continuousCapture.start();
        }

        @Override
        public void run() {
            Log.trace(TAG, "ContinuousCaptureRunnable--run");
            // A cancel that lands before run leaves state untouched; otherwise the message carries
            // false, so the handler neither removes messages nor cancels autofocus.
            if (!this.isCanceled()) {
                Log.trace(TAG, "ContinuousCaptureRunnable--open");
                FocusManager.this.mState = STATE_FOCUSING_SNAP_ON_FINISH;
                FocusManager.this.mHandler.obtainMessage(COUNTINOUS_CAPTURE, Boolean.valueOf(false)).sendToTarget();
            }
        }

    }

    private final class ShutterDownCaptureThread extends CaptureThread {

        @Override
        public void restartCapture() {
            // Same replacement as in the continuous thread, using the shutterDownCapture field.
            FocusManager.this.shutterDownCapture = new ShutterDownCaptureThread();
            FocusManager.this.shutterDownCapture.start();
        }

        @Override
        public void run() {
            Log.trace(TAG, "ShutterDownCaptureRunnable--run");
            if (!this.isCanceled()) {
                Log.trace(TAG, "ShutterDownCaptureRunnable--open");
                FocusManager.this.mState = STATE_FOCUSING_SNAP_ON_FINISH;
                FocusManager.this.mHandler.obtainMessage(CAPTURE_SHUTTER_DOWN, Boolean.valueOf(false)).sendToTarget();
            }
        }

    }

    /**
     * canceled starts true, so a thread that was never started reports itself cancelled; start
     * clears it just before the thread begins.
     */
    private abstract class CaptureThread extends Thread {

        private boolean canceled = true;

        public boolean isCanceled() {
            return this.canceled;
        }

        public void cancel() {
            this.canceled = true;
            Log.info(TAG, "CaptureRunnable--cancel");
        }

        public abstract void restartCapture();

        @Override
        public synchronized void start() {
            this.canceled = false;
            super.start();
        }

    }

    private void startAutoFocus() {
        // autoFocusAllowed stays false until onAutoFocus reports a result.
        this.autoFocusAllowed = false;
        this.mState = FOCUSING;
        if (this.mFaceView != null) {
            this.mFaceView.pause();
        }
        // Removes a queued touch-focus reset, so a timer left by an earlier focus cannot cancel
        // this one.
        this.removeMessages("autoFocus");
        this.updateFocusUI("autoFocus");
        Log.verbose(TAG, "Start autofocus.");
        this.mCallback.onAutoFocusStarted();
    }

    private void cancelAutoFocusUi() {
        Log.verbose(TAG, "Cancel autofocus with updating ui.");
        this.clearFocus();
        // The state is checked before it is set to idle, so the host cancels autofocus only while
        // it is still running.
        if (this.mState == FOCUSING) {
            this.mCallback.cancelAutoFocus();
        }
        if (this.mFaceView != null) {
            this.mFaceView.resume();
        }
        this.mState = STATE_IDLE;
        this.updateFocusUI("cancelAutoFocus");
        this.removeMessages("cancelAutoFocus");
    }

    /**
     * Callers pass true to also drop the reset timer and cancel autofocus; the thread path passes
     * false.
     */
    private void cancelContinuousCapture(boolean removeMessage) {
        this.clearFocus();
        if (removeMessage) {
            this.removeMessages("continuousCapture");
            this.mCallback.cancelAutoFocus();
        }
        // The host is told the capture finished even when nothing was cancelled.
        this.mCallback.onContinuousCaptureFinished();
        this.mState = STATE_IDLE;

        this.continuousCapturePending = false;
        this.continuousCapture.cancel();
    }

    private void cancelShutterDownCapture(boolean removeMessage) {
        this.clearFocus();
        if (removeMessage) {
            this.removeMessages("shutterDownCapture");
            this.mCallback.cancelAutoFocus();
        }
        // The shutter-down variant of cancelContinuousCapture, reached from onShutterClick with
        // true and from the thread message with false.
        this.mCallback.onShutterDownCaptureFinished();
        this.mState = STATE_IDLE;

        this.shutterDownPending = false;
        this.shutterDownCapture.cancel();
    }

    private void clearAndPauseFaceView() {
        // Already paused views are left as they are.
        if (this.mFaceView != null && !this.mFaceView.isPaused()) {
            this.mFaceView.clear();
            this.mFaceView.pause();
        }
    }

    private void resumeFaceView() {
        if (this.mFaceView != null && !this.mFaceView.isPaused()) {
            this.mFaceView.resume();
        }
    }

    public void updateFocusUI(String what) {
        Log.debug(TAG, "FocusOverlayManager--updateFocusUI-->" + what);
        // Uninitialized managers skip drawing, so state changes made before setup are not shown.
        if (!this.mInitialized) {
            return;
        }
        OrientationListener focusRenderer = this.mFocusRenderer;
        Log.verbose(TAG, "updateFocusUI.mState=" + this.mState);
        // Idle with areas still set leaves the indicator as it is; only idle without areas clears
        // it.
        if (this.mState == STATE_IDLE) {
            if (this.focusAreas == null) {
                Log.debug(TAG, "updateFocusUI--clear");
                focusRenderer.clear();
            } else {
                Log.debug(TAG, "updateFocusUI--showStart");
            }
        } else if (this.mState == STATE_FOCUSING) {
            Log.debug(TAG, "updateFocusUI--showStart");
            focusRenderer.onFocusStart();
        } else if (this.mState == STATE_SUCCESS) {
            Log.debug(TAG, "updateFocusUI--STATE_SUCCESS");
            focusRenderer.onFocusSuccess(false);
        } else if (this.mState == STATE_FAIL) {
            Log.debug(TAG, "updateFocusUI--STATE_FAIL");
            focusRenderer.onFocusFail(false);
        }
    }

    /**
     * When uninitialized, the areas are kept and the renderer is not touched.
     */
    public void clearFocus() {
        if (!this.mInitialized) {
            return;
        }
        this.mFocusRenderer.clear();
        this.focusAreas = null;
        this.meteringAreas = null;
    }

    /**
     * Runs on the Looper given to the constructor, so capture threads hand their work to it
     * instead of touching the callback themselves.
     */
    private class FocusHandler extends Handler {

        public FocusHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The reset cancels the focus UI, restarts face detection when the config flag
                // allows it, and resumes the face view.
                case RESET_TOUCH_FOCUS: {
                    Log.note(TAG, "RESET_TOUCH_FOCUS--open");
                    FocusManager.this.cancelAutoFocusUi();
                    if (jp.co.cyberagent.android.gpuimage.camera.CameraConfig.faceDetectionEnabled) {
                        FocusManager.this.mCallback.startFaceDetection();
                    }
                    FocusManager.this.resumeFaceView();
                    break;
                }
                case COUNTINOUS_CAPTURE: {
                    Log.info(TAG, "CAPTURE_CONTINUOUS");
                    // msg.obj is the Boolean posted by the capture thread, false in each shown
                    // sender.
                    FocusManager.this.cancelContinuousCapture(((Boolean) msg.obj).booleanValue());
                    break;
                }
                case CAPTURE_SHUTTER_DOWN: {
                    Log.info(TAG, "CAPTURE_SHUTTER_DOWN");
                    FocusManager.this.cancelShutterDownCapture(((Boolean) msg.obj).booleanValue());
                    break;
                }
            }
        }
    }

    /**
     * The argument is only logged; only RESET_TOUCH_FOCUS messages are removed, so queued capture
     * messages stay.
     */
    public void removeMessages(String what) {
        Log.info(TAG, "removeMessages by " + what);
        this.mHandler.removeMessages(RESET_TOUCH_FOCUS);
        Log.note(TAG, "removeMessages--close");
    }
}
