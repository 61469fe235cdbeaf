/*
 * Produces a copy of a touch event with each pointer's position and orientation passed through a
 * Matrix, and leaves the input event unchanged. transformMotionEvent picks the path. When
 * CameraFeatures.sdkApi11G is true, it copies the event and lets the platform transform it.
 * Otherwise it rebuilds the event field by field, mapping all pointer positions in one batch and
 * each orientation through mapOrientation. getPointerIds and getPointerCoords gather the
 * per-pointer data that the rebuild needs.
 */
package cn.garrilix.camera.util;

import android.annotation.TargetApi;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;

public final class MotionEventUtil {

    private static final double ROTATION_THRESHOLD = Math.PI / 2;

    public static MotionEvent transformMotionEvent(MotionEvent event, Matrix matrix) {
        if (jp.co.cyberagent.android.gpuimage.camera.CameraFeatures.sdkApi11G) {
            return transformEventApi11(event, matrix);
        } else {
            return transformEventManually(event, matrix);
        }
    }

    @TargetApi(11)
    private static MotionEvent transformEventApi11(MotionEvent event, Matrix matrix) {

        // obtain(event) makes an independent copy, so transform changes only the returned event.
        MotionEvent newEvent = MotionEvent.obtain(event);
        newEvent.transform(matrix);
        return newEvent;
    }

    private static MotionEvent transformEventManually(MotionEvent event, Matrix matrix) {
        long downTime = event.getDownTime();
        long eventTime = event.getEventTime();
        int action = event.getAction();
        int pointerCount = event.getPointerCount();
        int[] pointerIds = getPointerIds(event);
        // getPointerCoords fills fresh PointerCoords objects, so editing them below does not touch
        // the source event.
        PointerCoords[] pointerCoords = getPointerCoords(event);
        int metaState = event.getMetaState();
        float xPrecision = event.getXPrecision();
        float yPrecision = event.getYPrecision();
        int deviceId = event.getDeviceId();
        int edgeFlags = event.getEdgeFlags();
        int source = event.getSource();
        int flags = event.getFlags();

        // Points are packed as x0, y0, x1, y1 and so on, because Matrix.mapPoints maps such an
        // array in place; two pointers give an array of length 4.
        float[] pointXys = new float[pointerCoords.length * 2];
        for (int i = 0; i < pointerCount; i++) {
            pointXys[i * 2] = pointerCoords[i].x;
            pointXys[i * 2 + 1] = pointerCoords[i].y;
        }

        matrix.mapPoints(pointXys);
        for (int i = 0; i < pointerCount; i++) {
            pointerCoords[i].x = pointXys[i * 2];
            pointerCoords[i].y = pointXys[i * 2 + 1];
            pointerCoords[i].orientation = mapOrientation(matrix, pointerCoords[i].orientation);
        }
        return MotionEvent.obtain(downTime, eventTime, action, pointerCount, pointerIds, pointerCoords, metaState,
                xPrecision, yPrecision, deviceId, edgeFlags, source, flags);
    }

    private static int[] getPointerIds(MotionEvent event) {
        int pointerCount = event.getPointerCount();
        int[] pointerIds = new int[pointerCount];
        for (int i = 0; i < pointerCount; i++) {
            pointerIds[i] = event.getPointerId(i);
        }
        return pointerIds;
    }

    private static PointerCoords[] getPointerCoords(MotionEvent event) {
        int pointerCount = event.getPointerCount();
        PointerCoords[] pointerCoords = new PointerCoords[pointerCount];
        for (int i = 0; i < pointerCount; i++) {
            pointerCoords[i] = new PointerCoords();
            event.getPointerCoords(i, pointerCoords[i]);
        }
        return pointerCoords;
    }

    // Maps the orientation angle through the matrix and folds it back into [-pi/2, pi/2]
    private static float mapOrientation(Matrix matrix, float angle) {
        // The angle becomes the direction vector (sin a, -cos a), and mapVectors applies only the
        // matrix's linear part, without translation, which is what a direction needs.
        float[] vector = new float[] { (float) Math.sin(angle), (float) -Math.cos(angle) };
        matrix.mapVectors(vector);

        angle = (float) Math.atan2(vector[0], -vector[1]);
        // Example: a 180-degree rotation maps angle 0's vector (0, -1) to (0, 1). atan2(0, -1)
        // gives pi, which is above the threshold, so pi is subtracted and 0 is returned.
        if (angle < -ROTATION_THRESHOLD) {
            angle += Math.PI;
        } else if (angle > ROTATION_THRESHOLD) {
            angle -= Math.PI;
        }

        return angle;
    }
}
