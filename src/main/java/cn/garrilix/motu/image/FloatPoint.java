package cn.garrilix.motu.image;

import android.graphics.Matrix;
import android.graphics.Point;

/**
 * A point in view coordinates, with the small vector helpers that the touch handling of the
 * editor's layers uses.
 */
public class FloatPoint {
    public float x;
    public float y;

    public FloatPoint() {
    }

    public FloatPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Returns this point mapped through the matrix, as a new point.
     */
    public FloatPoint transform(Matrix matrix) {
        float[] pts = {x, y};
        matrix.mapPoints(pts);
        return new FloatPoint(pts[0], pts[1]);
    }

    public static float distance(FloatPoint a, FloatPoint b) {
        float dx = a.x - b.x;
        float dy = a.y - b.y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * The rotation that turns the direction from center to start into the direction from center to
     * end, as (sin, cos) in x and y, the form Matrix.setSinCos takes.
     */
    public static FloatPoint computeRotation(FloatPoint start, FloatPoint end, FloatPoint center) {
        // Angles come from atan2 in view coordinates, where y grows downward, so a positive
        // difference turns clockwise on screen, as Matrix does.
        double startAngle = Math.atan2(start.y - center.y, start.x - center.x);
        double endAngle = Math.atan2(end.y - center.y, end.x - center.x);
        double angle = endAngle - startAngle;
        // Start at (1, 0) and end at (0, 1) from the centre differ by 90°, giving (1, 0).
        return new FloatPoint((float) Math.sin(angle), (float) Math.cos(angle));
    }

    public static Point transformPoint(Point point, Matrix matrix) {
        float[] pts = {point.x, point.y};
        matrix.mapPoints(pts);
        // Rounds the mapped coordinates to the nearest pixel.
        return new Point(Math.round(pts[0]), Math.round(pts[1]));
    }
}
