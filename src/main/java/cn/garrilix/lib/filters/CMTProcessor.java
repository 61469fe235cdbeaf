package cn.garrilix.lib.filters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

/**
 * Pixel operations of the filters on ARGB int buffers: tone curves and layer blend modes. Each
 * operation changes the first buffer in place (or writes the given output buffer); a layer's own
 * alpha decides how much of the blend reaches a pixel.
 */
public class CMTProcessor {

    private interface Blend {
        int apply(int base, int layer);
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }

    private static int argb(int a, int r, int g, int b) {
        // Alpha is not clamped. Callers pass it from >>> 24, so it is already 0..255.
        return (a << 24) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
    }

    /** Blends each channel with the given mode, weighted by the layer pixel's alpha times strength (0..1). */
    private static void blend(int[] src, int[] layer, int[] dst, int w, int h, float strength, Blend mode) {
        if (src == null || layer == null) {
            return;
        }
        // Stops at the shortest of w*h and the two buffers, so short buffers leave the rest
        // untouched instead of throwing.
        int n = Math.min(w * h, Math.min(src.length, layer.length));
        for (int i = 0; i < n; i++) {
            int s = src[i];
            int l = layer[i];
            // k is 0..1: a transparent layer pixel leaves the base as it is, and an opaque one at
            // strength 1 gives the full blend. Alpha 128 at strength 0.5 gives k of about 0.25.
            float k = (l >>> 24) / 255f * strength;
            int sr = (s >> 16) & 0xff, sg = (s >> 8) & 0xff, sb = s & 0xff;
            int br = mode.apply(sr, (l >> 16) & 0xff);
            int bg = mode.apply(sg, (l >> 8) & 0xff);
            int bb = mode.apply(sb, l & 0xff);
            // The base's alpha is kept; only the colour channels change.
            dst[i] = argb(s >>> 24, Math.round(sr + (br - sr) * k), Math.round(sg + (bg - sg) * k),
                    Math.round(sb + (bb - sb) * k));
        }
    }

    public static void curveEffect(int[] pixels, int[] r, int[] g, int[] b, int w, int h) {
        curveAlphaEffect(pixels, r, g, b, w, h, 1f);
    }

    /** Applies the curves, mixed with the original by alpha (0..1). Missing curves change nothing. */
    public static void curveAlphaEffect(int[] pixels, int[] r, int[] g, int[] b, int w, int h, float alpha) {
        if (r == null || g == null || b == null) {
            return;
        }
        int n = Math.min(w * h, pixels.length);
        for (int i = 0; i < n; i++) {
            int p = pixels[i];
            int pr = (p >> 16) & 0xff, pg = (p >> 8) & 0xff, pb = p & 0xff;
            // Curves are indexed by channel value, so each needs 256 entries. At alpha 0.5, a red
            // of 100 that the curve maps to 160 becomes 130.
            pixels[i] = argb(p >>> 24, Math.round(pr + (r[pr] - pr) * alpha),
                    Math.round(pg + (g[pg] - pg) * alpha), Math.round(pb + (b[pb] - pb) * alpha));
        }
    }

    /** Overlay blend of the layer at strength percent (0..100). */
    public static void overlayAlphaEffect(int[] pixels, int[] layer, int w, int h, int percent) {
        blend(pixels, layer, pixels, w, h, percent / 100f, new Blend() {
            @Override
            public int apply(int s, int l) {
                return overlay(s, l);
            }
        });
    }

    static int overlay(int s, int l) {
        // Integer maths: s=200, l=100 gives 255 - 2*55*155/255 = 255 - 66 = 189.
        return s < 128 ? 2 * s * l / 255 : 255 - 2 * (255 - s) * (255 - l) / 255;
    }

    public static void coverEffect(int[] pixels, int[] layer, int w, int h) {
        blend(pixels, layer, pixels, w, h, 1f, new Blend() {
            @Override
            public int apply(int s, int l) {
                return l;
            }
        });
    }

    public static void multiplyEffect(int[] pixels, int[] layer, int w, int h) {
        blend(pixels, layer, pixels, w, h, 1f, new Blend() {
            @Override
            public int apply(int s, int l) {
                return s * l / 255;
            }
        });
    }

