package com.vivo.ad.model;

/**
 * Why an ad could not be had or shown: a code, a message and the request it belongs to.
 */
public class AdError {

    private final int errorCode;

    private final String errorMsg;

    /**
     * No getter exposes this; it shows only in toString.
     */
    private final String requestId;

    public AdError(int errorCode, String errorMsg) {
        // Leaves the request id null, which toString prints as "request null".
        this(errorCode, errorMsg, null);
    }

    public AdError(int errorCode, String errorMsg, String requestId) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.requestId = requestId;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        return "AdError{" + errorCode + ", " + errorMsg + ", request " + requestId + "}";
    }
}
