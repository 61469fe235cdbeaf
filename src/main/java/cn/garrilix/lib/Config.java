package cn.garrilix.lib;

/**
 * How BitmapLoader.rotateBitmap turns or mirrors a bitmap.
 */
public enum Config {
    /**
     * The quarter turns swap width and height; ROTATE_180 and the flips keep them.
     */
    ROTATE_RIGHT,
    ROTATE_LEFT,
    ROTATE_180,
    FLIP_HORIZONTAL,
    FLIP_VERTICAL
}
