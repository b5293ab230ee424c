package com.quaranex.irr.android.api;

import com.quaranex.irr.android.api.response.IrrBaseResponse;

/**
 * The exception that can be thrown by API to indicate that there is a server side error.
 */
public class ApiException extends Exception {

	private IrrBaseResponse mBaseResponse;

	public ApiException(IrrBaseResponse baseResponse) {
		mBaseResponse = baseResponse;
	}

	public ApiException(Throwable cause) {
		super(cause);
	}

	public ApiException(String errorCode, String errorDescription) {
		this.mBaseResponse = new IrrBaseResponse();
		this.mBaseResponse.setError(new IrrBaseResponse.Error(errorCode, errorDescription));
	}

	/**
	 * Null when built from a Throwable; check it before reading the error.
	 */
	public IrrBaseResponse getBaseResponse() {
		return mBaseResponse;
	}
}
