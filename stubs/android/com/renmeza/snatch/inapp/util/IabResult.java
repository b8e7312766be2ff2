/*
 * Stand-in for the Play in-app billing helper: the outcome of a billing call, a response code
 * (IabHelper.BILLING_RESPONSE_RESULT_OK is success) and a message.
 */
package com.renmeza.snatch.inapp.util;

public class IabResult {

	private final int mResponse;
	private final String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public String getMessage() {
		return mMessage;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + mMessage + " (response " + mResponse + ")";
	}
}
