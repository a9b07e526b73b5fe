/*
 * Stand-in for com.facebook.ads.AdError of the Facebook Audience Network SDK, which cannot be had
 * here. The stand-in SDK reports only the no-fill error (code 1001, "No fill").
 */
package com.facebook.ads;

public class AdError {

    static final int NO_FILL_ERROR_CODE = 1001;

    static AdError noFill() {
        return new AdError(NO_FILL_ERROR_CODE, "No fill");
    }

    private final int errorCode;
    private final String errorMessage;

    AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "AdError " + errorCode + ": " + errorMessage;
    }
}
