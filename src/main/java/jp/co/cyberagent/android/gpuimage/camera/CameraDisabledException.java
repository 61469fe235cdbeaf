package jp.co.cyberagent.android.gpuimage.camera;

/** Exception thrown if the camera is disabled */
public class CameraDisabledException extends Exception {};
