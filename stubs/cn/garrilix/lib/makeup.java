package cn.garrilix.lib;

/**
 * Stand-in for the native face-makeup engine (a JNI library that is not available). Its
 * face-based members need the face regions that only the face SDK finds; the face SDK stand-in
 * finds no face, so Init refuses and those members leave the pixels as they are. Its colour
 * adjustments (hue, brightness, contrast, saturation, lightness, overlay) are done here in Java.
 */
public class makeup {

    // ---- face-based members: no face regions, nothing to paint ----

    public static boolean Init(byte[] parsing, int[] meshPoints, int pointCount, int width, int height) {
        return false;
    }

    public static boolean InitVariousMakeup(int[] pathPoints) {
        return false;
    }

    public static void genMVCData(int[] gouraud, int width, int height, String path) {
    }

    public static void changeFaceBackground(int[] src, int w, int h, int[] mask, int[] facePos,
            int bgWidth, int bgHeight, int[] dst) {
    }

    public static void changeFaceBackgroundWithSoftBoundary(int[] src, int w, int h, int[] mask,
            int[] gouraud, int[] facePos, int bgWidth, int bgHeight, int[] dst, String mvcPath) {
    }

    public static void changeFoundation(int[] src, int[] dst, int w, int h, byte b, byte g, byte r, float alpha) {
    }

    public static void changeHairColorToFaceColor(int[] src, int[] dst, int w, int h) {
    }

    public static void hairDye(int[] src, int[] dst, int w, int h, byte b, byte g, byte r, float alpha) {
    }

    public static void makeupBlusher(int[] src, int[] dst, int w, int h, int[] blusher, int bw, int bh, float alpha) {
    }

    public static void makeupEyeShadow(int[] src, int[] dst, int w, int h, int[] shadow, int[] eye,
            int ew, int eh, float alpha) {
    }

    public static void makeupEyeParts(int[] src, int[] dst, int w, int h, int[] parts, int pw, int ph, float alpha) {
    }

    public static void makeupPupil(int[] src, int[] dst, int w, int h, int[] iris, int iw, int ih,
            int[] pupil, int pw, int ph, float alpha) {
    }

    public static void makeupLipGlosscolo(int[] src, int[] dst, int w, int h, int[] highlight, int hw, int hh,
            byte b, byte g, byte r, float alpha, int lineWidth) {
    }

    public static void devilMakeup(int[] src, int[] dst, int w, int h, int[] devil, int dw, int dh, int position) {
    }

    // ---- colour adjustments, in Java ----

    private static int clamp(float v) {
        return v < 0 ? 0 : (v > 255 ? 255 : Math.round(v));
    }

    private interface ChannelMap {
        float map(float c);
    }

    private static void perChannel(int[] src, int[] dst, int w, int h, ChannelMap m) {
        int n = Math.min(w * h, src.length);
        for (int i = 0; i < n; i++) {
            int p = src[i];
            dst[i] = (p & 0xff000000) | (clamp(m.map((p >> 16) & 0xff)) << 16)
                    | (clamp(m.map((p >> 8) & 0xff)) << 8) | clamp(m.map(p & 0xff));
        }
    }

    /** Adds value levels to every channel. */
    public static void adjustBrightness(int[] src, int[] dst, int w, int h, int value) {
        perChannel(src, dst, w, h, c -> c + value);
    }

    /** Stretches (value > 0) or flattens (value < 0) the channels around mid grey. */
    public static void adjustContrast(int[] src, int[] dst, int w, int h, int value) {
        float v = Math.max(-254f, Math.min(254f, value));
        float f = 259f * (v + 255f) / (255f * (259f - v));
        perChannel(src, dst, w, h, c -> (c - 128f) * f + 128f);
    }

    /** Mixes towards white (value > 0) or black (value < 0) by |value| percent. */
    public static void adjustLightness(int[] src, int[] dst, int w, int h, int value) {
        float k = Math.abs(value) / 100f;
        float target = value > 0 ? 255f : 0f;
        perChannel(src, dst, w, h, c -> c + (target - c) * k);
    }

    /** Scales each pixel's distance from its grey by 1 + value / 100. */
    public static void adjustSaturation(int[] src, int[] dst, int w, int h, int value) {
        float f = 1f + value / 100f;
        int n = Math.min(w * h, src.length);
        for (int i = 0; i < n; i++) {
            int p = src[i];
            int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
            float grey = r * 0.299f + g * 0.587f + b * 0.114f;
            dst[i] = (p & 0xff000000) | (clamp(grey + (r - grey) * f) << 16)
                    | (clamp(grey + (g - grey) * f) << 8) | clamp(grey + (b - grey) * f);
        }
    }

    /** Turns each pixel's hue by value degrees. */
    public static void adjustHue(int[] src, int[] dst, int w, int h, int value) {
        float[] hsv = new float[3];
        int n = Math.min(w * h, src.length);
        for (int i = 0; i < n; i++) {
            int p = src[i];
            android.graphics.Color.colorToHSV(p, hsv);
            hsv[0] = ((hsv[0] + value) % 360f + 360f) % 360f;
            dst[i] = android.graphics.Color.HSVToColor(p >>> 24, hsv);
        }
    }

    /** Overlay blend of the layer onto src at strength percent (0..100), written to dst. */
    public static void overlayEffect(int[] src, int[] layer, int[] dst, int w, int h, int percent) {
        if (layer == null) {
            return;
        }
        float k = percent / 100f;
        int n = Math.min(w * h, Math.min(src.length, layer.length));
        for (int i = 0; i < n; i++) {
            int s = src[i];
            int l = layer[i];
            int out = s & 0xff000000;
            for (int shift = 16; shift >= 0; shift -= 8) {
                int a = (s >> shift) & 0xff;
                int b = (l >> shift) & 0xff;
                int o = a < 128 ? 2 * a * b / 255 : 255 - 2 * (255 - a) * (255 - b) / 255;
                out |= clamp(a + (o - a) * k) << shift;
            }
            dst[i] = out;
        }
    }
}
