package com.raltalin.android.sling.inapp;

/**
 * Outcome of a billing operation: the billing service's response code (0 = OK) and a message.
 */
public class IabResult {

    private final int response;
    private final String message;

    IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == IabHelper.OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult(" + response + ": " + message + ")";
    }
}
