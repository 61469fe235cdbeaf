package cn.garrilix.camera.util;

/** A picture or preview size as the camera gives it: width is the long side. */
public class PreviewSize {
    /**
     * Public and mutable. Only getBestPictureSize builds it with the long side first; nothing here
     * keeps width ≥ height.
     */
    public int width;
    public int height;

    public PreviewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
