package com.fenvevo.emergency.download;

/**
 * Ends a download request with the status in mFinalStatus to be recorded.
 */
class StopRequestException extends Exception {
    private static final long serialVersionUID = -8528188079963768115L;
    public int mFinalStatus;

    /**
     * Create exception with specific status and developer message.
     */
    public StopRequestException(int finalStatus, String message) {
        super(message);
        mFinalStatus = finalStatus;
    }

    /**
     * Create exception with specific status and cause.
     */
    public StopRequestException(int finalStatus, String message, Throwable throwable) {
        super(message, throwable);
        mFinalStatus = finalStatus;
    }
}
