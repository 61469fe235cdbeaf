package jp.co.cyberagent.android.gpuimage.camera;

import android.hardware.Camera;

import java.io.IOException;

/**
 * Opens cameras as {@link CameraDevice}s, thin proxies over {@link android.hardware.Camera} that
 * also tell whether a picture is being taken.
 */
public class CameraDeviceFactory {
    private static CameraDeviceFactory instance;

    /**
     * Lazily builds one shared factory; synchronized so that two threads never create two
     * instances.
     */
    public static synchronized CameraDeviceFactory getInstance() {
        if (instance == null) {
            instance = new CameraDeviceFactory();
        }
        return instance;
    }

    public CameraDevice openCamera(int cameraId) {
        // Camera.open throws a RuntimeException when the camera is busy or cannot be opened, and
        // that exception reaches the caller unwrapped.
        return new CameraDevice(Camera.open(cameraId));
    }

    public static class CameraDevice {
        private final Camera camera;
        /**
         * Volatile because it is set on the caller's thread, cleared in the JPEG callback and read
         * from any thread.
         */
        private volatile boolean takingPicture;

        CameraDevice(Camera camera) {
            this.camera = camera;
        }

        public Camera.Parameters getParameters() {
            return camera.getParameters();
        }

        public void setParameters(Camera.Parameters params) {
            camera.setParameters(params);
        }

        public void reconnect() throws IOException {
            camera.reconnect();
        }

        public void release() {
            camera.release();
        }

        public void startPreview() {
            camera.startPreview();
        }

        public void stopPreview() {
            camera.stopPreview();
        }

        public void setPreviewCallback(Camera.PreviewCallback callback) {
            camera.setPreviewCallback(callback);
        }

        public void setDisplayOrientation(int degrees) {
            camera.setDisplayOrientation(degrees);
        }

        public void autoFocus(Camera.AutoFocusCallback callback) {
            camera.autoFocus(callback);
        }

        public void cancelAutoFocus() {
            camera.cancelAutoFocus();
        }

        /** True from takePicture until the JPEG has been handed to its callback. */
        public boolean isTakingPicture() {
            return takingPicture;
        }

        public void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                Camera.PictureCallback postview, final Camera.PictureCallback jpeg) {
            // Raised before the call, so the flag is already true if the callback runs straight
            // away.
            takingPicture = true;
            // Wraps the caller's JPEG callback so the flag drops first. A null jpeg callback still
            // clears it.
            Camera.PictureCallback done = new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    takingPicture = false;
                    if (jpeg != null) {
                        jpeg.onPictureTaken(data, camera);
                    }
                }
            };
            try {
                // A null postview selects the three-callback overload.
                if (postview == null) {
                    camera.takePicture(shutter, raw, done);
                } else {
                    camera.takePicture(shutter, raw, postview, done);
                }
            } catch (RuntimeException e) {
                // A call that fails never reaches the callback, so the flag is cleared here before
                // rethrowing.
                takingPicture = false;
                throw e;
            }
        }
    }
}
