package jp.co.cyberagent.android.gpuimage.camera;

class Assert {
    /**
     * Throws a bare AssertionError whether or not the JVM runs with assertions enabled.
     */
    static void assertTrue(boolean condition) {
        if (!condition) {
            throw new AssertionError();
        }
    }
}
