package cn.garrilix.lib.exception;

/**
 * An image could not be loaded, scaled or saved for a reason other than a full card.
 */
public class OtherException extends Exception {

    /**
     * With no message, for callers that need only the kind of failure.
     */
    public OtherException() {
        super();
    }

    public OtherException(String message) {
        super(message);
    }
}
