// Stand-in for the Baidu face SDK (com.baidu.idl.facesdk.FaceSDK), whose native detector is not
// rebuilt: it finds no face, and the other steps leave their outputs as they are.
package com.baidu.idl.facesdk;

public class FaceSDK {

    public enum ImgType {
        ARGB
    }

    public enum DetectMethodType {
        BOOST
    }

    public enum AlignMethodType {
        CDNN
    }

    public enum ParsMethodType {
        CLASS_NUM_3, CLASS_NUM_7
    }

    /** The faces in an image of height x width pixels: none. */
    public static FaceInfo[] run_detect(int[] pixels, int height, int width, ImgType type,
            DetectMethodType method, int minFaceSize) {
        return new FaceInfo[0];
    }

    public static int run_align(int[] pixels, int height, int width, ImgType type, AlignMethodType method,
            int[] faceRoi, int[] meshPoints, int[] meshIndex, float[] score) {
        score[0] = 0f;
        return -1;
    }

    public static int run_fineAlign(int[] pixels, int height, int width, ImgType type, int[] meshPoints,
            int[] meshIndex) {
        return -1;
    }

    public static int run_parsing(int[] pixels, int height, int width, ImgType type, ParsMethodType method,
            int[] meshPoints, int pointCount, byte[] parsing) {
        return -1;
    }
}
