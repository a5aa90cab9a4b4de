package com.melmeren.utils;

/**
 * Represents the result of an in-app billing operation.
 * A result is composed of a response code (an integer) and possibly a
 * message (String). You can get those by calling
 * {@link #getResponse()} and {@link #getMessage()}, respectively. You
 * can also inquire whether a result is a success or a failure by
 * calling {@link #isSuccess()} and {@link #isFailure()}.
 */
public class IabResult {

	public int getResponse() {
        return mResponse;
    }
    public String getMessage() {
        return mMessage;
    }
    public boolean isSuccess() {
        // Only response 0 counts as success; every other code, negative or positive, is a failure.
        return mResponse == 0;
    }
    public boolean isFailure() {
        return !isSuccess();
    }

    int mResponse;
    String mMessage;

    /**
     * A null or blank message is replaced by the response description. Otherwise the description
     * is appended, for example "timeout (response: <description>)".
     */
    public IabResult(int response, String message) {
        mResponse = response;
        if (message == null || message.trim().length() == 0) {
            mMessage = IabHelper.getResponseDesc(response);
        }
        else {
            mMessage = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
        }
    }
    @Override
    public String toString() {
        // Uses the composed message, so the description is always included.
        return "IabResult: " + getMessage();
    }

}
