/*
 * Profile response that also carries an auth token, held in its own field.
 */
package com.quaranex.irr.android.api.response.account;

public class IrrLoginResponse extends IrrAccountProfileResponse {

	private String mAuthToken;

	public String getAuthToken() {
		return mAuthToken;
	}

	public void setAuthToken(String mAuthToken) {
		this.mAuthToken = mAuthToken;
	}
}
