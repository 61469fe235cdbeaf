// Stand-in for the Baidu face SDK's detected face (com.baidu.idl.facesdk.FaceInfo).
package com.baidu.idl.facesdk;

public class FaceInfo {
    public int mCenter_x;
    public int mCenter_y;
    public int mWidth;
    public int mAngle;
}
