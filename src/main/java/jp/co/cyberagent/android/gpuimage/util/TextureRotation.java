/*
 * Supplies texture coordinates as four (s, t) pairs, one per quad vertex, for each quarter-turn
 * rotation. It can also build a variant with horizontal and vertical flips.
 * getRotatedTextureCoords picks the base set by rotation, then flips the s values, then the t
 * values. It allocates a new array only when a flip is requested.
 */
package jp.co.cyberagent.android.gpuimage.util;

import jp.co.cyberagent.android.gpuimage.Rotation;

public class TextureRotation {

    public static final float TEXTURE_NORMAL[] = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };

    public static final float TEXTURE_FLIPPED[] = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };

    public static final float TEXTURE_ROTATED_90[] = {
            1.0f, 1.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            0.0f, 0.0f,
    };

    public static final float TEXTURE_ROTATED_180[] = {
            1.0f, 0.0f,
            0.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 1.0f
    };

    public static final float TEXTURE_ROTATED_270[] = {
            0.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 0.0f,
            1.0f, 1.0f
    };

    /**
     * Without flips, the returned array is the shared static constant itself, so callers must not
     * write into it. Example: ROTATION_90 with flipHorizontal turns the first pair (1, 1) into (0,
     * 1).
     */
    public static float[] getRotatedTextureCoords(final Rotation rotation, final boolean flipHorizontal, final boolean flipVertical) {

        final float[] sourceTextureCoords;
        switch (rotation) {
            case ROTATION_90:
                sourceTextureCoords = TEXTURE_ROTATED_90;
                break;
            case ROTATION_180:
                sourceTextureCoords = TEXTURE_ROTATED_180;
                break;
            case ROTATION_270:
                sourceTextureCoords = TEXTURE_ROTATED_270;
                break;
            // Any other rotation value uses TEXTURE_NORMAL. A null rotation throws
            // NullPointerException at the switch.
            default:
                sourceTextureCoords = TEXTURE_NORMAL;
        }

        final float[] destTextureCoords;

        if (flipHorizontal) {
            destTextureCoords = new float[]{
                    invert(sourceTextureCoords[0]), sourceTextureCoords[1],
                    invert(sourceTextureCoords[2]), sourceTextureCoords[3],
                    invert(sourceTextureCoords[4]), sourceTextureCoords[5],
                    invert(sourceTextureCoords[6]), sourceTextureCoords[7],
            };
        } else {
            destTextureCoords = sourceTextureCoords;
        }

        if (flipVertical) {
            return new float[]{
                    destTextureCoords[0], invert(destTextureCoords[1]),
                    destTextureCoords[2], invert(destTextureCoords[3]),
                    destTextureCoords[4], invert(destTextureCoords[5]),
                    destTextureCoords[6], invert(destTextureCoords[7]),
            };
        } else {
            return destTextureCoords;
        }
    }

    /**
     * Maps 0 to 1 and any other value to 0. This mirrors a coordinate correctly only because every
     * table entry is exactly 0 or 1.
     */
    private static float invert(float x) {
        if (x == 0f) {
            return 1f;
        } else {
            return 0f;
        }
    }
}
