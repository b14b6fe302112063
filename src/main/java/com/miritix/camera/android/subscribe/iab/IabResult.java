/*
 * Holds the outcome of one billing call as an immutable pair: the numeric response and a message.
 * The constructor appends the code to the message text, and success is judged only by comparing
 * the code with IabHelper.BILLING_RESPONSE_RESULT_OK.
 */
package com.miritix.camera.android.subscribe.iab;

/**
 * Result of a billing operation: the Play billing response code (or an IabHelper error code)
 * with a message.
 */
public class IabResult {
    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        // The code is kept in the stored message as well, so new IabResult(3, "Failed") prints as
        // "IabResult: Failed (response: 3)".
        mMessage = message + " (response: " + response + ")";
    }

    public int getResponse() {
        return mResponse;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage;
    }
}
