/*
 * Keeps one process-wide holder for a single open camera device. The camera list and the first
 * back and front camera ids are read once, at construction. openCamera and release are
 * synchronized on the holder and share the device, its cached parameters and the cameraOpened
 * flag. Each openCamera is meant to be paired with a later release. A background HandlerThread
 * receives delayed RELEASE messages, so release can stop the preview first and free the device
 * after releaseDeadline. Opening again in the meantime cancels the pending message.
 */
package jp.co.cyberagent.android.gpuimage.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.baidu.motucommon.log.Log;
import com.baidu.motucommon.log.Logger;

import java.io.IOException;
import java.text.SimpleDateFormat;

public class CameraHolder {
    private static final String TAG = "Parameters";

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    /**
     * When set, the constructor takes the camera list from here instead of querying the platform.
     * openCamera then hands out cameraDevices entries by id instead of opening a device.
     */
    private static Camera.CameraInfo[] cachedCameraInfos;
    private static CameraDeviceFactory.CameraDevice[] cameraDevices;

    /**
     * frontCameraId and backCameraId hold the index of the first camera with that facing, or -1 if
     * there is none.
     */
    private int frontCameraId = -1;

    private int backCameraId = -1;

    private static CameraHolder instance;

    private final int numberOfCameras;
    private final Camera.CameraInfo[] cameraInfos;

    private final Handler mHandler;
    private CameraDeviceFactory.CameraDevice camera;

    /**
     * True between a successful openCamera and the next release. The handler checks it to skip a
     * delayed release once the camera has been reopened.
     */
    private boolean cameraOpened;

    // cameraId is the Camera ID requested by the last call of openCamera().
    // -1 means the camera is not ever opened.
    private int cameraId = -1;

    private Camera.Parameters parameters;

    private CameraHolder() {
        HandlerThread handlerThread = new HandlerThread("CameraHolder");
        handlerThread.start();
        mHandler = new ReleaseHandler(handlerThread.getLooper());
        if (cachedCameraInfos != null) {
            numberOfCameras = cachedCameraInfos.length;
            cameraInfos = cachedCameraInfos;
        } else {
            numberOfCameras = Camera.getNumberOfCameras();
            if (numberOfCameras > 0) {
                cameraInfos = new Camera.CameraInfo[numberOfCameras];
                try {
                    for (int i = 0; i < numberOfCameras; i++) {
                        cameraInfos[i] = new Camera.CameraInfo();
                        Camera.getCameraInfo(i, cameraInfos[i]);
                    }
                } catch (RuntimeException ex) {
                    ex.printStackTrace();
                }
            } else {
                cameraInfos = null;
            }
        }
        if (null != cameraInfos && 0 < cameraInfos.length) {
            for (int i = 0; i < numberOfCameras; i++) {
                if (null == cameraInfos[i]) {
                    continue;
                }
                // Because of the else-if, one entry sets at most one id, and only the first match
                // of each facing counts. For example, facings back, front, back give backCameraId
                // 0 and frontCameraId 1.
                if (-1 == backCameraId && Camera.CameraInfo.CAMERA_FACING_BACK == cameraInfos[i].facing) {
                    backCameraId = i;
                } else if (-1 == frontCameraId && Camera.CameraInfo.CAMERA_FACING_FRONT == cameraInfos[i].facing) {
                    frontCameraId = i;
                }
            }
        }
    }

    /**
     * Creates the holder lazily under the class lock, so concurrent first calls still get one
     * instance and one HandlerThread.
     */
    public synchronized static CameraHolder getInstance() {
        if (null == instance) {
            instance = new CameraHolder();
        }
        return instance;
    }

    public synchronized CameraDeviceFactory.CameraDevice openCamera(int cameraId) throws CameraHardwareException {
        boolean inTestHarness = false;

        Log.debug(TAG, "CameraProxy open: " + cameraId);

        if (cameraOpened) {
            Logger.error(TAG, "double open");
        }

        Log.debug(TAG, "CameraProxy Assert mCameraOpened: " + cameraOpened);
        Assert.assertTrue((!cameraOpened) || inTestHarness);

        // Any device left from before is released first, so the block below always obtains a fresh
        // one.
        if (camera != null) {
            camera.release();
            camera = null;
            this.cameraId = -1;
        }

        if (null == camera) {
            try {
                Log.debug(TAG, "open camera " + cameraId);
                if (cachedCameraInfos == null) {
                    camera = CameraDeviceFactory.getInstance().openCamera(cameraId);
                } else {
                    // With preset devices, a null array or an out-of-range id raises a
                    // RuntimeException. The catch turns it into CameraHardwareException, the same
                    // as a failed open.
                    if (cameraDevices == null)
                        throw new RuntimeException();
                    camera = cameraDevices[cameraId];
                }
                this.cameraId = cameraId;
            } catch (RuntimeException e) {
                Logger.error(TAG, "fail to connect Camera" + e.getMessage());
                throw new CameraHardwareException(e);
            }
            if (camera != null) {
                parameters = camera.getParameters();
            }
        } else {
            try {
                camera.reconnect();
            } catch (IOException e) {
                Logger.error(TAG, "reconnect failed.");
                throw new CameraHardwareException(e);
            }
            camera.setParameters(parameters);
        }

        cameraOpened = true;
        // Cancels a delayed RELEASE queued by an earlier release, so the device just opened is not
        // freed under the caller.
        mHandler.removeMessages(RELEASE);
        // With the deadline at 0, the next release frees the device at once, because the current
        // time is never below 0.
        releaseDeadline = 0;
        return camera;
    }

    private static final int RELEASE = 1;

    private long releaseDeadline;

    /**
     * While the current time is before releaseDeadline, only stops the preview and posts RELEASE
     * for the remaining time. For example, with the deadline 300 ms ahead, the message fires 300
     * ms later. Otherwise it frees the device now.
     */
    public synchronized void release() {
        Log.info(TAG, "CameraHolder:release");

        // If we don't actually have a camera, don't bother delaying.
        if (camera == null) {
            return;
        }

        long now = System.currentTimeMillis();
        if (now < releaseDeadline) {
            // Before the deadline only stop the preview and release later.
            if (cameraOpened) {
                cameraOpened = false;
                camera.stopPreview();
            }

            long delay = releaseDeadline - now;
            mHandler.sendEmptyMessageDelayed(RELEASE, delay);
        } else {
            Log.info(TAG, "CameraHolder:release--CameraDevice.release()");

            // Full release: the device, its parameters and cameraId are all reset, so the next
            // openCamera starts from scratch.
            cameraOpened = false;

            camera.release();
            camera = null;
            parameters = null;
            cameraId = -1;
        }
    }


    private class ReleaseHandler extends Handler {
        ReleaseHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RELEASE: {
                    // Holding the holder's lock keeps this check and release from interleaving
                    // with openCamera. release re-enters the same monitor, which Java allows.
                    synchronized (CameraHolder.this) {
                        // Release only if the camera was not opened again meanwhile.
                        if (!cameraOpened) {
                            release();
                        }
                    }
                }
            }
        }
    }
}