    public static void screenEffect(int[] pixels, int[] layer, int w, int h) {
        blend(pixels, layer, pixels, w, h, 1f, new Blend() {
            @Override
            public int apply(int s, int l) {
                return screen(s, l);
            }
        });
    }

    static int screen(int s, int l) {
        // s = l = 128 gives 255 - 127*127/255 = 255 - 63 = 192.
        return 255 - (255 - s) * (255 - l) / 255;
    }

    public static void softlightEffect(int[] pixels, int[] layer, int w, int h) {
        blend(pixels, layer, pixels, w, h, 1f, new Blend() {
            @Override
            public int apply(int s, int l) {
                // Works on 0..1 values. A layer of 0.5 leaves the base unchanged, since the second
                // branch then gives exactly a.
                float a = s / 255f, b = l / 255f;
                float r = b < 0.5f ? 2 * a * b + a * a * (1 - 2 * b)
                        : (float) (2 * a * (1 - b) + Math.sqrt(a) * (2 * b - 1));
                return Math.round(r * 255);
            }
        });
    }

    public static void lightenEffect(int[] pixels, int[] layer, int w, int h) {
        blend(pixels, layer, pixels, w, h, 1f, new Blend() {
            @Override
            public int apply(int s, int l) {
                return Math.max(s, l);
            }
        });
    }

    public static void darken(int[] pixels, int[] layer, int w, int h) {
        blend(pixels, layer, pixels, w, h, 1f, new Blend() {
            @Override
            public int apply(int s, int l) {
                return Math.min(s, l);
            }
        });
    }

    public static void linearDodgeEffect(int[] pixels, int[] layer, int w, int h) {
        blend(pixels, layer, pixels, w, h, 1f, new Blend() {
            @Override
            public int apply(int s, int l) {
                return clamp(s + l);
            }
        });
    }

    /** Linear burn at strength percent (0..100). */
    public static void linearBurn(int[] pixels, int[] layer, int w, int h, int percent) {
        blend(pixels, layer, pixels, w, h, percent / 100f, new Blend() {
            @Override
            public int apply(int s, int l) {
                return clamp(s + l - 255);
            }
        });
    }

    public static void colorBurn(int[] pixels, int[] layer, int w, int h) {
        blend(pixels, layer, pixels, w, h, 1f, new Blend() {
            @Override
            public int apply(int s, int l) {
                // A black layer gives black, and the division by zero is never reached.
                return l == 0 ? 0 : clamp(255 - (255 - s) * 255 / l);
            }
        });
    }

    /** Vivid light of the layer onto src, written to dst, at strength percent (0..100). */
    public static void vividEffect(int[] src, int[] layer, int[] dst, int w, int h, int percent) {
        blend(src, layer, dst, w, h, percent / 100f, new Blend() {
            @Override
            public int apply(int s, int l) {
                // Below mid-grey this is a colour burn with the layer doubled, above it a dodge.
                // The ends 0 and 255 are handled first so neither branch divides by zero.
                if (l < 128) {
                    return l == 0 ? 0 : clamp(255 - (255 - s) * 255 / (2 * l));
                }
                return l == 255 ? 255 : clamp(s * 255 / (2 * (255 - l)));
            }
        });
    }

    /**
     * A glow: the picture screened onto itself through a box blur of radius min(w, h) / 50, so
     * light areas spill into their surroundings.
     */
    public static void emissionEffect(int[] pixels, int w, int h) {
        // 1000 x 800 gives radius 16; small pictures still get radius 1.
        int radius = Math.max(1, Math.min(w, h) / 50);
        int[] glow = boxBlur(pixels, w, h, radius);
        blend(pixels, glow, pixels, w, h, 1f, new Blend() {
            @Override
            public int apply(int s, int l) {
                return screen(s, l);
            }
        });
    }

