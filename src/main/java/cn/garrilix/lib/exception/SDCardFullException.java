package cn.garrilix.lib.exception;

/**
 * The external storage has too little room left to save an image.
 */
public class SDCardFullException extends Exception {

    /**
     * Carries no message; the type alone tells the caller that storage is full.
     */
    public SDCardFullException() {
        super();
    }
}
