/*
 * Static tables for the makeup feature. An enum lists the makeup kinds, each carrying an asset
 * path, a priority, a label, an index, a default alpha and an overall alpha multiplier. A fixed
 * ordering of those kinds sits beside colour palettes for foundation, eyeshadow and lipstick.
 * Parallel name, string-resource and drawable tables cover the lipstick styles. Everything is
 * built once in the static initializer.
 */
package cn.garrilix.motu.effectlib;

import android.graphics.Color;

import com.photo.beautycamera.R;

public class MakeupConstants {
    public enum MakeupType {
        /**
         * Arguments run path, priority, label, index, alpha, totalAlpha, so FOUNDATION has
         * priority 0, index 6, alpha 20 and total alpha 1.0. Several kinds share a priority:
         * BLUSH, COOLEYE, EYELINE and LIPSTICK all use 2.
         */
        FOUNDATION("foundation", 0, "粉底", 6, 20, 1.0f),
        EYESHADOW("eyeshadow", 1, "眼影", 4, 50, 1.0f),
        BLUSH("blush", 2, "腮红", 2, 25, 1.0f),
        COOLEYE("cooleye", 2, "美瞳", 7, 25, 1.0f),
        /**
         * EYELINE is the only kind whose getTotalAlpha returns less than 1, namely 0.65.
         */
        EYELINE("eyeline", 2, "眼线", 5, 50, 0.65f),
        LIPSTICK("lipstick", 2, "唇彩", 0, 50, 1.0f),
        HAIR("hair", 3, "染发", 3, 50, 1.0f),
        EYELASH("eyelash", 3, "睫毛", 1, 45, 1.0f);

        private int mPriority;
        private int mIndex;
        private String mPath;
        private String mLabel;
        private int mAlpha;
        private float mTotalAlpha;

        /**
         * Every default assigned first is replaced by an argument below, so each constant's values
         * come only from its declaration.
         */
        private MakeupType(String path,int priority,String label,int index,int alpha,float totalAlpha){
            mPriority = 1;
            mIndex = -1;
            mPath = "";
            mLabel = "";
            mAlpha = 20;
            mTotalAlpha = 1.0f;
            mPath = path;
            mPriority = priority;
            mLabel = label;
            mAlpha = alpha;
            mIndex = index;
            mTotalAlpha = totalAlpha;
        }

        public int getPriority() {
            return mPriority;
        }

        public float getTotalAlpha() {
            return mTotalAlpha;
        }
    }

    public static final String[] LIPSTICK_NAMES;
    public static final MakeupType[] MAKEUP_TYPES;
    private static final int[] FOUNDATION_COLORS;
    private static final int[] EYESHADOW_COLORS;
    private static final int[] LIPSTICK_COLORS;
    public static final int[] LIPSTICK_LABEL_IDS;
    public static final int[] LIPSTICK_ICON_IDS;

    static {
        // The name, label-id and icon-id tables are parallel, with five entries each; entry 0 is a
        // placeholder holding the name "none" and resource id 0.
        LIPSTICK_NAMES = new String[] { "none", "\u6ecb\u6da6", "\u6c34\u6da6", "\u4e9a\u5149", "\u54ac\u5507" };
        // Lists every constant exactly once, and each kind's index equals its position here:
        // LIPSTICK 0, EYELASH 1, BLUSH 2, HAIR 3, EYESHADOW 4, EYELINE 5, FOUNDATION 6, COOLEYE 7.
        MAKEUP_TYPES = new MakeupType[] { MakeupType.LIPSTICK, MakeupType.EYELASH, MakeupType.BLUSH, MakeupType.HAIR, MakeupType.EYESHADOW, MakeupType.EYELINE, MakeupType.FOUNDATION, MakeupType.COOLEYE };
        // Each palette puts the same fixed value in slot 0 ahead of its parsed colours; foundation
        // and eyeshadow hold 10 entries each.
        FOUNDATION_COLORS = new int[] { -16777216, Color.parseColor("#F5D4D6"), Color.parseColor("#FED9CD"), Color.parseColor("#F6CBB6"), Color.parseColor("#EEB597"), Color.parseColor("#FDDCC5"), Color.parseColor("#F6C1BB"), Color.parseColor("#F9C6AF"), Color.parseColor("#F2CAA8"), Color.parseColor("#CC9876") };
        EYESHADOW_COLORS = new int[] { -16777216, Color.parseColor("#F1BC79"), Color.parseColor("#e6a077"), Color.parseColor("#A46844"), Color.parseColor("#763842"), Color.parseColor("#9d4704"), Color.parseColor("#490C3E"), Color.parseColor("#7001e1"), Color.parseColor("#005de9"), Color.parseColor("#202020") };
        // Lipstick holds 21 entries: the shared slot-0 value plus 20 parsed colours.
        LIPSTICK_COLORS = new int[] { -16777216, Color.parseColor("#fa305a"), Color.parseColor("#ef80b6"), Color.parseColor("#ef6126"), Color.parseColor("#cd1d25"), Color.parseColor("#ee8e98"), Color.parseColor("#f57e78"), Color.parseColor("#e170b3"), Color.parseColor("#f4615e"), Color.parseColor("#d57c7c"), Color.parseColor("#e54b6a"), Color.parseColor("#f4a4a4"), Color.parseColor("#df7087") ,Color.parseColor("#cb9186"),Color.parseColor("#ff7f99"), Color.parseColor("#f98c66"), Color.parseColor("#fe2a6a"),Color.parseColor("#ff989d"),Color.parseColor("#e0bead"),Color.parseColor("#32b9c8"),Color.parseColor("#fb457c")};
        LIPSTICK_LABEL_IDS = new int[] { 0, R.string.lipstick_zirun, R.string.lipstick_shuirun, R.string.lipstick_yaguang, R.string.lipstick_yaochun };
        LIPSTICK_ICON_IDS = new int[] { 0, R.drawable.makeup_lipstick_zirun_, R.drawable.makeup_lipstick_shuirun_, R.drawable.makeup_lipstick_yaguang_, R.drawable.makeup_lipstick_yaochun_ };
    }
}
