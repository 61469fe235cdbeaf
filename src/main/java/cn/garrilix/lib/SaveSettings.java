package cn.garrilix.lib;

/**
 * The format in which edited pictures are saved.
 */
public class SaveSettings {
    /**
     * The values getSaveFormat returns; saveFormat starts at JPEG.
     */
    public static final int FORMAT_JPEG = 0;
    public static final int FORMAT_PNG = 1;

    private static int saveFormat = FORMAT_JPEG;

    /** 0 saves JPEG, 1 saves PNG. */
    public static int getSaveFormat() {
        return saveFormat;
    }
}