    private static int[] boxBlur(int[] src, int w, int h, int radius) {
        int[] tmp = new int[w * h];
        int[] out = new int[w * h];
        // Rows first into tmp, then columns into out. This makes a (2r+1)-square box at a cost of
        // 2(2r+1) reads per pixel.
        for (int pass = 0; pass < 2; pass++) {
            int[] in = pass == 0 ? src : tmp;
            int[] to = pass == 0 ? tmp : out;
            int len = pass == 0 ? w : h;
            int lines = pass == 0 ? h : w;
            for (int line = 0; line < lines; line++) {
                for (int i = 0; i < len; i++) {
                    int r = 0, g = 0, b = 0, count = 0;
                    // The window is cut at the edges and count shrinks with it, so edge pixels
                    // average fewer neighbours and never read outside the picture.
                    for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
                        int p = in[pass == 0 ? line * w + k : k * w + line];
                        r += (p >> 16) & 0xff;
                        g += (p >> 8) & 0xff;
                        b += p & 0xff;
                        count++;
                    }
                    // The blur is written opaque, so blend applies the glow at full strength
                    // everywhere.
                    to[pass == 0 ? line * w + i : i * w + line] = argb(255, r / count, g / count, b / count);
                }
            }
        }
        return out;
    }

    /**
     * Keeps the colours near colorPoint (hue, saturation, value, each 0..1) and turns the rest
     * grey. A pixel's distance is the weighted sum of its hue (circular), saturation and value
     * differences; up to tolerance it keeps its colour, over the next feather it fades to grey.
     */
    public static void singleColorEffect(int[] pixels, int w, int h, float[] colorPoint,
            float hueWeight, float saturationWeight, float valueWeight, float tolerance, float feather) {
        float[] hsv = new float[3];
        int n = Math.min(w * h, pixels.length);
        for (int i = 0; i < n; i++) {
            int p = pixels[i];
            Color.colorToHSV(p, hsv);
            // Hue arrives in degrees 0..360 and is brought to 0..1 to match colorPoint. The
            // distance wraps round, so 0.95 and 0.05 are 0.1 apart.
            float dh = Math.abs(hsv[0] / 360f - colorPoint[0]);
            dh = Math.min(dh, 1f - dh);
            float d = hueWeight * dh + saturationWeight * Math.abs(hsv[1] - colorPoint[1])
                    + valueWeight * Math.abs(hsv[2] - colorPoint[2]);
            // With tolerance 0.2 and feather 0.1, d = 0.25 keeps half its colour. A feather of 0
            // gives a hard edge and never divides by zero.
            float keep = d <= tolerance ? 1f : (d >= tolerance + feather ? 0f : 1f - (d - tolerance) / feather);
            int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
            // Luma weights summing to 1000, so a pure grey pixel stays the same.
            int grey = (r * 299 + g * 587 + b * 114) / 1000;
            pixels[i] = argb(p >>> 24, Math.round(grey + (r - grey) * keep),
                    Math.round(grey + (g - grey) * keep), Math.round(grey + (b - grey) * keep));
        }
    }

    /**
     * Maps src through a 3D lookup table read from a picture file: a square of n x n tiles, each
     * n*n pixels, blue picking the tile, red the column and green the row (the common 512 x 512,
     * 64-level form). A missing or unreadable file leaves src as it is.
     */
    public static void a3dlutEffectModelFileFromSDCard(int[] src, int w, int h, String path, int[] dst) {
        Bitmap lut = BitmapFactory.decodeFile(path);
        if (lut == null) {
            return;
        }
        int size = lut.getWidth();
        // levels is the cube root of size squared: 512 gives 64 levels and 8 tiles per side.
        int levels = (int) Math.round(Math.cbrt((double) size * size));
        int tiles = size / levels;
        // Files not of this square tile shape are ignored, the same as an unreadable one.
        if (levels < 2 || tiles * levels != size || lut.getHeight() != size) {
            return;
        }
        int[] table = new int[size * size];
        lut.getPixels(table, 0, size, 0, 0, size, size);
        int n = Math.min(w * h, src.length);
        for (int i = 0; i < n; i++) {
            int p = src[i];
            // No interpolation: each channel is cut down to a level, so 255 maps to 63 of 64.
            int r = ((p >> 16) & 0xff) * (levels - 1) / 255;
            int g = ((p >> 8) & 0xff) * (levels - 1) / 255;
            int b = (p & 0xff) * (levels - 1) / 255;
            // b = 10 with 8 tiles picks tile column 2, tile row 1.
            int x = (b % tiles) * levels + r;
            int y = (b / tiles) * levels + g;
            // Alpha comes from src; only the colour comes from the table.
            dst[i] = (p & 0xff000000) | (table[y * size + x] & 0x00ffffff);
        }
    }
}
