package cn.garrilix.motu.utils;

/**
 * The kind of build: production builds talk to the production servers and keep logs quiet.
 */
public class BuildInfo {
    /**
     * This also switches Logger's debug and info output: they are written only when this is false.
     */
    public static final boolean isProd = true;

    /** The environment tag handed to the SDKs: "prod" or "test". */
    public static final String VERSION = isProd ? "prod" : "test";
}
