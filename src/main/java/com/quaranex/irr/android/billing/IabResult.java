package com.quaranex.irr.android.billing;

/**
 * Represents the result of an in-app billing operation.
 * A result is composed of a response code (an integer) and a
 * message (String). You can get the message by calling
 * {@link #getMessage()}. You can also inquire whether a result
 * is a success or a failure by calling {@link #isSuccess()}
 * and {@link #isFailure()}.
 */
public class IabResult {
    int mResponse;
    String mMessage;

    /**
     * A null, empty or whitespace-only message is replaced by the description of the response
     * code. Any other message keeps its text and gets that description appended, as in "msg
     * (response: desc)".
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
    public String getMessage() { return mMessage; }
    /**
     * Only BILLING_RESPONSE_RESULT_OK counts as success; every other code, including unknown ones,
     * is a failure.
     */
    public boolean isSuccess() { return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK; }
    public boolean isFailure() { return !isSuccess(); }
    @Override
	public String toString() { return "IabResult: " + getMessage(); }
}
