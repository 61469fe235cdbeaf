/*
 * Finds the widest face in a bitmap with the face SDK, aligns landmarks on it, builds a per-pixel
 * parsing mask and passes the mask and landmarks to makeup.Init. initAllMakeup calls
 * makeup.InitVariousMakeup with the shared PathPoints.points only after that succeeds.
 * initWithRetry wraps the face step and retries it once, after a one-second sleep, when the config
 * check returns 0. alignFace repeats detection and alignment on raw pixel data and returns the
 * landmarks without parsing. The static methods never read the instance fields that the
 * constructor and setEnabled set.
 */
package cn.garrilix.lib.utils;

import android.graphics.Bitmap;
import android.os.Build;

import cn.garrilix.lib.ConfigChecker;
import cn.garrilix.lib.makeup;
import cn.garrilix.motu.geometry.PathPoints;
import cn.garrilix.motu.image.ImageTouchController;
import cn.garrilix.motu.photowonder.PhotoWonderApplication;

import com.baidu.idl.facesdk.FaceInfo;
import com.baidu.idl.facesdk.FaceSDK;

public class FaceMakeupInitializer {

    private boolean flagUnused = false;
    private ImageTouchController imageSource;
    private boolean enabled = true;
    private boolean ready = true;

    public FaceMakeupInitializer(ImageTouchController controller) {
        imageSource = controller;
        setEnabled(true);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    // On failure, retries once after a short pause if the config check returns 0
    public static boolean initWithRetry(Bitmap src) {
        // A null bitmap returns false without calling the SDK. Any Throwable from the first
        // attempt is caught, errors as well as exceptions, and a failed retry is logged and leaves
        // the result false.
        boolean result = false;
        if (null != src) {
            try {
                result = initFaceMakeup(src);
            } catch (Throwable re) {
                re.printStackTrace();
                if (0 == ConfigChecker.check(PhotoWonderApplication.getInstance().getApplicationContext(), null)) {
                    try {
                        try {
                            // An interrupted sleep is only logged, and the retry still runs.
                            Thread.sleep(1000);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        result = initFaceMakeup(src);
                    } catch (Throwable re2) {
                        re2.printStackTrace();
                    }

                }
            }
        }
        return result;
    }

    /**
     * Returns false for a null bitmap, when no face is detected or when the alignment score is
     * under 0.9. Failures thrown by the SDK propagate for initWithRetry to catch.
     */
    private static boolean initFaceMakeup(Bitmap src) throws Throwable {
        boolean result = false;
        if (null == src) {
            return result;
        }

        int[] meshIndex = new int[1];
        int[] meshPoint = new int[144];
        float[] score = new float[1];

        FaceInfo[] faceInfos;
        score[0] = 0;
        // The dimensions are read before any copy, and Bitmap.copy keeps them, so they match the
        // pixel array in both branches.
        int src_w = src.getWidth();
        int src_h = src.getHeight();

        // On API 19 and later a non-ARGB_8888 bitmap is read from an ARGB_8888 copy; on older
        // devices it stays as it is and is still read with getPixels.
        if (src.getConfig() != Bitmap.Config.ARGB_8888 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            src = src.copy(Bitmap.Config.ARGB_8888, false);
        }

        // Holds one int per pixel with a row stride of src_w, so 640x480 gives 307200 entries.
        // Note that detection takes the height before the width.
        int data[] = new int[src_w * src_h];
        src.getPixels(data, 0, src_w, 0, 0, src_w, src_h);
        faceInfos = FaceSDK.run_detect(data, src_h, src_w, FaceSDK.ImgType.ARGB, FaceSDK.DetectMethodType.BOOST, 64);

        score[0] = 0;

        if (faceInfos != null && faceInfos.length > 0) {
            // Keeps the widest face and the first one on ties, so widths 80, 120, 120 select index
            // 1. If no width is above 0, index 0 stays.
            int idx_max_face = 0;
            int max_width = 0;
            for (int i = 0; i < faceInfos.length; i++) {
                if (faceInfos[i].mWidth > max_width) {
                    max_width = faceInfos[i].mWidth;
                    idx_max_face = i;
                }
            }
            // Holds the chosen face's centre x, centre y, width and angle in that order, as
            // run_align receives them.
            int faceROI[] = new int[4];
            faceROI[0] = faceInfos[idx_max_face].mCenter_x;
            faceROI[1] = faceInfos[idx_max_face].mCenter_y;
            faceROI[2] = faceInfos[idx_max_face].mWidth;
            faceROI[3] = faceInfos[idx_max_face].mAngle;


            FaceSDK.run_align(data, src_h, src_w, FaceSDK.ImgType.ARGB, FaceSDK.AlignMethodType.CDNN, faceROI, meshPoint, meshIndex, score);

            // A score below 0.9 returns false here, which skips fine alignment, parsing and
            // makeup.Init.
            if (score[0] < 0.9f) {
                return result;
            }
            FaceSDK.run_fineAlign(data, src_h, src_w, FaceSDK.ImgType.ARGB, meshPoint, meshIndex);

            // face parsing
            int faceMaskNum = src_w * src_h;
            // Each mask has one byte per pixel and is filled by parsing the same image, once with
            // the 3-class method and once with the 7-class method.
            byte[] parsingClass7 = new byte[faceMaskNum];
            byte[] parsingClass3 = new byte[faceMaskNum];
            FaceSDK.run_parsing(data, src_h, src_w, FaceSDK.ImgType.ARGB, FaceSDK.ParsMethodType.CLASS_NUM_3, meshPoint, 72, parsingClass3);
            FaceSDK.run_parsing(data, src_h, src_w, FaceSDK.ImgType.ARGB, FaceSDK.ParsMethodType.CLASS_NUM_7, meshPoint, 72, parsingClass7);

            // A pixel left at 0 by the 7-class parse gets label 9 where the 3-class mask is 1 and
            // label 10 where it is 2. For example, (3-class 2, 7-class 0) becomes 10, while (1, 4)
            // stays 4.
            for (int i = 0; i < faceMaskNum; ++i) {
                if (parsingClass3[i] == 1 && parsingClass7[i] == 0) {
                    parsingClass7[i] = 9;
                }
                if (parsingClass3[i] == 2 && parsingClass7[i] == 0) {
                    parsingClass7[i] = 10;
                }
            }
            // The merged mask, the landmark array, the count 72 and the image size go to
            // makeup.Init, and its return becomes the result.
            result = makeup.Init(parsingClass7, meshPoint, 72, src_w, src_h);
        } else {
            result = false;
        }
        return result;
    }


    /**
     * Returns null when no face is found, otherwise the 144-entry landmark array after align and
     * fine align. Unlike initFaceMakeup it checks no alignment score and catches nothing, and
     * data1 is read as w1*h1 ARGB pixels.
     */
    public static int[] alignFace(int[] data1, int w1, int h1) {
        int[] meshIndex = new int[1];
        int[] meshPoint = null;
        float[] score = new float[1];
        FaceInfo[] faceInfos;
        score[0] = 0;

        // detect
        faceInfos = FaceSDK.run_detect(data1, h1, w1, FaceSDK.ImgType.ARGB, FaceSDK.DetectMethodType.BOOST, 64);

        score[0] = 0;

        if (faceInfos != null && faceInfos.length > 0) {
            meshPoint = new int[144];
            int idx_max_face = 0;
            int max_width = 0;
            for (int i = 0; i < faceInfos.length; i++) {
                if (faceInfos[i].mWidth > max_width) {
                    max_width = faceInfos[i].mWidth;
                    idx_max_face = i;
                }
            }
            int faceROI[] = new int[4];
            faceROI[0] = faceInfos[idx_max_face].mCenter_x;
            faceROI[1] = faceInfos[idx_max_face].mCenter_y;
            faceROI[2] = faceInfos[idx_max_face].mWidth;
            faceROI[3] = faceInfos[idx_max_face].mAngle;


            // align
            FaceSDK.run_align(data1, h1, w1, FaceSDK.ImgType.ARGB, FaceSDK.AlignMethodType.CDNN, faceROI, meshPoint, meshIndex, score);

            FaceSDK.run_fineAlign(data1, h1, w1, FaceSDK.ImgType.ARGB, meshPoint, meshIndex);
        }
        return meshPoint;
    }

    /**
     * Runs the face step and, only if it succeeds, makeup.InitVariousMakeup. The catches return
     * false for failures that initWithRetry's own catch does not cover, such as those from
     * InitVariousMakeup or from the config check on its retry path.
     */
    public static boolean initAllMakeup(
            Bitmap src) {
        boolean result = false;
        if (null == src) {
            return false;
        }
        try {
            result = FaceMakeupInitializer.initWithRetry(src);
            if (result == true) {
                result = makeup.InitVariousMakeup(PathPoints.points);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
            return false;
        } catch (ExceptionInInitializerError e) {
            e.printStackTrace();
            return false;
        }
        return result;
    }

}
