/*
 * Registration response holding only the auth token, which stays null until the setter is called.
 */
package com.quaranex.irr.android.api.response.account;

import com.quaranex.irr.android.api.response.IrrBaseResponse;

public class IrrAccountRegisterResponse extends IrrBaseResponse {

	private String mAuthToken;

	public String getAuthToken() {
		return mAuthToken;
	}

	public void setAuthToken(String mAuthToken) {
		this.mAuthToken = mAuthToken;
	}
}
